/*
 * Adapts a list of brand entries to list_item rows. A recycled row view is reused when the
 * ListView passes one, and each row's thumb and title are filled from the entry at that position.
 */
package com.Gallenex.MiniRichmond.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Gallenex.MiniRichmond.R;

import java.util.ArrayList;

/**
 * Rows of the brand list: each brand's logo and name.
 */
public class ListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<AppData> data;

	public ListAdapter(Context context, ArrayList<AppData> data) {
		layoutInflater = LayoutInflater.from(context);
		// The list is kept by reference, so entries the caller adds later are counted by getCount.
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Row ids are positions, so an entry's id shifts when entries before it are inserted or
		// removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Only a null convertView is inflated; a recycled row still holds another entry's logo and
		// name, so both widgets are set on every call.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.list_item, viewGroup, false);
		}
		ImageView iv = (ImageView) view.findViewById(R.id.thumb);
		TextView tvTitle = (TextView) view.findViewById(R.id.title);
		iv.setImageResource(data.get(i).getBrandLogo());
		tvTitle.setText(data.get(i).getBrandName());
		return view;
	}
}
