/*
 * Lets the user photograph four documents with the camera app and browse them in a swipeable
 * pager. The bottom popup picks a slot (nPhoto 0 to 3). TakePhoto then checks or requests camera
 * and storage permissions, makes a timestamped file under the public Pictures folder and starts
 * the camera with that file as its output. When the camera returns OK, the file path is stored in
 * SharedPreferences under "photo" plus the slot and the pager rebuilds its pages. nPhoto and PATH
 * carry the request over to its result, and the saved instance state keeps them across recreation.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;
import com.rd.PageIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCabinetScreen extends AppCompatActivity {

	private Button add_btn;
	private ViewPager viewpager;
	private ImageView back_btn,  next_btn;
	private PageIndicatorView indicator;
	private TextView backbtn;

	/**
	 * Slot the next camera result is saved to; each slot button in the popup sets it before
	 * calling TakePhoto.
	 */
	private int nPhoto = 1;
	public int CAMERA_PIC_REQUEST = 100;
	/**
	 * Path of the file handed to the camera, set by getOutputMediaFile and read back in
	 * onActivityResult.
	 */
	private static String PATH ;
	private Uri fileUri; // file url to store the captured image
	public static final int MY_PERMISSIONS_REQUEST_CAMERA = 42;

	/**
	 * Page titles. Page positions 0 to 3 share their range with the popup's slots, and each
	 * position reaches ImageFragment as "index".
	 */
	private String page[] = {"Insurance Card","Drivers License","License Plate","Parking Spot"};
	private SliderAdapter adapterViewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photocabinet);
		// Restoring here, before any camera result is delivered, keeps the slot from falling back
		// to 1.
		if (savedInstanceState != null) {
			nPhoto = savedInstanceState.getInt("nPhoto");
			PATH = savedInstanceState.getString("PATH");
		}

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (PageIndicatorView) findViewById(R.id.indicator);
		next_btn = (ImageView) findViewById(R.id.next_btn);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		add_btn = (Button) findViewById(R.id.add_btn);
		backbtn = (TextView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		adapterViewPager = new SliderAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapterViewPager);
		// Keeps one page on each side of the current one alive.
		viewpager.setOffscreenPageLimit(1);

		indicator.setUnselectedColor(Color.GRAY);
		indicator.setSelectedColor(Color.RED);
		indicator.setRadius(3);
		indicator.setViewPager(viewpager);

		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SHOW_QTY();
			}
		});
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (viewpager.getCurrentItem() + 1 <= page.length) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
				}
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (viewpager.getCurrentItem() - 1 >= 0) {
					viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				}

			}
		});
	}

	/**
	 * Returns a file Uri for a new camera image, or null when no file can be made
	 */
	private Uri getOutputMediaFileUri() {
		File file = getOutputMediaFile();
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Returns a new timestamped image file in the public pictures directory
	 */
	private File getOutputMediaFile() {

		// Returns null when this folder is missing and cannot be created, which stops TakePhoto
		// from launching the camera.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"NTC_DEALER_APP");
		File mediaFile = null;
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("NTC_DEALER_APP", "failed to create directory");
				return null;
			}
		}

		// Create a media file name

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Sets the shared PATH as a side effect; this exact path is what onActivityResult later
		// saves.
		PATH = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
		mediaFile = new File(PATH);

		return mediaFile;
	}

	/**
	 * All three permissions must already be held. If any is missing, all three are requested and
	 * the camera is started from onRequestPermissionsResult instead.
	 */
	public void TakePhoto() {
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED&&
				ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {

			Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = getOutputMediaFileUri();
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

			// No file means no camera launch, so nothing is saved for the slot.
			if (fileUri != null) {
				startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			}
		} else {
			ActivityCompat.requestPermissions(this, new String[]{
					android.Manifest.permission.CAMERA,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
					android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_CAMERA);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA:
				// Indexes 0 to 2 follow the order of the three permissions requested in TakePhoto;
				// any denial cancels and closes this screen.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
					Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					fileUri = getOutputMediaFileUri();
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					if (fileUri != null) {
						startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
					}
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// the camera may outlast this screen: its result goes to the slot and file chosen here
		outState.putInt("nPhoto", nPhoto);
		outState.putString("PATH", PATH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The camera writes to the EXTRA_OUTPUT file, so the saved path is PATH rather than
		// anything read from data.
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK) {
			SavePhoto(PATH);
			// Because getItemPosition returns POSITION_NONE, this makes the pager remove and
			// re-add every page so the new photo shows.
			adapterViewPager.notifyDataSetChanged();
		}
	}

	public void SavePhoto(String takenPicture) {
		// The prefs file is "Ntc_" plus the app_name string; PhotoViewer reads the same file and
		// keys.
		SharedPreferences pref = getApplicationContext().getSharedPreferences("Ntc_" + getResources().getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Overwrites any earlier path for the slot, e.g. nPhoto 2 stores under "photo2".
		editor.putString("photo" + nPhoto, takenPicture);
		editor.commit();
	}
	/**
	 * Shows a full-screen popup anchored at the bottom. Buttons 1 to 4 pick slots 0 to 3 and start
	 * a capture, and button 5 only closes it.
	 */
	public void SHOW_QTY() {
		final LayoutInflater inflat = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = inflat.inflate(R.layout.select_dialog, null);
		final PopupWindow dialog = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		customView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nPhoto = 0;
				TakePhoto();

				dialog.dismiss();
			}
		});

		customView.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nPhoto = 1;
				TakePhoto();

				dialog.dismiss();
			}
		});
		customView.findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nPhoto = 2;
				TakePhoto();

				dialog.dismiss();
			}
		});
		customView.findViewById(R.id.btn4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nPhoto = 3;
				TakePhoto();

				dialog.dismiss();
			}
		});
		customView.findViewById(R.id.btn5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog.setElevation(5.0f);
		}
		dialog.setOutsideTouchable(true);
		// A half-transparent black backdrop fills the screen behind the buttons.
		dialog.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
		dialog.showAtLocation(add_btn, Gravity.BOTTOM, 0, 0);
		// Focusability set after showing takes effect only through the update call that follows.
		dialog.setFocusable(true);
		dialog.update();
	}
	/**
	 * Makes one ImageFragment per page title, passing the title and its position as arguments.
	 */
	public class SliderAdapter extends FragmentPagerAdapter {

		public SliderAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		// Returns total number of pages
		@Override
		public int getCount() {
			return page.length;
		}

		// Returns the fragment to display for that page
		@Override
		public Fragment getItem(int position) {
			ImageFragment imageFragment = new ImageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", page[position]);
			bundle.putInt("index", position);

			imageFragment.setArguments(bundle);
			return imageFragment;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Indicator label only, e.g. "Page 2"; the document titles reach the fragments through
			// getItem.
			return "Page " + position;
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
