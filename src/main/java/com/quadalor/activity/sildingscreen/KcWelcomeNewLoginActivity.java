/*
 * Signs a user in with an account and a password. The login button checks both fields, shows a
 * progress dialog, registers a receiver for the "com.kc.logic.login" broadcast and sends the
 * request through KcHttpsClient.GetHttps. The reply arrives in handleKcBroadcast, which parses its
 * JSON and, when result is "0", stores uid, mobile and the typed password in KcUserConfig. It then
 * posts a success or failure Message to mBaseHandler. handleBaseMessage turns that message into
 * navigation, a toast or a dialog. The pwd field links the two ends: the click writes it, and the
 * broadcast handler saves it.
 */
package com.quadalor.activity.sildingscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaren.R;
import com.quadalor.KcApplication;
import com.quadalor.KcRegisterActivity;
import com.quadalor.activity.base.KcBaseActivity;
import com.quadalor.activity.base.KcBaseLibActivity;
import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.ui.KcBindPhoneActivity;
import com.quadalor.activity.ui.KcFindPwdActivity;
import com.quadalor.activity.ui.KcHtmlActivity;
import com.quadalor.activity.util.TextURLView;
import com.quadalor.base.KcHttpsClient;
import com.quadalor.base.KcUserConfig;
import com.quadalor.json.me.JSONObject;
import com.quadalor.msg.KcLoginPacket;
import com.quadalor.service.KcCoreService;
import com.quadalor.util.KcMd5;
import com.quadalor.util.KcUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class KcWelcomeNewLoginActivity extends KcBaseActivity {
	/**
	 * Message.what codes posted by handleKcBroadcast and switched on in handleBaseMessage, so the
	 * two values must stay distinct.
	 */
	private final int MSG_ID_Show_Succeed_Message = 0;// 以成功的形式显示当前信息
	private final int MSG_ID_Show_Fail_Message = 1;// 以失败的形式显示当前信息
	private Button mLoginButton;
	boolean result = true;
	private TextView goRegisterTextView;
	/**
	 * Starts as the "pwd" intent extra and is overwritten on every login click; it must still hold
	 * the submitted password when the reply broadcast arrives, because that is the value saved on
	 * success.
	 */
	private String pwd;
	private EditText mEditText_newnumber, mEditText_pwd;
	private TextView goGetPwdTextView, tv_service_terms_1; // 跳转到找回密码
	private TextURLView tv_service_term;
	ScrollView scrollView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_welcome_manual_login);
		init();
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void HandleLeftNavBtn() {
		super.HandleLeftNavBtn();
		MobclickAgent.onEvent(mContext, "cgUserLoginReturn"); //登录返回按钮
	}

	private void init() {
		tv_service_terms_1 = (TextView) findViewById(R.id.service_terms_1);
		tv_service_term = (TextURLView) findViewById(R.id.service_terms_tv);
		tv_service_term.setText(R.string.welcom_login_service_1);
		tv_service_term.setOnClickListener(onclikListener);
        // 初始化数据
        pwd=getIntent().getStringExtra("pwd");
		scrollView=(ScrollView)findViewById(R.id.ScrollView);
		mEditText_newnumber = (EditText) findViewById(R.id.welcome_logon);
		mEditText_pwd = (EditText) findViewById(R.id.welcome_logon_pwd);
		goGetPwdTextView = (TextView) findViewById(R.id.goGetPwd);
		goRegisterTextView = (TextView) findViewById(R.id.goRegister);
		goRegisterTextView.setOnClickListener(goRegisterListener);

		// 设置下划线
		tv_service_terms_1.setText(Html
				.fromHtml("<u>《服务条款》<u>"));
		setEditTextTextSize(mEditText_newnumber);
		setEditTextTextSize(mEditText_pwd);

		mLoginButton = (Button) findViewById(R.id.welcome_manual_login_btn);
		mLoginButton.setOnClickListener(mLoginListener);
		tv_service_terms_1.setOnClickListener(onclikListener);
		goGetPwdTextView.setOnClickListener(onclikListener);
	}

	private View.OnClickListener mLoginListener = new View.OnClickListener() {
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "cdUserLoginClick"); //登录页面点击按钮
			MobclickAgent.onEvent(mContext, "buUserRegLoginbutton"); //登录页点击登录按钮
			// Every space is removed from the account, so "12 34 56" is submitted as "123456"; the
			// password is taken exactly as typed.
			String account = mEditText_newnumber.getText().toString().replaceAll(" ", "");
			pwd = mEditText_pwd.getText().toString();
			// Account is validated before password, so at most one prompt toast appears per click
			// and nothing is sent until both are non-empty.
			if (account == null || account.length() < 1) {
				mToast.show("请输入账号", Toast.LENGTH_SHORT);
			} else if (pwd == null || pwd.length() < 1) {
				mToast.show("请输入密码", Toast.LENGTH_SHORT);
			} else {
				// The phone-number check only picks which analytics event is logged; both kinds of
				// account follow the same login path.
				if (KcCoreService.checkPhone(account)) {
					MobclickAgent.onEvent(mContext, "chUserLoginPhone"); //手机号登录
				}else{
					MobclickAgent.onEvent(mContext, "ciUserLoginAccount"); //账号登录
				}
				// Any progress dialog left from an earlier attempt is dismissed before the new one
				// is shown.
				dismissProgressDialog();
				loadProgressDialog("正在登录,请稍候...");
				login(account, pwd);
			}
		}
	};

	private View.OnClickListener goRegisterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			go2Activity(KcRegisterActivity.class, null);
		}
	};

	private void login(String acount, String pwd) {
		System.out.println("===登录");
		// The receiver is registered before the request goes out, so a reply cannot arrive with no
		// receiver in place; unregisterKcBroadcast runs first, so repeated clicks leave only one
		// receiver.
		registerLoginReceiver();
		String netType = KcLoginPacket.getNetTypeString();
		Hashtable<String, String> bizparams = new Hashtable<String, String>();
		// 去掉 +86 前缀
		bizparams.put("account", acount.indexOf("+86")==0? acount.substring(3,acount.length()):acount);
		// A leading "+86" is stripped only when it starts the account, so "+8612345" is sent as
		// "12345", while "12+86" is left as it is; the password goes out only as its MD5 digest.
		bizparams.put("passwd", KcMd5.md5(pwd));
		bizparams.put("netmode", netType);
		bizparams.put("ptype", android.os.Build.MODEL);
		KcHttpsClient.GetHttps(mContext, bizparams);
	}

	private void registerLoginReceiver() {
		unregisterKcBroadcast();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.kc.logic.login");
		kcBroadcastReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, mIntentFilter);
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		String jStr = intent.getStringExtra("msg");
		Message locMsg = mBaseHandler.obtainMessage();
		Bundle locBundle = new Bundle();
		// A null "msg" extra or a missing "result", "mobile", "uid" or "reason" key throws into
		// the catch, which becomes a generic failure.
		try {
			com.quadalor.json.me.JSONObject jData = new com.quadalor.json.me.JSONObject(jStr);
			String retStr = jData.getString("result");
			System.out.println("jData=" + jData);
			// Only result "0" counts as success; it also clears the logout-button flag before
			// storing the user's id, password and phone number.
			if (retStr.equals("0")) {
				KcUserConfig.setData(mContext,
						KcUserConfig.JKEY_ISLOGOUTBUTTON, false);
				String phonecard_number = jData.getString("mobile");
				String kcId = jData.getString("uid");
				KcUserConfig.setData(mContext, "PREFS_ID_OF_KC",
						kcId);
				KcUserConfig.setData(mContext,
						"PREFS_PASSWORD_OF_KC", pwd);
				KcUserConfig.setData(mContext,
						"PREFS_PHONE_NUMBER", phonecard_number);
				locBundle.putString("msg",
						"登录成功！您现在就可以拨打电话啦！");
				locMsg.what = MSG_ID_Show_Succeed_Message;
			} else {
				// The server's "reason" becomes the toast text, and the result code is kept so
				// handleBaseMessage can single out code "3".
				locBundle.putString("msg", jData.getString("reason"));
				locMsg.what = MSG_ID_Show_Fail_Message;
				locBundle.putString("result", retStr);
			}
		} catch (Exception e) {
			// This path sets no "result" value, so a parse failure always ends in the generic
			// toast and never in the password dialog.
			e.printStackTrace();
			locBundle.putString("msg", "登录失败，请稍后再试！");
			locMsg.what = MSG_ID_Show_Fail_Message;
		}
		locMsg.setData(locBundle);
		mBaseHandler.sendMessage(locMsg);
	}

	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case MSG_ID_Show_Succeed_Message:
			dismissProgressDialog();
			// Success is split on the stored phone number: a non-empty number opens MainActivity
			// and finishes this screen, and an empty one opens KcBindPhoneActivity while this
			// screen stays open.
			if (!KcUtil.isNull(KcUserConfig.getDataString(mContext, "PREFS_PHONE_NUMBER"))) {
				mToast.show(msg.getData().getString("msg"),
						Toast.LENGTH_SHORT);
                Intent intent = new Intent(KcWelcomeNewLoginActivity.this,MainActivity.class);
                // CLEAR_TOP drops any activities above an existing MainActivity so the user lands
                // on it directly.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
				KcUtil.loadUserInfoForUid(mContext);
				KcWelcomeNewLoginActivity.this.finish();
			} else {
                // 未绑定手机号，跳转到绑定页面
                Intent intent = new Intent(KcWelcomeNewLoginActivity.this,KcBindPhoneActivity.class);
                startActivity(intent);
			}
			break;
		case MSG_ID_Show_Fail_Message:
			String result = msg.getData().getString("result");
			// Result "3" shows the password-failure dialog; every other failure shows the message
			// as a short toast.
			if ("3".equals(result)) {
				dismissProgressDialog();
				showPwdFailDialog();
			} else {
				dismissProgressDialog();
				System.out.println("msg=="+msg.getData().getString("msg"));
				mToast.show(msg.getData().getString("msg"),
						Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	public String getIMSI() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = "";
		}
		return imsi;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here: the screen logs its event and finishes without passing the key to
		// the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			MobclickAgent.onEvent(mContext, "cfUserLoginPhoneReturn"); //登录页面返回按钮
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showPwdFailDialog() {
		KcUtil.showMessageDialog(
				R.string.welcome_main_login_info,
				getResources().getString(R.string.input_pwd_fail_info),
				0, null, mContext, "我知道了", null);
	}
	
	/**
	 * One listener serves several views and dispatches on view id; ids without a case are ignored.
	 */
	private View.OnClickListener onclikListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goGetPwd:
				go2Activity(KcFindPwdActivity.class,
						null);
				 break;
			case R.id.service_terms_1:
				startFunction();
				break;
			}
		}
	};


	@Override
	protected boolean isLogin() {
		boolean retbool;
		if (!KcUserConfig.checkHasAccount(mContext)) {
			retbool = false;
		} else {
			retbool = true;
		}
		return retbool;
	}
	public void startFunction() {
		// Opens a page bundled in the app's assets inside KcHtmlActivity, so no network is needed.
		String urlTo = "file:///android_asset/" + "service_term_one.html";
		Intent intent = new Intent(mContext, KcHtmlActivity.class);
		intent.putExtra("flag", "false");
		intent.putExtra("url", urlTo);
		intent.putExtra("title", "服务协助");
		startActivity(intent);
	}

}
