/*
 * Shows only the title bar with a fixed title and a back button, which finishes the screen through
 * the default HandleLeftNavBtn.
 */
package com.quadalor.activity.ui;

import android.os.Bundle;

import com.teltaren.R;
import com.quadalor.activity.base.KcBaseActivity;

public class KcFindPwdActivity extends KcBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_title_bar);
		initTitleNavBar();
		mTitleTextView.setText("找回密码");
		showLeftNavaBtn(R.drawable.title_back_jt);
	}
}
