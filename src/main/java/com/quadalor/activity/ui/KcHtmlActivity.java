/*
 * Web page screen whose title and address come from the "title" and "url" intent extras, as
 * AboutTest checks when the site button opens it. The back button finishes it.
 */
package com.quadalor.activity.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.teltaren.R;
import com.quadalor.activity.base.KcBaseActivity;

public class KcHtmlActivity extends KcBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_html);
		initTitleNavBar();
		mTitleTextView.setText(getIntent().getStringExtra("title"));
		showLeftNavaBtn(R.drawable.title_back_jt);
		((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
	}
}
