/*
 * Binds a caller-owned list of row maps to list_item views and tracks which rows the user has
 * ticked. setCheckBoxVisible switches delete mode on and off. deleteChecked removes the ticked
 * maps from that same list, while clearChecked only forgets them, and each redraws the list.
 * Nothing here saves the list, so the caller must persist it after a delete.
 */
package com.elrotix.lcps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One row per saved service: its image, title and address, and a checkbox shown only in delete
 * mode. Checked rows are removed from the caller's own list.
 */
public class MyAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<Map<String, Object>> items;
	private final OnClickListener listener;
	/**
	 * Keyed by identity, not by equals: two rows with equal contents are ticked separately, and a
	 * row map whose contents change is still found.
	 */
	private final Set<Map<String, Object>> checked =
			Collections.newSetFromMap(new IdentityHashMap<Map<String, Object>, Boolean>());
	private boolean checkBoxVisible;

	public MyAdapter(Context context, List<Map<String, Object>> items, OnClickListener listener) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.listener = listener;
	}

	public void setCheckBoxVisible(boolean visible) {
		checkBoxVisible = visible;
		notifyDataSetChanged();
	}

	public void deleteChecked() {
		// Removing through the iterator avoids a ConcurrentModificationException. The removal
		// edits the list passed to the constructor, which the caller still holds.
		for (Iterator<Map<String, Object>> it = items.iterator(); it.hasNext();) {
			if (checked.contains(it.next())) {
				it.remove();
			}
		}
		checked.clear();
		notifyDataSetChanged();
	}

	public void clearChecked() {
		checked.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item, parent, false);
		}
		// Each row map needs an Integer drawable id under "image" and Strings under "title" and
		// "info". Other types fail the casts below.
		final Map<String, Object> item = items.get(position);
		((ImageView) convertView.findViewById(R.id.image)).setImageResource((Integer) item.get("image"));
		((TextView) convertView.findViewById(R.id.title)).setText((String) item.get("title"));
		((TextView) convertView.findViewById(R.id.info)).setText((String) item.get("info"));
		CheckBox box = (CheckBox) convertView.findViewById(R.id.checkbox);
		// A recycled view still carries the listener of the row it showed before. Removing it
		// first keeps setChecked from adding or removing that other row's map.
		box.setOnCheckedChangeListener(null);
		box.setChecked(checked.contains(item));
		box.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
		box.setOnClickListener(listener);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checked.add(item);
				} else {
					checked.remove(item);
				}
			}
		});
		return convertView;
	}
}
