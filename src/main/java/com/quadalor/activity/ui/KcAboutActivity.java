/*
 * Shows the about screen: version text, customer-service hours and phone number, an upgrade check
 * and a link to the mobile website. The version shown is DfineAction.v, or the installed package's
 * versionName when assets/config.properties sets istestv to "yes". The upgrade check contacts
 * nothing itself: after a one-second delayed handler message it reads an upgrade URL and text
 * already stored in KcUserConfig. If an upgrade is stored, it offers a KcUpdateAPK download.
 * Tapping the service phone either opens the phone dialer or, for a logged-in user with enough
 * balance, asks whether to call through the app or the handset.
 */
package com.quadalor.activity.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaren.R;
import com.quadalor.DfineAction;
import com.quadalor.KcApplication;
import com.quadalor.activity.base.KcBaseActivity;
import com.quadalor.base.CustomLog;
import com.quadalor.base.KcNetWorkTools;
import com.quadalor.base.KcUserConfig;
import com.quadalor.util.KcMd5;
import com.quadalor.util.KcUpdateAPK;
import com.quadalor.util.KcUtil;
import com.quadalor.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import it.sauronsoftware.base64.Base64;

import java.io.InputStream;
import java.util.Properties;

public class KcAboutActivity extends KcBaseActivity {
	/**
	 * what code of the delayed message sent by the upgrade button and handled in
	 * handleBaseMessage.
	 */
	private static final int MSG_ID_SendUpgradeMsg = 0; // 升级
	private LinearLayout mKfMobileLinearLayout;
	private TextView mVersionInfoTextView;
	private TextView mCheckUpgrade, mKfMobileTextView, mMobileWapTextView,mKfTime;
	private final String TAG = "KcAboutActivity";
	private ImageView image_about_top_logo;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_about);

		initTitleNavBar();
		mTitleTextView.setText(getResources().getString(R.string.about_top_title)+"包打卡");
		showLeftNavaBtn(R.drawable.title_back_jt);
		init();
		
		KcApplication.getInstance().addActivity(this);
	}

	private void init() {

		image_about_top_logo = (ImageView) findViewById(R.id.image_about_top_logo);
		ViewUtil.setBigImage(mContext, image_about_top_logo, R.drawable.kc_about_top_logo);
		// Stays empty when the properties file is missing or unreadable, so the non-test branch
		// below is used.
		String isTestV = "";
		try {
			Properties properties = new Properties(); 
			InputStream in = getAssets().open("config.properties");
			properties.load(in); 
			in.close();
			isTestV = properties.getProperty("istestv", "no");
			properties.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mVersionInfoTextView = (TextView) findViewById(R.id.version_info_textview);
		PackageManager pm = getPackageManager();
		// Remains null when the package lookup fails; only the test branch uses it.
		String versionName = null;
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// When DfineAction.v is empty, no version text is set at all, even in test mode.
		if (DfineAction.v.length() > 0) {
			if (isTestV.equals("yes")) {
				mVersionInfoTextView.setText(getResources().getString(
						R.string.about_version)+versionName);
			} else {
				mVersionInfoTextView.setText(getResources().getString(
						R.string.about_version)+DfineAction.v);
			}
		}
		mKfTime=(TextView)findViewById(R.id.kf_time);
		mCheckUpgrade = (TextView) findViewById(R.id.check_upgrade);
		mCheckUpgrade.setOnClickListener(mCheckUpgradeListener);
		mKfMobileTextView = (TextView) findViewById(R.id.kf_mobile);
		mKfMobileLinearLayout = (LinearLayout) findViewById(R.id.kf_mobile_layout);
		// Hours and phone number come from stored settings; an empty stored value falls back to
		// the bundled string resource.
		String serverPhone = KcUserConfig.getDataString(mContext, "service_phone");
		String serverTime=KcUserConfig.getDataString(mContext, "service_time");
		if(serverTime.length()>0){
			mKfTime.setText(serverTime);
		}else{
			mKfTime.setText(R.string.ke_time);
		}
		if(serverPhone.length()>0){
			mKfMobileTextView.setText(serverPhone);
		}else{
			mKfMobileTextView.setText(R.string.ap_kf_mobile);
		}
		// The number is read from the text view once, at init, so the listener keeps that number
		// until the screen is recreated.
		mKfMobileLinearLayout.setOnClickListener(new CustomerListener(mKfMobileTextView.getText().toString()));
		mMobileWapTextView = (TextView) findViewById(R.id.mobile_gw);
		mMobileWapTextView
				.setText(Html.fromHtml("<u>"
						+ getResources().getString(
								R.string.about_mobile_wap)
						+ "</u>"));
		mMobileWapTextView.setOnClickListener(mMobileWapListener);
	}

	private View.OnClickListener mCheckUpgradeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadProgressDialog(getResources().getString(
					R.string.upgrade_checking_version));
			// The one-second delay keeps the "checking" dialog up briefly before the stored
			// upgrade data is examined.
			mBaseHandler.sendEmptyMessageDelayed(MSG_ID_SendUpgradeMsg, 1000);
		}
	};

	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);

		switch (msg.what) {
		case MSG_ID_SendUpgradeMsg:
			// An upgrade counts as available only when the stored JKey_UpgradeUrl is longer than 5
			// characters; an empty or shorter value gives the "already latest" toast.
			dismissProgressDialog();
			// 表示有新版本

			if (KcUserConfig.getDataString(mContext,
							"JKey_UpgradeUrl").length() > 5) {
				showYesNoDialog(R.string.upgrade_check_title,
								KcUserConfig.getDataString(mContext,
										"JKey_UpgradeInfo"),
						new okUpgradeBtnListener(),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				// 没有新版本
				mToast.show("您的包打卡版本已是最新版本，无需升级！",
						Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	private class okUpgradeBtnListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog,
				int which) {
			dialog.dismiss();
			// The download reads the URL from settings again when the user confirms, not the value
			// seen when the dialog opened.
			KcUpdateAPK mUpdateAPK = new KcUpdateAPK(mContext);
			mUpdateAPK.NotificationDowndload(
							KcUserConfig.getDataString(mContext,
									"JKey_UpgradeUrl"), true,
					null);
		}
	}

	private View.OnClickListener mMobileWapListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "htOfficeWebsite"); //关于页面-官方网站点击
			// The page opens only with a network connection; its URL carries the stored user id
			// and the MD5 of the stored password as query parameters.
			if (KcNetWorkTools.isNetworkAvailable(mContext)) {
				Intent intent = new Intent();
				String id = KcUserConfig.getDataString(mContext,
						"PREFS_ID_OF_KC");
				String md5psw = KcMd5.md5(KcUserConfig.getDataString(
						mContext, "PREFS_PASSWORD_OF_KC"));
				String targetUrl = "index.php";
				targetUrl = Base64.encode(targetUrl);
				String urlTo = "https://wap.dialer.example?userDto.account="
						+ id + "&userDto.password=" + md5psw;
				// Only the account id is logged, not the password digest.
				CustomLog.i(TAG, "open wap, account=" + id);
				intent.putExtra("flag", "false");
				intent.putExtra("url", urlTo);
				intent.putExtra("title", "包打卡"
						+ getResources().getString(
								R.string.setting_governmentwap));
				intent.setClass(mContext, KcHtmlActivity.class);
				startActivity(intent);
			} else {
				mToast.show(getResources().getString(
						R.string.not_network_connon_msg),
						Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Holds the number captured at init and decides between dialing directly and offering a choice
	 * of calling route.
	 */
	private class CustomerListener implements View.OnClickListener {
		private String callNumber = "";

		public CustomerListener(String callNumber) {
			this.callNumber = callNumber;
		}

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "hwHotLineDialClick"); //客服拨打点击
			float basecBalance;
			String basicBalanceStr = KcUserConfig.getDataString(mContext,"BASICBALANCE");
			// A missing or empty stored balance is treated as 0, which leads to the direct-dial
			// branch.
			if(basicBalanceStr != null && !basicBalanceStr.equals("")){
				basecBalance=Float.parseFloat(basicBalanceStr);
			}else{
				basecBalance = 0; 
				}
			// 未登录或余额不足时直接用本机拨打
			if (!isLogin()||basecBalance<0.15) {
				// For example, a stored balance of "0.10", or no login at all, opens the dialer
				// straight away; a logged-in user with "1.00" gets the choice dialog.
				Intent dial = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + callNumber));
				startActivity(dial);
			} else {
				showYesNoDialog(
						getResources().getString(R.string.prompt),
						"您可以选择包打卡网络电话或本地手机拨打客服热线",
						"包打卡拨打",
						getResources().getString(R.string.phone_call),
						new OkBtnListener(callNumber),
						new CancelBtnListener(callNumber));
			}
		}
	}

	private class OkBtnListener implements DialogInterface.OnClickListener {
		private String callNumber = "";

		public OkBtnListener(String callNumber) {
			this.callNumber = callNumber;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The screen is finished first; the call request is then broadcast from a background
			// thread after a 500 ms pause, carrying the number under "callNumber".
			finish();
			KcUtil.showInView("000", mContext, 0, null);
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent1 = new Intent();
					intent1.putExtra("callNumber", callNumber);
					intent1.setAction("com.sangcall.action.setcallphone");
					KcAboutActivity.this.sendBroadcast(intent1);
				}
			}).start();
		}
	}

	private class CancelBtnListener implements
			DialogInterface.OnClickListener {
		private String callNumber = "";

		public CancelBtnListener(String callNumber) {
			this.callNumber = callNumber;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// press call.
			Intent dial = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:" + callNumber));
			startActivity(dial);
		}
	}

	@Override
	protected void onDestroy() {
		// The large logo image is released before the base class tears the activity down.
		ViewUtil.destroyBigImage(image_about_top_logo);
		super.onDestroy();
	}

	@Override
	protected void HandleLeftNavBtn() {
		// The title bar's back button simply closes this screen.
		finish();
	}
}
