/*
 * Builds a list of social links from five intent extras (facebook, twitter, youtube, googleplus,
 * blog), adding a row only for each non-empty value. Tapping a row opens its URL with ACTION_VIEW.
 * TITLE, ICON and DESC are parallel lists filled in the same order, so one position indexes all
 * three. DESC holds a code from "1" to "5" that maps the row back to its URL field.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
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

import com.Gallenex.MiniRichmond.R;

import java.util.ArrayList;

public class SocialMediaScreen extends Activity {
	TextView t;
	ListView lst;
	String facebookURL, twitterURL;
	String YouTube;
	String googleplus;
	String Blog;
	ArrayList<String> TITLE=new ArrayList<String>();
	ArrayList<String> DESC=new ArrayList<String>();  // Use for getting the url only.
	ArrayList<Integer> ICON=new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socialmedia);
		Intent i =getIntent();
		facebookURL=i.getStringExtra("facebook"); 
		twitterURL=i.getStringExtra("twitter");
		YouTube=i.getStringExtra("youtube");
		googleplus=i.getStringExtra("googleplus");
		Blog=i.getStringExtra("blog");
		
		// Every one of the five extras must be supplied, with an empty string to hide an entry,
		// since length() is called on each.
		if(facebookURL.length()>0){
			
			TITLE.add("Like us on\nFacebook!");
			ICON.add(R.drawable.facebook);
			DESC.add("1");
		}
		if(twitterURL.length()>0){
		
			TITLE.add("Follow us on\nTwitter!");
			ICON.add(R.drawable.twitter);
			DESC.add("2");
		}
		
		if(YouTube.length()>0){
				
			TITLE.add("YouTube");
			ICON.add(R.drawable.youtube);
			DESC.add("3");
		}
		
		if(googleplus.length()>0){
			
			TITLE.add("Google+");
			ICON.add(R.drawable.google_plus);
			DESC.add("4");
		}
		
		if(Blog.length()>0){
			
			TITLE.add("Blog");
			ICON.add(R.drawable.blog);
			DESC.add("5");
		}
		
		t=(TextView)findViewById(R.id.helloworld);
		lst=(ListView)findViewById(R.id.social_list);
		lst.setAdapter(new VersionAdapter(this));
		// The row's code, not its position, picks the URL. For example, with no Facebook URL and a
		// Twitter URL set, position 0 carries code "2" and opens the Twitter URL.
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				
					if(DESC.get(position).equals("1")){
						Intent i =new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(facebookURL));
						startActivity(i);
					}
					if(DESC.get(position).equals("2")){
						Intent j =new Intent(Intent.ACTION_VIEW);
						j.setData(Uri.parse(twitterURL));
						startActivity(j);
					}
					if(DESC.get(position).equals("3")){
						Intent k =new Intent(Intent.ACTION_VIEW);
						k.setData(Uri.parse(YouTube));
						startActivity(k);	
					}
					if(DESC.get(position).equals("4")){
						Intent l =new Intent(Intent.ACTION_VIEW);
						l.setData(Uri.parse(googleplus));
						startActivity(l);	
					}
					if(DESC.get(position).equals("5")){
						Intent m =new Intent(Intent.ACTION_VIEW);
						m.setData(Uri.parse(Blog));
						startActivity(m);	
					}
				}
		});
	
		t.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {

				finish();
			}
		}); 
	}
	/**
	 * Adapter over the parallel lists; the item and id are both just the position.
	 */
	class VersionAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;

		public VersionAdapter(SocialMediaScreen activity) {
			layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {			
			return TITLE.size();
		}

		public Object getItem(int position) {			
			return position;
		}

		public long getItemId(int position) {			
			return position;
		}

		/**
		 * Recycled views are reused as they are, so the icon and title are rebound on every call
		 * to match the current position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View listItem = convertView;
			if (listItem == null) {
				listItem = layoutInflater.inflate(R.layout.social_list_item,null);
			}
			
			ImageView iv = (ImageView) listItem.findViewById(R.id.thumb_social);
			TextView tvTitle = (TextView) listItem.findViewById(R.id.title_social);
			iv.setBackgroundResource(ICON.get(position));
			tvTitle.setText(TITLE.get(position));

		return listItem;
		}

	}
}
