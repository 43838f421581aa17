/*
 * Shows one saved document photo full screen with pan and zoom. The slot comes from the "index"
 * intent extra (0 when absent) and selects the path PhotoCabinetScreen stored under "photo" plus
 * that slot. Picasso decodes the file and hands the bitmap to the SubsamplingScaleImageView, and
 * its callbacks do nothing on failure or while loading.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.Gallenex.MiniRichmond.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class PhotoViewer extends Activity {
	public int nPhoto = 1;
	ImageView imgPhotoView;
	// Picasso keeps targets only weakly: held here until the photo arrives
	Target photoTarget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoviewer);

		imgPhotoView = (ImageView) findViewById(R.id.imgPhotoView);

		final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
		// Replaces the field's default of 1 before the prefs lookup below uses it.
		this.nPhoto = getIntent().getIntExtra("index",0);
		imageView.setPanEnabled(true);
		imageView.setZoomEnabled(true);
		// Panning is limited so the image edges stay inside the view.
		imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
		imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
		imageView.setMaxScale(100);
		imageView.setMinScale(100);
		imageView.setMaximumDpi(500);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SharedPreferences pref = getSharedPreferences("Ntc_" + getResources().getString(R.string.app_name), MODE_PRIVATE);
		String file = pref.getString("photo" + nPhoto, "");
		Picasso.with(this).load(new File(file))
				.resize(1080, 1920)
				.placeholder(R.drawable.bgimage)
				.centerInside()
				.into(photoTarget = new Target() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
						imageView.setImage(     ImageSource.bitmap(bitmap));
					}

					@Override
					public void onBitmapFailed(Drawable errorDrawable) {
					}

					@Override
					public void onPrepareLoad(Drawable placeHolderDrawable) {
					}
				});

	}
}
