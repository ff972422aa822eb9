/*
 * Adds a shared title bar and small helpers on top of KcBaseLibActivity. initTitleNavBar binds the
 * bar's title and two buttons and routes their clicks to the overridable HandleLeftNavBtn and
 * HandleRightNavBtn. It must run after setContentView has inflated a layout containing those
 * views, and before showLeftNavaBtn, showRightTxtBtn or mTitleTextView are used; otherwise they
 * throw NullPointerException. Navigation, login checks and dialogs go through go2Activity,
 * KcUserConfig and AlertDialog.
 */
package com.quadalor.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltaren.R;
import com.quadalor.base.KcUserConfig;

public class KcBaseActivity extends KcBaseLibActivity {
	protected TextView mTitleTextView;
	private Button mBtnNavLeft, mBtnNavRight;

	// 标题栏：布局中 include 了 kc_title_bar
	protected void initTitleNavBar() {
		mTitleTextView = (TextView) findViewById(R.id.title);
		mBtnNavLeft = (Button) findViewById(R.id.btn_nav_left);
		mBtnNavRight = (Button) findViewById(R.id.btn_nav_right);
		mBtnNavLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HandleLeftNavBtn();
			}
		});
		mBtnNavRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HandleRightNavBtn();
			}
		});
	}

	protected void showLeftNavaBtn(int drawableId) {
		mBtnNavLeft.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		mBtnNavLeft.setVisibility(View.VISIBLE);
	}

	protected void showRightTxtBtn(String text) {
		mBtnNavRight.setText(text);
		mBtnNavRight.setVisibility(View.VISIBLE);
	}

	/**
	 * By default the left button closes the screen, and the right one does nothing until a
	 * subclass overrides it.
	 */
	protected void HandleLeftNavBtn() {
		finish();
	}

	protected void HandleRightNavBtn() {
	}

	/**
	 * A null extras bundle just starts the activity with no extras.
	 */
	protected void go2Activity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	protected boolean isLogin() {
		return KcUserConfig.checkHasAccount(mContext);
	}

	protected void showYesNoDialog(int titleId, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Resolves the title and the OK and Cancel labels from resources, then defers to the
		// string overload. A null listener leaves that button only closing the dialog.
		showYesNoDialog(getResources().getString(titleId), message, getResources().getString(R.string.ok),
				getResources().getString(R.string.cancel), okListener, cancelListener);
	}

	protected void showYesNoDialog(String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
	}

	protected void setEditTextTextSize(EditText editText) {
		// The size is a fixed 16 in scaled pixels, so the user's font-size setting still enlarges
		// it.
		editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}

	// 子类在此之后显示自己的对话框
	protected void showMessageDialog(String title, String message, boolean nocanbtn) {
	}
}
