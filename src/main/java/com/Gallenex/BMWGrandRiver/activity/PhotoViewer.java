/*
 * Shows one stored photo full screen with pan and zoom. The slot number comes from the "index"
 * extra, or 0 if absent. It selects the key "photo"+slot in the same preferences file that
 * PhotoCabinetScreen's SavePhoto writes. Picasso loads that file scaled to fit within 1080×1920
 * and hands the bitmap to the SubsamplingScaleImageView through photoTarget.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.Gallenex.BMWGrandRiver.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class PhotoViewer extends Activity{
		ImageView imgPhotoView;
	// Picasso keeps targets only weakly: held here until the photo arrives
	Target photoTarget;
	public int nPhoto=1;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.photoviewer);
			imgPhotoView=(ImageView)findViewById(R.id.imgPhotoView);
			final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) findViewById(R.id.imageView);
			Intent i=getIntent();
			nPhoto=i.getIntExtra("index",0);
			imageView.setPanEnabled(true);
			imageView.setZoomEnabled(true);
			// PAN_LIMIT_INSIDE keeps the image from being dragged past its edges.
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

			SharedPreferences pref = getSharedPreferences("Ntc_"+getResources().getString(R.string.app_name), MODE_PRIVATE);
			// A slot with no saved photo yields the empty default path here.
			String file=pref.getString("photo"+nPhoto,"");

			Picasso.with(this).load(new File(file)) .resize(1080,1920).placeholder(R.drawable.bgimage).centerInside().into(photoTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// The scaled bitmap, not the file, is given to the view, so zooming works on
					// at most 1080×1920 pixels.
					imageView.setImage(ImageSource.bitmap(bitmap));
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
