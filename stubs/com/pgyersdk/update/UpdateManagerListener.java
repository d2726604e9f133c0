// Stand-in for the distribution service's SDK (update checks), which no registry serves.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

	/** result is the newest build's description, {"versionCode":N,"downloadURL":"..."}. */
	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	public static AppBean getAppBeanFromString(String result) {
		try {
			return new AppBean(new JSONObject(result).getString("downloadURL"));
		} catch (JSONException e) {
			throw new IllegalArgumentException(result, e);
		}
	}

	/** Hands the download address to whatever opens it (a browser on a device). */
	public static void startDownloadTask(Activity activity, String downloadURL) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
	}
}
