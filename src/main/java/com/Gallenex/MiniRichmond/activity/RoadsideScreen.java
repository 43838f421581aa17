/*
 * Displays the roadside number from HomeActivity's static field and dials it with ACTION_CALL.
 * That action needs the CALL_PHONE runtime permission, so the button checks it first. If the
 * permission is missing, the button asks for it, and the call is made from
 * onRequestPermissionsResult once granted; a denial shows a toast instead. The helloworld view
 * finishes the screen.
 */
package com.Gallenex.MiniRichmond.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.Gallenex.MiniRichmond.R;

/**
 * Shows the dealer's roadside assistance number and calls it.
 */
public class RoadsideScreen extends Activity {
	TextView t, roadsideNumber;
	Button callRoadside;
	/**
	 * Request code that ties the prompt started by the button to its answer in
	 * onRequestPermissionsResult; answers with other codes are ignored there.
	 */
	public static final int MY_PERMISSIONS_REQUEST = 42;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadside);
		t = (TextView) findViewById(R.id.helloworld);
		roadsideNumber = (TextView) findViewById(R.id.roadsideNumber);
		callRoadside = (Button) findViewById(R.id.callRoadside);
		roadsideNumber.setText(HomeActivity.dealerRoadsideAssistance);
		callRoadside.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both paths end in CALL(): at once when already granted, or after the user grants
				// the prompt.
				if (ActivityCompat.checkSelfPermission(RoadsideScreen.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(RoadsideScreen.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST);
				} else {
					CALL();
				}
			}
		});
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void CALL() {
		// The number goes after "tel:" unchanged, so the dialled text is exactly what the screen
		// shows.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + HomeActivity.dealerRoadsideAssistance));
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST) {
			// An empty grantResults array means the prompt was cancelled, so it is treated like a
			// refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				CALL();
			} else {
				Toast.makeText(RoadsideScreen.this, "Permission Denied", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
