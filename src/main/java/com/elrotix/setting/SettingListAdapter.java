/*
 * Adapts a mutable list of SetObject rows for a list view, mixing section separators with setting
 * rows. Separators are tracked two ways: by object in mSeparatorList, which picks layout and view
 * type, and by index in mSeparatorsSet, which disables them. The constructor appends a separator
 * and one setting row to the caller's own list, so that list changes in place. getView inflates
 * one layout per type and caches a setting row's child views in a SetHolderView tag.
 */
package com.elrotix.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrotix.lcps.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class SettingListAdapter extends BaseAdapter {
	Context mContext;
	List<SetObject> mListItems;
	List<SetObject> mSeparatorList = new ArrayList<>();
	private LayoutInflater mLayoutInflater;
	/**
	 * These indexes stay correct only while items are appended at the end, since nothing here
	 * updates them when positions shift.
	 */
	private TreeSet<Integer> mSeparatorsSet = new TreeSet<>();

	public SettingListAdapter(Context context,List<SetObject> list) {
		mContext = context;
		mListItems = list;
		mLayoutInflater = LayoutInflater.from(context);
		
		addSeparatorItem("关于我们");
		SetObject temp = new SetObject(null, "检测更新", null);
		mListItems.add(temp);
	}
	

	public void addItem(Map<String, Object> map) {
		String tag = (String) map.get("tag");
	}
	
	public void addSeparatorItem(String separatorName) {
		SetObject temp =  new SetObject(null, separatorName, null);
		mSeparatorList.add(temp);
		mListItems.add(temp);
		// Size minus one is the index just appended; with three items already present, the
		// separator lands at index 3.
		mSeparatorsSet.add(mListItems.size() - 1);
		notifyDataSetChanged();
	}
	
	
	
	@Override
	public int getItemViewType(int position) {
		// Separators get their own type, so a recycled separator view is never handed to a
		// setting row, whose holder it lacks.
		return mSeparatorList.contains(mListItems.get(position)) ? 1 : 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getCount() {
		return mListItems.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SetHolderView setHolderView = null;
		// contains uses equals, which SetObject does not override, so only the objects added as
		// separators match, not other rows with the same text.
		boolean isSeparator = mSeparatorList.contains(mListItems.get(position));
		
		if (convertView == null) {
			if (isSeparator) {
				convertView = mLayoutInflater.inflate(R.layout.set_sparator_item, null);
				convertView.setBackgroundColor(0x91BFBFBF);
			} else {
				convertView = mLayoutInflater.inflate(R.layout.setting_list_item, null);
				setHolderView = new SetHolderView();
				
				setHolderView.imageView = convertView.findViewById(R.id.image_left);
				setHolderView.textView  = convertView.findViewById(R.id.text_set_title);
				setHolderView.textViewSelected = convertView.findViewById(R.id.text_set_selected);
				setHolderView.button    = convertView.findViewById(R.id.button_input_icon);
				convertView.setTag(setHolderView);
			}
		} else {
			// Separator views carry no holder tag, so the tag is read only for setting rows;
			// separate view types keep a recycled separator from reaching this branch.
			if (!isSeparator)
				setHolderView = (SetHolderView) convertView.getTag();
		}
		
		
		if (!isSeparator) {
			if (mListItems.get(position).getSelectedStr() != null) {
				setHolderView.textViewSelected.setVisibility(View.VISIBLE);
				setHolderView.textViewSelected.setText(mListItems.get(position).getSelectedStr());
			} else {
				setHolderView.textViewSelected.setVisibility(View.GONE);
			}
			setHolderView.textView.setText(mListItems.get(position).getTextStr());
		}
		
		return convertView;
	}
	
	
	@Override
	public boolean isEnabled(int position) {
		// Separator positions return false so they cannot be clicked or selected; every other
		// position defers to BaseAdapter, which reports true.
		return mSeparatorsSet.contains(position) ? false : super.isEnabled(position);
	}
}
