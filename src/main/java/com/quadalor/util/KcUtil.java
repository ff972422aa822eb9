/*
 * Small helpers: a null-or-empty string check, a background balance refresh, a return to
 * MainActivity, and a message box built on CustomDialog.
 */
package com.quadalor.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.quadalor.DfineAction;
import com.quadalor.activity.frame.MainActivity;
import com.quadalor.activity.util.CustomDialog;
import com.quadalor.base.KcHttpTools;
import com.quadalor.base.KcUserConfig;
import com.quadalor.json.me.JSONObject;

import java.util.Hashtable;

public class KcUtil {
	public static boolean isNull(String str) {
		return str == null || str.length() == 0;
	}

	// 后台取用户信息，保存余额
	public static void loadUserInfoForUid(final Context context) {
		new Thread() {
			@Override
			public void run() {
				// authType_UID always attaches the stored uid. A failure reply or a parse error
				// leaves BASICBALANCE unchanged.
				String body = KcHttpTools.getInstance(context).doGet(context, "user/info",
						new Hashtable<String, String>(), DfineAction.authType_UID);
				try {
					JSONObject jData = new JSONObject(body);
					if (jData.getString("result").equals("0")) {
						KcUserConfig.setData(context, "BASICBALANCE", jData.getString("balance"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 回到主界面
	public static void showInView(String tag, Context context, int index, Bundle extras) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP brings back an existing MainActivity and closes the activities above it, and
		// NEW_TASK allows a non-activity context. AboutTest asserts exactly these two flags.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public static void showMessageDialog(int titleId, String message, int iconId,
			DialogInterface.OnClickListener okListener, Context context, String buttonText,
			DialogInterface.OnCancelListener cancelListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(context.getResources().getString(titleId));
		builder.setMessage(message);
		builder.setPositiveButton(buttonText, okListener);
		CustomDialog dialog = builder.create();
		// The positive button calls dismiss, not cancel, so cancelListener fires only when the
		// dialog is cancelled another way, such as the back key.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
	}
}
