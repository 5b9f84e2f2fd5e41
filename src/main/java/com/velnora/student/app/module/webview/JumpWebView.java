/*
 * Builds its whole screen in code: a coloured header with a back label and a centred title, over a
 * WebView that fills the rest. It then loads the URL from the intent if one was given. The WebView
 * is kept in a field so the back key can step through page history and onDestroy can release it.
 */
package com.velnora.student.app.module.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a web page inside the app: extra "title" for the header, "contact" = the URL. Back goes
 * back in the page history first.
 */
public class JumpWebView extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 12 dp converted to pixels, for example 36 at density 3.0, used as the back label's
		// padding on every side.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);

		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextSize(16);
		back.setTextColor(Color.WHITE);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label closes the screen at once, unlike the back key, which first steps back
				// through page history.
				finish();
			}
		});
		TextView title = new TextView(this);
		// A missing extra gives null, which leaves the title blank.
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(18);
		title.setTextColor(Color.WHITE);
		title.setSingleLine(true);
		FrameLayout header = new FrameLayout(this);
		header.setBackgroundColor(0xFF2C98F0);
		header.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Added after the title, so where the two overlap the back label is drawn on top and
		// receives the touch.
		header.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));

		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Height 0 and weight 1 give the WebView all the space below the header.
		root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		String url = getIntent().getStringExtra("contact");
		// With no URL the WebView stays blank and nothing else is shown.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources as the screen closes.
		mWebView.destroy();
		super.onDestroy();
	}
}
