/*
 * Full-screen page showing a title and a web view filled from intent extras, with a button that
 * closes it. The layout and view ids are looked up by name at runtime.
 */
package com.solrano.game.cocos2dx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getField("activity_main", "layout"));

		Bundle extras = getIntent().getExtras();
		TextView title = findViewById(getField("textView1", "id"));
		title.setText(extras.getString("title"));

		WebView wb = findViewById(getField("webView", "id"));
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebViewClient(new WebViewClient());
		String html = extras.getString("html");
		// An html extra takes precedence; the url extra is loaded only when no html was passed.
		if (html != null) {
			wb.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		} else {
			wb.loadUrl(extras.getString("url"));
		}

		findViewById(getField("button1", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Returns 0 when no resource of that name and type exists in this package.
	 */
	private int getField(String name, String def_type) {
		return getResources().getIdentifier(name, def_type, getPackageName());
	}
}
