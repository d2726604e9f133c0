/*
 * Fills a list with one plain text row per TitleName, showing its channel name in grey when
 * getIsUsed is true and in black otherwise.
 */
package com.elrotix.spinners;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrotix.lcps.TitleName;

import java.util.List;

/**
 * One row per channel with its name; channels in use are greyed.
 */
public class MyspinnerAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<TitleName> channels;

	public MyspinnerAdapter(Context context, List<TitleName> channels) {
		this.inflater = LayoutInflater.from(context);
		this.channels = channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1 has a TextView as its root, so both a recycled row and a new row can
		// be cast directly.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
		TitleName channel = channels.get(position);
		view.setText(channel.getChannelName());
		// Only the text colour changes; the row itself stays enabled. 0xff999999 is an opaque ARGB
		// value.
		view.setTextColor(channel.getIsUsed() ? 0xff999999 : Color.BLACK);
		return view;
	}
}
