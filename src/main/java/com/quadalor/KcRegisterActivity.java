/*
 * Shows the registration screen and sends the entered phone number to the server. A tap sends an
 * "account/reg" request through KcCoreService, tagged with the broadcast action
 * "com.kc.logic.register". A receiver registered just before the request catches the reply.
 * handleKcBroadcast turns the reply JSON into a title and message Bundle posted to mBaseHandler,
 * and handleBaseMessage shows it in a dialog whose OK button opens the login screen. The right nav
 * button also goes to login.
 */
package com.quadalor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaren.R;
import com.quadalor.activity.base.KcBaseActivity;
import com.quadalor.activity.base.KcBaseLibActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewLoginActivity;
import com.quadalor.activity.util.CustomDialog;
import com.quadalor.json.me.JSONObject;
import com.quadalor.service.KcCoreService;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class KcRegisterActivity extends KcBaseActivity {
	private EditText mEditTextNewnumber;
	private TextView mTextViewShowInfo;
	private Button mRegisterButton;
	/**
	 * Both message codes lead to the same handling in handleBaseMessage. Only the Bundle text
	 * differs.
	 */
	private final int MSG_ID_Show_Succeed_Message = 0;
	private final int MSG_ID_Show_Fail_Message = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_register);
		initTitleNavBar();
		showRightTxtBtn("登陆");
		mTitleTextView.setText("注册账号");
		init();
		KcApplication.getInstance().addActivity(this);
	}

	private void init() {
		mEditTextNewnumber = (EditText) findViewById(R.id.e_acount);
		mEditTextNewnumber.setHint(R.string.welcome_register_hintphone);
		mEditTextNewnumber.setVisibility(View.VISIBLE);
		setEditTextTextSize(mEditTextNewnumber);
		mTextViewShowInfo = (TextView) findViewById(R.id.v_showinfo);
		mTextViewShowInfo.setText("系统将把账号、密码以短信方式发送到该手机上，请妥善保管。");
		mTextViewShowInfo.setVisibility(View.VISIBLE);

		mRegisterButton = (Button) findViewById(R.id.e_register);
		mRegisterButton.setVisibility(View.VISIBLE);
		mRegisterButton.setText("注册");
		mRegisterButton.setOnClickListener(mRegisterListener);
	}

	/**
	 * Spaces are stripped before the length check. "138 0013" becomes "1380013", which has 7
	 * characters and is sent. "12 3" becomes "123", which is too short and only shows the hint
	 * toast.
	 */
	View.OnClickListener mRegisterListener = new View.OnClickListener() {

		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "hnnRegisterClick");
			String phonenumber = mEditTextNewnumber.getText().toString()
					.replaceAll(" ", "");
			if (phonenumber != null && phonenumber.length() >= 5) {
				loadProgressDialog("正在提交注册请求,请稍候...");
				// The receiver is registered before the request is sent, so a fast reply broadcast
				// is not missed.
				registerRegisterReceiver();
				String deciceid = KcCoreService.getMacAddress(mContext);
				Hashtable<String, String> bizparams = new Hashtable<String, String>();
				bizparams.put("phone", phonenumber);
				bizparams.put("device_id", deciceid);
				bizparams.put("ptype", android.os.Build.MODEL);
				KcCoreService.requstServiceMethod(mContext, "account/reg",
						bizparams, "com.kc.logic.register", DfineAction.authType_Key);
			} else {
				mToast.show(getResources().getString(
						R.string.login_bind_hint_phone), Toast.LENGTH_SHORT);
			}
		}

	};

	private void registerRegisterReceiver() {
		// Clears the earlier registration before kcBroadcastReceiver is replaced, so repeated taps
		// do not leave older receivers registered.
		unregisterKcBroadcast();
		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.kc.logic.register");
		kcBroadcastReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, ifilter);
	}

	@Override
	protected void HandleRightNavBtn() {
		go2Activity(KcWelcomeNewLoginActivity.class, null);
		finish();
	}

	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		String jStr = intent.getStringExtra("msg");
		Message message = mBaseHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			JSONObject jData = new JSONObject(jStr);
			String retStr = jData.getString("result");
			if (retStr.equals("0")) {
				bundle.putString("title", "包打卡提示");
				bundle.putString("message",
						"系统已把帐号、密码以短信方式发送到您填写的手机上,请注册查收.");
				message.what = MSG_ID_Show_Succeed_Message;
			} else {
				// On -99 the progress dialog is closed first. If KcTestAccessPoint has recorded a
				// nonzero network state, that call opens the network error dialog and this method
				// returns without posting any message. Otherwise the reason is shown as a normal
				// failure.
				if(retStr.equals("-99")){
					dismissProgressDialog();
					if(!KcTestAccessPoint.isCurrentNetworkAvailable(mContext)){
						return ;
					}
				}
				bundle.putString("title", "包打卡提示");
				bundle.putString("message", jData.getString("reason"));
				message.what = MSG_ID_Show_Fail_Message;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("title", "包打卡提示");
			bundle.putString("message", "注册失败，请稍后再试！");
			message.what = MSG_ID_Show_Fail_Message;
		}
		message.setData(bundle);
		mBaseHandler.sendMessage(message);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		String title = msg.getData().getString("title");
		String message = msg.getData().getString("message");
		switch (msg.what) {
		case MSG_ID_Show_Succeed_Message:
			dismissProgressDialog();
			showMessageDialog(title, message,false);
			break;
			
		case MSG_ID_Show_Fail_Message:
			dismissProgressDialog();
			showMessageDialog(title, message,false);
			break;

		}
	}

	@Override
	protected void showMessageDialog(String title, String message,
			boolean nocanbtn) {
		super.showMessageDialog(title, message, nocanbtn);
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						go2Activity(KcWelcomeNewLoginActivity.class, null);
						finish();
						
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();
	}

}
