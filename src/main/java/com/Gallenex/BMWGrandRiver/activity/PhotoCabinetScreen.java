/*
 * Lets the user photograph four documents and keep each photo's file path. A pager shows one
 * fragment per entry of page, with arrow buttons and a dot indicator. The add button opens a popup
 * whose first four buttons set the slot nPhoto to 0–3 and call TakePhoto. TakePhoto either starts
 * the camera app writing to a new timestamped file whose path goes into PATH, or asks for camera
 * and storage permissions and continues in onRequestPermissionsResult. When the camera returns OK,
 * SavePhoto stores PATH under the slot's key and the adapter rebuilds every page.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.Manifest;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Gallenex.BMWGrandRiver.R;
import com.rd.PageIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCabinetScreen extends AppCompatActivity{
	private ViewPager viewpager;
	private PageIndicatorView indicator;
	private SliderAdapter adapterViewPager;
	private ImageView back_btn,next_btn;
	private Button add_btn;
	private TextView backbtn;
	/**
	 * Slot the next captured photo belongs to, 0–3 when chosen from the popup; it must stay
	 * unchanged between launching the camera and onActivityResult, since SavePhoto reads it then.
	 */
	private int nPhoto=1;
	/**
	 * Request code tying the permission request in TakePhoto to its case in
	 * onRequestPermissionsResult.
	 */
	public  static final int MY_PERMISSIONS_REQUEST_CAMERA = 42;
	/**
	 * Path of the most recently created output file, set by getOutputMediaFile and read in
	 * onActivityResult; being static, it is one value shared by all instances of this screen.
	 */
	private static String PATH;
	private Uri fileUri;
	public int CAMERA_PIC_REQUEST = 100;

	/**
	 * Page titles; the length gives the pager's page count (4), and each position is passed to its
	 * fragment as "index", the same numbering the popup's buttons use for nPhoto.
	 */
	private String[] page= {"Insurance Card", "Drivers License", "License Plate", "Parking Spot"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		setContentView(R.layout.photocabinet);
		// Restore the chosen slot and output path when the screen is rebuilt, for example after
		// being destroyed while the camera app was in front.
		if (savedInstanceState != null) {
			nPhoto = savedInstanceState.getInt("nPhoto");
			PATH = savedInstanceState.getString("PATH");
		}

		viewpager = (ViewPager) findViewById(R.id.viewpager);
		indicator = (PageIndicatorView) findViewById(R.id.indicator);

		next_btn=(ImageView)findViewById(R.id.next_btn);
		back_btn=(ImageView)findViewById(R.id.back_btn);
		add_btn=(Button)findViewById(R.id.add_btn);
		backbtn =(TextView) findViewById(R.id.backbtn);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adapterViewPager = new SliderAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapterViewPager);
		viewpager.setOffscreenPageLimit(1);

		indicator.setUnselectedColor(Color.GRAY);
		indicator.setSelectedColor(Color.RED);
		indicator.setRadius(3);
		indicator.setViewPager(viewpager);

		add_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SHOW_QTY();
			}
		});

		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewpager.getCurrentItem()+1<=page.length)
					viewpager.setCurrentItem(viewpager.getCurrentItem()+1);
			}
		});

		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page, doing nothing on page 0.
				if(viewpager.getCurrentItem()-1>=0)
					viewpager.setCurrentItem(viewpager.getCurrentItem()-1);
			}
		});

	}

	private Uri getOutputMediaFileUri() {

		File file = getOutputMediaFile();
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Builds Pictures/NTC_DEALER_APP/IMG_<yyyyMMdd_HHmmss>.jpg in public external storage,
	 * creating the directory if needed, and records the path in PATH as a side effect; the name
	 * has one-second resolution, so two captures in the same second get the same path.
	 */
	private File getOutputMediaFile() {


		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "NTC_DEALER_APP");

		if (!mediaStorageDir.exists()) {

			// If mkdirs fails there is no file to write to, so null is returned and the caller
			// does not start the camera.
			if (!mediaStorageDir.mkdirs()) {
				Log.d("NTC_DEALER_APP", "failed to create directory");
				return null;
			} else {

				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
				PATH = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
				return new File(PATH);
			}

		} else {

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

			PATH = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
			return new File(PATH);

		}



	}


	/**
	 * Starts the camera only when camera, write and read storage permissions are all granted;
	 * otherwise it requests all three at once, and the outcome resumes in
	 * onRequestPermissionsResult.
	 */
	public void TakePhoto() {
		if (ContextCompat.checkSelfPermission(PhotoCabinetScreen.this,
				Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(PhotoCabinetScreen.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(PhotoCabinetScreen.this,
						Manifest.permission.READ_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileUri = getOutputMediaFileUri();
			// EXTRA_OUTPUT has the camera app write the image to that file, so onActivityResult
			// takes the file location from PATH rather than from the returned intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			if (fileUri != null) {
				startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
			}


		} else {
			// Request the missing permissions.

			ActivityCompat.requestPermissions(PhotoCabinetScreen.this,
					new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
					MY_PERMISSIONS_REQUEST_CAMERA);
		}


	}





	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// Results come in the order the permissions were requested (camera, write, read).
				// Any denial closes the screen with RESULT_CANCELED.
				if(grantResults.length > 0 && ((grantResults[0]== PackageManager.PERMISSION_GRANTED) && (grantResults[1]== PackageManager.PERMISSION_GRANTED) && (grantResults[2]== PackageManager.PERMISSION_GRANTED))) {

					// Same launch steps as TakePhoto, run here once all three grants arrive.
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					fileUri = getOutputMediaFileUri();
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					if (fileUri != null) {
						startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
					}



				}
				else {

					setResult(Activity.RESULT_CANCELED);
					finish();
				}

				return;
			}

			default:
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


		if (requestCode == CAMERA_PIC_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				// PATH is used rather than fileUri because only PATH and nPhoto are kept in
				// onSaveInstanceState.
				SavePhoto(PATH);
				// With getItemPosition returning POSITION_NONE, this makes the pager discard and
				// recreate every page fragment.
				adapterViewPager.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Writes to the preferences file "Ntc_" + app_name, in private mode. PhotoViewer
	 * reads the same file and key. Example: nPhoto = 2 gives key "photo2". commit() writes
	 * synchronously.
	 */
	public void SavePhoto(String takenPicture) {

		SharedPreferences pref = getApplicationContext().getSharedPreferences("Ntc_"+getResources().getString(R.string.app_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("photo" + nPhoto, takenPicture);
		editor.commit();

	}


	/**
	 * Shows a full-screen popup at the bottom of the window: btn1–btn4 set nPhoto to 0–3 before
	 * calling TakePhoto, so the slot is fixed before the camera starts, and btn5 only dismisses.
	 */
	public void SHOW_QTY() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View customView = layoutInflater.inflate(R.layout.select_dialog, null);
		final PopupWindow dialog = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		customView.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 nPhoto=0;
				TakePhoto();
				dialog.dismiss();
			}
		});

		customView.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 nPhoto=1;
				TakePhoto();
				dialog.dismiss();
			}
		});

		customView.findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 nPhoto=2;
				TakePhoto();
				dialog.dismiss();
			}
		});


		customView.findViewById(R.id.btn4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 nPhoto=3;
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
		dialog.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
		dialog.showAtLocation(add_btn, Gravity.BOTTOM, 0, 0);
		// Focusability is changed after the popup is showing, which takes effect only through the
		// update() call that follows.
		dialog.setFocusable(true);
		dialog.update();
	}


	/**
	 * Creates a new ImageFragment for each position, passing the page title and the position as
	 * the "title" and "index" arguments.
	 */
	public class SliderAdapter extends FragmentPagerAdapter {

		public SliderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return page.length;
		}

		@Override
		public Fragment getItem(int position) {

			ImageFragment imageFragment = new ImageFragment();
			Bundle bundle = new Bundle();
			bundle.putString("title", page[position]);
			bundle.putInt("index", position);
			imageFragment.setArguments(bundle);
			return imageFragment;
		}
		@Override
		public int getItemPosition(Object object) {
			// Causes adapter to reload all Fragments when
			// notifyDataSetChanged is called
			return POSITION_NONE;
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position)
		{
			return "Page " + position;
		}


	}

}
