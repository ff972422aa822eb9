/*
 * Screen without a title bar whose only job is a network error dialog. The CustomDialog is built
 * only when the "NetworkError" extra is true; otherwise the activity shows nothing and stays open.
 */
package com.quadalor.activity.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.teltaren.R;
import com.quadalor.DfineAction;
import com.quadalor.activity.base.KcBaseLibActivity;
import com.quadalor.activity.util.CustomDialog;

public class KcDialogActivity extends KcBaseLibActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("NetworkError", false)) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setTitle("包打卡提示");
			builder.setMessage(DfineAction.NETWORK_INVISIBLE);
			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// CustomDialog has already dismissed itself before calling this
							// listener, so finishing the activity leaves no dialog behind.
							finish();
						}
					});
			builder.create().show();
		}
	}
}
