/*
 * Reads the links JSON array that HomeActivity keeps in a static field and collects each entry's
 * title and URL into two lists. The titles are shown in a ListView, and a tap opens the URL at the
 * same position with an ACTION_VIEW intent. The helloworld text view acts as a back control that
 * finishes the screen.
 */
package com.Gallenex.MiniRichmond.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the config's financial links by title; a tap opens the link.
 */
public class FinanciallinksScreen extends Activity {
	TextView t;
	ListView lst;
	/**
	 * The adapter shows TITLE and the click handler indexes URL with the same position, so the two
	 * lists are read in step.
	 */
	ArrayList<String> TITLE = new ArrayList<String>();
	ArrayList<String> URL = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financiallinks);
		// A null array leaves both lists empty and the screen shows no rows.
		if (HomeActivity.financialLinksArray != null) {
			for (int i = 0; i < HomeActivity.financialLinksArray.length(); i++) {
				// An entry whose getJSONObject or getString throws is logged, and the loop moves
				// on to the next entry.
				try {
					JSONObject link = HomeActivity.financialLinksArray.getJSONObject(i);
					TITLE.add(link.getString("linkTitle"));
					URL.add(link.getString("linkURL"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		t = (TextView) findViewById(R.id.helloworld);
		lst = (ListView) findViewById(R.id.financial_list);
		lst.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item, R.id.title, TITLE));
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Uri.parse does not validate the text, and the system chooses the app that views
				// it.
				i.setData(Uri.parse(URL.get(position)));
				startActivity(i);
			}
		});
		t.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
