/*
 * Shows the stored "sid" value in a text view and opens SettingActivity when the setting button is
 * tapped.
 */
package com.elrotix.lcps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrotix.data.SharedPreUtil;

/**
 * Shows the service chosen in ListActivity (stored as "sid") and opens its settings.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text is read once, at creation. With no "sid" stored the view shows an empty string.
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.text_sid)).setText((String) SharedPreUtil.get(this, "sid", ""));
		findViewById(R.id.button_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingActivity.class));
			}
		});
	}
}
