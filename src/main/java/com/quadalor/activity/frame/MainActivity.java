/*
 * Entry screen that either redirects to login or builds the main menu. onCreate always starts a
 * KcTestAccessPoint thread first, then checks KcUserConfig for a stored account. Without one, it
 * opens KcWelcomeNewLoginActivity and finishes before any layout is set. With an account, it sets
 * up the title bar, the menu buttons and a receiver that fills in the number to call, and
 * registers itself with KcApplication.
 */
package com.quadalor.activity.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltaren.R;
import com.quadalor.KcApplication;
import com.quadalor.KcTestAccessPoint;
import com.quadalor.activity.base.KcBaseActivity;
import com.quadalor.activity.sildingscreen.KcWelcomeNewLoginActivity;
import com.quadalor.activity.ui.KcAboutActivity;
import com.quadalor.activity.ui.KcUpdatePwdActivity;
import com.quadalor.base.KcUserConfig;

public class MainActivity extends KcBaseActivity {
	private TextView mCallNumberTextView;

	// 设置要拨打的号码
	private BroadcastReceiver mSetCallPhoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Shows the "callNumber" extra of the setcallphone broadcast; AboutTest waits for this
			// text after its hotline dialog.
			mCallNumberTextView.setText(intent.getStringExtra("callNumber"));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread is started before the account check, so it runs on the login path too.
		new KcTestAccessPoint(mContext).start();
		if (!KcUserConfig.checkHasAccount(mContext)) {
			go2Activity(KcWelcomeNewLoginActivity.class, null);
			finish();
			return;
		}
		setContentView(R.layout.kc_main);
		initTitleNavBar();
		mTitleTextView.setText(R.string.app_name);
		mCallNumberTextView = (TextView) findViewById(R.id.call_number);
		findViewById(R.id.main_about).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				go2Activity(KcAboutActivity.class, null);
			}
		});
		findViewById(R.id.main_update_pwd).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putString("firsCome", "no");
				go2Activity(KcUpdatePwdActivity.class, extras);
			}
		});
		registerReceiver(mSetCallPhoneReceiver, new IntentFilter("com.sangcall.action.setcallphone"));
		KcApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// mCallNumberTextView is set only on the path that also registers the receiver, so it
		// marks whether there is anything to unregister.
		if (mCallNumberTextView != null) {
			unregisterReceiver(mSetCallPhoneReceiver);
		}
		super.onDestroy();
	}
}
