/*
 * Fragment whose view is inflated from R.layout.fg1. showWindows inflates the dropdown layout and
 * fills its ListView with two fixed strings through an ArrayAdapter using the platform's simple
 * list item row.
 */
package com.elrotix.myview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrotix.lcps.R;

public class Fragment1 extends Fragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fg1, container, false);
    }

    public void showWindows(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With a null parent, layout params from the XML root are not applied to inflate2.
        LinearLayout inflate2 = (LinearLayout) layoutInflater.inflate(R.layout.mypinner_dropdown, null);
        ListView listView = inflate2.findViewById(R.id.listView);
        final String[] strs = new String[]{"全国", "北京"};
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, strs);
        listView.setAdapter(stringArrayAdapter);
    }

}
