/*
 * Builds one page of the photo wallet from its arguments "index" and "title". The title is shown
 * as given. The index picks the preference key that holds a photo file path. When a path is
 * stored, Picasso loads the file into the page; otherwise the placeholder drawable is set
 * directly. A tap sends the same index to PhotoViewer, so the viewer reads the same slot.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Gallenex.BMWGrandRiver.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * One wallet page: the slot's title and the photo PhotoCabinetScreen saved for it ("photo" +
 * index), or a placeholder. A tap opens the photo in PhotoViewer.
 */
public class ImageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_fragment, container, false);
		// Final so the click listener below can capture it; a missing "index" key reads as 0, the
		// first slot.
		final int index = getArguments().getInt("index");
		TextView title = (TextView) view.findViewById(R.id.fragment_title);
		ImageView image = (ImageView) view.findViewById(R.id.fragment_image);
		title.setText(getArguments().getString("title"));

		// The file name comes from the app_name string, so each app build has its own store, and
		// it matches the name the wallet screen writes to.
		SharedPreferences pref = getActivity().getSharedPreferences("Ntc_" + getResources().getString(R.string.app_name), Context.MODE_PRIVATE);
		// The empty default means no photo: a missing key and a stored empty string both end in
		// the placeholder branch.
		String file = pref.getString("photo" + index, "");
		if (file.length() > 0) {
			// centerInside fits the bitmap within 540 by 960 keeping its aspect ratio, so a 1080
			// by 1920 photo is shown at 540 by 960.
			Picasso.with(getActivity()).load(new File(file)).resize(540, 960).centerInside()
					.placeholder(R.drawable.bgimage).into(image);
		} else {
			image.setImageResource(R.drawable.bgimage);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PhotoViewer.class);
				intent.putExtra("index", index);
				startActivity(intent);
			}
		});
		return view;
	}
}
