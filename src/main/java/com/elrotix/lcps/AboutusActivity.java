/*
 * Shows the installed app's version code and name, and asks the Pgyer update service for a newer
 * build when the version label is tapped. getVersion fills both labels once, from the
 * PackageManager entry for this package. checkUpdate registers a listener that either offers a
 * dialog leading to a download or shows a toast saying the version is current.
 */
package com.elrotix.lcps;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class AboutusActivity extends Activity {

	TextView tv_showversion, tv_showversionname;
	TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_aboutus);

		tv_showversion = findViewById(R.id.textview_showversioin);
		tv_showversionname = findViewById(R.id.textview_versionname);
		
		tv_version = findViewById(R.id.textview_version);
		tv_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.textview_version: {
					checkUpdate();
				}
				default:
					break;
				}
			}
		});

		getVersion();
	}

	/**
	 * The label shows "V1.0." followed by the integer version code, so code 7 shows "V1.0.7". If
	 * the lookup throws, both labels keep their layout text.
	 */
	void getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionCode + "";
			tv_showversion.setText("V1.0." + version);
			tv_showversionname.setText(info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each tap registers a new listener. The dialog's positive button carries the cancel label and
	 * only dismisses it, while the negative button, labelled confirm, starts the download from the
	 * AppBean's URL.
	 */
	public void checkUpdate(){
		PgyUpdateManager.register(this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				new AlertDialog.Builder(AboutusActivity.this)
						.setTitle("更新提醒")
						.setMessage("有新的版本，是否更新")
						.setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										startDownloadTask(
												AboutusActivity.this,
												appBean.getDownloadURL());
									}
								}).show();
			}

			@Override
			public void onNoUpdateAvailable() {
				Toast.makeText(AboutusActivity.this, "当前版本是最新版本", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
