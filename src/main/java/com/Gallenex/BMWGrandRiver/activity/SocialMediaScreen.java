/*
 * Lists the social links passed in five intent extras and opens the tapped one with an ACTION_VIEW
 * intent. Each non-empty extra appends one row to three parallel lists, in a fixed order: a title,
 * an icon and a code "1"–"5". VersionAdapter draws rows from TITLE and ICON, and the click handler
 * maps the row's code back to its URL.
 */
package com.Gallenex.BMWGrandRiver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Gallenex.BMWGrandRiver.R;

import java.util.ArrayList;

public class SocialMediaScreen extends Activity {
	TextView t;
	ListView lst;
	String facebookURL;
	String twitterURL;
	String YouTube;
	String googleplus;
	String Blog;
	/**
	 * TITLE, DESC and ICON are parallel: index n in each describes row n, and DESC holds the
	 * network code, not a description.
	 */
	ArrayList<String> TITLE = new ArrayList<String>();
	ArrayList<String> DESC = new ArrayList<String>();
	ArrayList<Integer> ICON = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This calls the layout to be loaded
		setContentView(R.layout.socialmedia);

		Intent i = getIntent();
		facebookURL = i.getStringExtra("facebook");
		twitterURL = i.getStringExtra("twitter");
		YouTube = i.getStringExtra("youtube");
		googleplus = i.getStringExtra("googleplus");
		Blog = i.getStringExtra("blog");

		// An empty extra leaves that network out; each extra must be present, since length() is
		// called on it. Example: only twitter and blog set gives rows Twitter and Blog with codes
		// "2" and "5".
		if (facebookURL.length() > 0) {
			TITLE.add("Like us on\nFacebook!");
			ICON.add(R.drawable.facebook);
			DESC.add("1");
		}
		if (twitterURL.length() > 0) {
			TITLE.add("Follow us on\nTwitter!");
			ICON.add(R.drawable.twitter);
			DESC.add("2");
		}
		if (YouTube.length() > 0) {
			TITLE.add("YouTube");
			ICON.add(R.drawable.youtube);
			DESC.add("3");
		}
		if (googleplus.length() > 0) {
			TITLE.add("Google+");
			ICON.add(R.drawable.google_plus);
			DESC.add("4");
		}
		if (Blog.length() > 0) {
			TITLE.add("Blog");
			ICON.add(R.drawable.blog);
			DESC.add("5");
		}


		// This will find the widget specified in the layout
		t = (TextView) findViewById(R.id.helloworld);
		lst = (ListView)findViewById(R.id.social_list);

		lst.setAdapter(new VersionAdapter(this));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> l, View v, int position, long id) {

				// The row's code, not its position, picks the URL, because skipped networks shift
				// positions: in the example above, position 1 holds code "5" and opens Blog.
				if (DESC.get(position).equals("1")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(facebookURL));
					startActivity(i);
				}
				if (DESC.get(position).equals("2")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(twitterURL));
					startActivity(i);
				}
				if (DESC.get(position).equals("3")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(YouTube));
					startActivity(i);
				}
				if (DESC.get(position).equals("4")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(googleplus));
					startActivity(i);
				}
				if (DESC.get(position).equals("5")) {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(Blog));
					startActivity(i);
				}
			}
		});

		t.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Renders rows from TITLE and ICON; its count is TITLE.size(), so it shows exactly the rows
	 * added in onCreate.
	 */
	class VersionAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;

		public VersionAdapter(SocialMediaScreen activity) {
			layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return TITLE.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; the click handler indexes DESC by position instead.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(int position, View listItem, ViewGroup parent) {

			// Inflate only when no recycled row is offered; otherwise reuse it and just rebind
			// icon and title.
			if (listItem == null) {
				listItem = layoutInflater.inflate(R.layout.social_list_item, null);
			}

			ImageView iv = (ImageView)listItem.findViewById(R.id.thumb_social);
			TextView t1 = (TextView)listItem.findViewById(R.id.title_social);

			iv.setBackgroundResource(ICON.get(position));
			t1.setText(TITLE.get(position));


			return listItem;


		}

	}

}
