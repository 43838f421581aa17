/*
 * Opens the page given by the "url" extra in a JavaScript-enabled WebView, with the "name" extra
 * as its title. The loading view is hidden and the WebView shown once the page finishes; tapping
 * the helloworld text closes the screen.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Gallenex.BMWGrandRiver.R;

public class RssScreen extends Activity {
	WebView wv;
	TextView t;
	TextView rssTitle;
	TextView img; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This calls the layout to be loaded
		setContentView(R.layout.rss);

		// This will find the widget specified in the layout
		t = (TextView)findViewById(R.id.helloworld);

		Intent i = getIntent();
		String url = i.getStringExtra("url");
		String name = i.getStringExtra("name");

		img = (TextView)findViewById(R.id.imageLoading1);
		rssTitle = (TextView)findViewById(R.id.rssTitle);
		rssTitle.setText(name);
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);;
		wv.setWebViewClient(new WebViewClient());
		// This client replaces the one set just above, so only its onPageFinished hook is in
		// effect and links still open inside the WebView.
		wv.setWebViewClient(new WebViewClient()
		  {
		      public void onPageFinished(WebView view, String url)
		      {
		        	 wv.setVisibility(View.VISIBLE);
		        	 img.setVisibility(View.GONE);
		      }
		  });
		wv.loadUrl(url);

		t.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						finish();
					}
				});
	
	}

}
