/*
 * Stores a list of string-keyed maps under one preferences key as a single JSON array string,
 * through SharedPreUtil. saveInfo writes every map as one JSON object and replaces whatever was
 * stored under the key. getInfo parses that string back into new HashMaps, in the same order.
 */
package com.elrotix.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps a list of maps as a JSON array in SharedPreferences. Integer and String values come
 * back with their types, so a reloaded map equals the one that was saved.
 */
public class DataTools {

	/** A mutable list, empty when nothing is stored under key. */
	public static List<Map<String, Object>> getInfo(Context context, String key) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			// The "[]" default makes a missing key parse to an empty array. Because the default is
			// a String, SharedPreUtil reads the key with getString.
			JSONArray array = new JSONArray((String) SharedPreUtil.get(context, key, "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				for (Iterator<String> it = obj.keys(); it.hasNext();) {
					String name = it.next();
					map.put(name, obj.get(name));
				}
				list.add(map);
			}
		} catch (JSONException e) {
			// A bad element ends the loop, so the list keeps only the maps parsed before it. A
			// stored string that is not an array at all gives an empty list.
			e.printStackTrace();
		}
		return list;
	}

	public static void saveInfo(Context context, String key, List<Map<String, Object>> list) {
		JSONArray array = new JSONArray();
		for (Map<String, Object> map : list) {
			array.put(new JSONObject(map));
		}
		SharedPreUtil.put(context, key, array.toString());
	}
}
