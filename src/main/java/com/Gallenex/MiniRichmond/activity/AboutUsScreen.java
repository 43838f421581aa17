/*
 * Shows the dealer's about text, taken from the launching intent, beside a slide-out left menu,
 * and paints the background and logo from images loaded by Picasso. The image addresses are read
 * from static fields on HomeActivity when the screen is created. Loads that fail or are still
 * pending leave the views as the layout drew them.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.navdrawer.SimpleSideDrawer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import percent.support.PercentLinearLayout;

public class AboutUsScreen extends Activity{
	TextView t,aboutT;
	SimpleSideDrawer slide_me;
	ImageView leftHeader;
	PercentLinearLayout aboutus_background;
	ImageView aboutus_logo;
	// Picasso keeps targets only weakly: held here until the images arrive
	Target backgroundTarget, logoTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The drawer is set up before setContentView. The menu header is found through the drawer
		// because it lives in the left_menu layout, not in aboutus.
		slide_me = new SimpleSideDrawer(this);
		slide_me.setLeftBehindContentView(R.layout.left_menu);
		leftHeader = (ImageView) slide_me.findViewById(R.id.leftHeader);
		setContentView(R.layout.aboutus);
		String aboutText = getIntent().getStringExtra("dealerAboutText");
		t = (TextView) findViewById(R.id.helloworld);
		aboutT = (TextView) findViewById(R.id.aboutText);
		aboutT.setText(aboutText);
		aboutus_background = (PercentLinearLayout) findViewById(R.id.aboutus_background);
		aboutus_logo  = (ImageView) findViewById(R.id.aboutus_logo);



		Picasso.with(this).load(HomeActivity.backgroundImage).into(backgroundTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				// Wrapping the bitmap as a drawable lets it become the layout's background.
				Drawable dr = new BitmapDrawable(bitmap);
				aboutus_background.setBackground(dr);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {

			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {

			}
		});

		Picasso.with(this).load(HomeActivity.logo).into(logoTarget = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				aboutus_logo.setImageBitmap(bitmap);

			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		});


		// Tapping this text closes the screen.
		t.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
		});
	}
}
