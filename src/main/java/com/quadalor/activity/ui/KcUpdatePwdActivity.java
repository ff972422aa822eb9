/*
 * Changes the account password in one of two modes, chosen by the "firsCome" extra: "yes" shows
 * the alternate input group and blocks Back, while "no" asks for the old password and shows a back
 * button. A button press checks the input, registers a receiver, then asks the core service to
 * call "user/change_pwd" with RC4-encrypted old and new passwords, tagged with the action
 * "com.kc.logic.updatepwd". The reply comes back as that broadcast and handleKcBroadcast turns it
 * into a handler message. handleBaseMessage then shows the result and navigates. The new_pwd field
 * is shared across these steps, so the stored password is replaced only after the server reports
 * success.
 */
package com.quadalor.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltaren.R;
import com.quadalor.KcApplication;
import com.quadalor.KcTestAccessPoint;
import com.quadalor.activity.base.KcBaseActivity;
import com.quadalor.activity.base.KcBaseLibActivity;
import com.quadalor.activity.frame.MainActivity;
import com.quadalor.base.KcUserConfig;
import com.quadalor.json.me.JSONObject;
import com.quadalor.service.KcCoreService;
import com.quadalor.util.KcRc4;
import com.umeng.analytics.MobclickAgent;

import java.util.Hashtable;

public class KcUpdatePwdActivity extends KcBaseActivity {
	private EditText edit_old, edit_new_pwd,edit_new_pwd_1, edit_pwd_again,edit_pwd_again_1;
	private TextView tv_bt_bottom, tv_forget_pwd;
	private Button btn_update_pwd;
	private LinearLayout layout_update,layout_update_1;
	/**
	 * Stays empty when the extra is absent; then neither mode branch toggles the layouts, no
	 * old-password check runs, and the click listener reads the _1 fields.
	 */
	private String intentString="";
	/* 成功 */
	private final static int MSG_ID_UpdatePwdSucceed = 0;
	/* 失败 */
	private final static int MSG_ID_UpdatePwdFail = 1;
	Long startTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		startTime=System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_update_pwd);
		if (getIntent().hasExtra("firsCome")) {
			intentString = getIntent().getStringExtra("firsCome");
		}
		initTitleNavBar();
		mTitleTextView.setText(getResources().getString(R.string.pudate_changepwd));
		if (intentString.equals("no")) {
			showLeftNavaBtn(R.drawable.title_back_jt);
		}
		init();
		KcApplication.getInstance().addActivity(this);
	}

	private void init() {
		layout_update=(LinearLayout)findViewById(R.id.layout_update);
		layout_update_1=(LinearLayout)findViewById(R.id.layout_update_1);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(onClickListener);
		edit_old = (EditText) findViewById(R.id.edit_old);
		edit_new_pwd = (EditText) findViewById(R.id.edit_pwd_new);
		edit_new_pwd_1 = (EditText) findViewById(R.id.edit_pwd_new_1);
		edit_pwd_again = (EditText) findViewById(R.id.edit_pwd_again);
		edit_pwd_again_1 = (EditText) findViewById(R.id.edit_pwd_again_1);
		tv_bt_bottom = (TextView) findViewById(R.id.tv_bt_bottom);
		setEditTextTextSize(edit_new_pwd);
		btn_update_pwd = (Button) findViewById(R.id.btn_update_pwd);
		setEditTextTextSize(edit_pwd_again);
		btn_update_pwd.setOnClickListener(mUpdatePwdListener);
		tv_bt_bottom.setOnClickListener(onClickListener);
		// In first-login mode no old password is typed; the one held in preferences is sent
		// instead.
		if(intentString.equals("yes")){//首次登陆的情况
			layout_update.setVisibility(View.GONE);
			layout_update_1.setVisibility(View.VISIBLE);
		}
		if (intentString.equals("no")) {//非首次登录的情况
			edit_old.setHint(getResources().getString(R.string.login_hint_oldpwd));
			layout_update.setVisibility(View.VISIBLE);
			layout_update_1.setVisibility(View.GONE);
			tv_bt_bottom.setText(getResources().getString(R.string.welcome_forget_pwd));
			tv_bt_bottom.setVisibility(View.GONE);
		}
	}

	/**
	 * tv_bt_bottom is hidden in "no" mode, so its exit path (close tracked activities, stop the
	 * blink, open MainActivity) is reachable only in first-login mode.
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_forget_pwd:
                go2Activity(KcFindPwdActivity.class, null);
				break;
			case R.id.tv_bt_bottom:
				KcApplication.getInstance().exit();
				stopFlick(tv_bt_bottom);
				go2Activity(MainActivity.class, null);
				break;
			}
		}
	};

	/**
	 * Kept as a field rather than a local so handleKcBroadcast can save this exact value once the
	 * server confirms the change.
	 */
	private String new_pwd = "";
	private View.OnClickListener mUpdatePwdListener = new View.OnClickListener() {
		// Reread from preferences on every click; this stored value, not the typed one, is what
		// gets sent as old_passwd.
		String old_pwd="";
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(mContext, "hk3GhangePswClick");
			final Resources res = getResources();
			old_pwd = KcUserConfig.getDataString(mContext, "PREFS_PASSWORD_OF_KC");
			if (intentString.equals("no")) {
				String old_pwd1 = edit_old.getText().toString();
				if (old_pwd1.length() == 0) {
					mToast.show(res.getString(R.string.updatepwd_oldpwd_notnull), Toast.LENGTH_SHORT);
					return;
				} else {
					// The typed password is compared case-insensitively, then its length must be 6
					// to 16. For example, stored "abc123" accepts typed "ABC123", while a
					// 5-character match is still rejected.
					if (!old_pwd1.equalsIgnoreCase(old_pwd)) {
						mToast.show(res.getString(R.string.updatepwd_oldpwd_error), Toast.LENGTH_SHORT);
						return;
					}
					if (old_pwd1.length() < 6 || old_pwd1.length() > 16) {
						mToast.show(res.getString(R.string.updatepwd_oldpwd_error), Toast.LENGTH_SHORT);
						return;
					}
				}
			}
			// Any mode other than "no" reads the _1 field pair, including the case where the extra
			// was missing.
			String pwd_again="";
			if (intentString.equals("no")) {
				new_pwd = edit_new_pwd.getText().toString();
				pwd_again= edit_pwd_again.getText().toString();
			}else {
				new_pwd = edit_new_pwd_1.getText().toString();
				pwd_again= edit_pwd_again_1.getText().toString();
			}
			// 新密码输入提示
			if (new_pwd.length() == 0) {
				mToast.show(res.getString(R.string.updatepwd_newpwd_notnull), Toast.LENGTH_SHORT);
				return;
			}
			if (pwd_again.length() == 0) {
				mToast.show(res.getString(R.string.login_hint_again_newpwd), Toast.LENGTH_SHORT);
				return;
			} else {// 两次新密码输入不一致
				// The repeat must match exactly, case included, unlike the old-password check
				// above.
				if (!new_pwd.equals(pwd_again)) {
					mToast.show(res.getString(R.string.updatepwd_pwd_notsame), Toast.LENGTH_SHORT);
					return;
				}
			}
			
			loadProgressDialog(res.getString(R.string.updatepwd_changing_pwd));
			// Registered before the request is sent, so the reply broadcast cannot arrive with no
			// receiver listening.
			registerUpdatePwdReceiver();
			Hashtable<String, String>  bizparams = new Hashtable<String, String> ();
			bizparams.put("old_passwd", KcRc4.encry_RC4_string(old_pwd, "RC4_KEY_PLACEHOLDER"));
			bizparams.put("new_passwd", KcRc4.encry_RC4_string(new_pwd, "RC4_KEY_PLACEHOLDER"));
			// This action string must equal the one in the filter registered below, or the reply
			// is never handled.
			KcCoreService.requstServiceMethod(mContext, "user/change_pwd", bizparams, "com.kc.logic.updatepwd", "uid");
		}
	};

	private void registerUpdatePwdReceiver() {
		// Any earlier receiver is dropped first, so repeated button presses do not stack
		// receivers.
		unregisterKcBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.updatepwd");
		kcBroadcastReceiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(kcBroadcastReceiver, filter);
	}
	@Override
	protected void handleKcBroadcast(Context context, Intent intent) {
		super.handleKcBroadcast(context, intent);
		// The reply is JSON whose "result" is "0" on success; otherwise "reason" carries the text
		// to show.
		String jStr = intent.getStringExtra("msg");
		Message message = mBaseHandler.obtainMessage();
		Bundle bundle = new Bundle();
		try {
			JSONObject jData = new JSONObject(jStr);
			String retStr = jData.getString("result");
			if (retStr.equals("0")) {  // 接口返回成功修改密码之后，再修改本地密码
				KcUserConfig.setData(mContext, "PREFS_PASSWORD_OF_KC", new_pwd);
				bundle.putString("msg", getResources().getString(R.string.updatepwd_change_success));
				message.what = MSG_ID_UpdatePwdSucceed;
			} else {
				// For "-99" the dialog is closed here. If the network is down, the method returns
				// without posting a message, so no toast appears.
				if (retStr.equals("-99")) {
					dismissProgressDialog();
					if (!KcTestAccessPoint.isCurrentNetworkAvailable(mContext)) {
						return;
					}
				}
				bundle.putString("msg", jData.getString("reason"));
				message.what = MSG_ID_UpdatePwdFail;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bundle.putString("msg", getResources().getString(R.string.updatepwd_change_fail));
			message.what = MSG_ID_UpdatePwdFail;
		}
		message.setData(bundle);
		mBaseHandler.sendMessage(message);
	}

	@Override
	protected void handleBaseMessage(Message msg) {
		super.handleBaseMessage(msg);
		switch (msg.what) {
		case MSG_ID_UpdatePwdSucceed:
			dismissProgressDialog();
			// After a first-login success, all tracked activities are closed and MainActivity
			// opens. Otherwise the screen simply finishes back to its caller.
			if(intentString.equals("yes")){
				KcApplication.getInstance().exit();
				edit_old.setText(null);
				edit_new_pwd.setText(null);
				edit_pwd_again.setText(null);
				mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
				go2Activity(MainActivity.class, null);
			}else {
				mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
				finish();
			}
			
			break;
		case MSG_ID_UpdatePwdFail:
			dismissProgressDialog();
			mToast.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In first-login mode Back skips super and instead makes tv_bt_bottom blink, pointing the
		// user to the exit option.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (intentString.equals("yes")) {
				startFlick(tv_bt_bottom);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 开启闪动动画
	 * 
	 */
	private void startFlick(View v) {
		if (null == v) {
			return;
		}
		// Alpha fades from 1 to 0 in 300 ms, then reverses forever, so one blink takes 600 ms
		// until stopFlick clears it.
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(300);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		v.startAnimation(animation);
	}

	/**
	 * 停止闪动动画
	 * 
	 */
	public void stopFlick(View v) {
		if (null == v) {
			return;
		}
		v.clearAnimation();
	}
	

}
