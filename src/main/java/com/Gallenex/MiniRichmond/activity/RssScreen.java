/*
 * Displays a web page in a WebView, using the "url" intent extra as the address and "name" as the
 * title. A loading label is hidden once the page finishes loading. Tapping the helloworld text
 * closes the screen.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;

public class RssScreen extends Activity {
	TextView t,img;
	WebView wv ;
	TextView rssTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss);
		t=(TextView)findViewById(R.id.helloworld);
		Intent i=getIntent();
		String url=i.getStringExtra("url");
		String name=i.getStringExtra("name");
		img=(TextView)findViewById(R.id.imageLoading1);
		rssTitle=(TextView)findViewById(R.id.rssTitle);
		rssTitle.setText(name);
		wv= (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient());
		// The client set last is the one in effect; its onPageFinished swaps the loading label for
		// the WebView.
		wv.setWebViewClient(new WebViewClient(){

		    @Override

		    public void onPageFinished(WebView view, String url) 
		    {
		    	wv.setVisibility(View.VISIBLE);
		    	img.setVisibility(View.GONE);
		    }
		});
		wv.loadUrl(url);
		
		
		
		
		t.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
