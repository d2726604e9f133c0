// Stand-in for the distribution service's SDK (update checks). Its update server can't be had:
// the newest build's description, {"versionCode":N,"downloadURL":"..."}, is read from the system
// property "pgyer.update", whose address points at this machine. With none, or with a versionCode
// not above the installed one, there is no update.
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

public class PgyUpdateManager {
	public static final String PROPERTY = "pgyer.update";

	public static void register(Activity activity, UpdateManagerListener listener) {
		String result = System.getProperty(PROPERTY);
		int newest = -1;
		int installed = 0;
		try {
			installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			if (result != null) {
				newest = new JSONObject(result).getInt("versionCode");
			}
		} catch (Exception e) {
			Log.w("PgyUpdateManager", "no update information", e);
		}
		if (newest > installed) {
			listener.onUpdateAvailable(result);
		} else {
			listener.onNoUpdateAvailable();
		}
	}
}
