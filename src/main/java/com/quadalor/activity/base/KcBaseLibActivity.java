/*
 * Base activity that sets mContext and a toast helper in onCreate and tears down a receiver and a
 * progress dialog in onDestroy. Subclasses must call super.onCreate before using mContext, which
 * is null until then. Broadcasts reaching kcBroadcastReceiver, and messages sent to mBaseHandler,
 * land in the empty hooks handleKcBroadcast and handleBaseMessage for subclasses to override.
 */
package com.quadalor.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

public class KcBaseLibActivity extends Activity {
	protected Context mContext;
	protected KcToast mToast;
	protected KcBroadcastReceiver kcBroadcastReceiver;
	private ProgressDialog mProgressDialog;

	/**
	 * The handler is bound to the main looper, so messages sent from worker threads are handled on
	 * the UI thread.
	 */
	protected Handler mBaseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleBaseMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mToast = new KcToast();
	}

	@Override
	protected void onDestroy() {
		unregisterKcBroadcast();
		dismissProgressDialog();
		super.onDestroy();
	}

	public class KcToast {
		public void show(String text, int duration) {
			Toast.makeText(mContext, text, duration).show();
		}
	}

	public class KcBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleKcBroadcast(context, intent);
		}
	}

	protected void unregisterKcBroadcast() {
		if (kcBroadcastReceiver != null) {
			unregisterReceiver(kcBroadcastReceiver);
			// Nulling the field makes a second call, including the one in onDestroy, do nothing.
			kcBroadcastReceiver = null;
		}
	}

	protected void loadProgressDialog(String message) {
		// Closes any dialog already shown, so at most one progress dialog is referenced and later
		// dismissed.
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(this, null, message);
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	protected void handleKcBroadcast(Context context, Intent intent) {
	}

	protected void handleBaseMessage(Message msg) {
	}
}
