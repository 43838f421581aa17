package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.Gallenex.MiniRichmond.R;

/**
 * Shows the logo for a moment, then hands the chosen brand ("data") on to HomeActivity.
 */
public class SplashScreen extends Activity {
	private static final int SPLASH_TIME_OUT = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashScreen.this, HomeActivity.class);
				intent.putExtra("data", getIntent().getSerializableExtra("data"));
				startActivity(intent);
				finish();
			}
		}, SPLASH_TIME_OUT);
	}
}
