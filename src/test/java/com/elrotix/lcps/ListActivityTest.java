/*
 * Tests ListActivity end to end under Robolectric against the local service. It covers the saved
 * list surviving restarts, scanning a code to add or replace a service, and tapping a row to open
 * MainActivity and then SettingActivity. It also covers deleting rows in long-press mode and
 * renaming through pull-to-refresh. Rows are read back through the adapter, and the saved list
 * through DataTools under "lcpschannels".
 */
package com.elrotix.lcps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotix.data.DataTools;
import com.elrotix.data.SharedPreUtil;
import com.elrotix.myview.MyListView;
import com.elrotix.util.CONST;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest extends ServiceTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Builds a row map in the shape MyAdapter reads, with an Integer drawable id under "image".
	 */
	private static Map<String, Object> service(String title, String info) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", R.drawable.ic_launcher);
		map.put("title", title);
		map.put("info", info);
		map.put("detail", "jinru");
		return map;
	}

	private void save(Map<String, Object>... services) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> map : services) {
			list.add(map);
		}
		DataTools.saveInfo(app, "lcpschannels", list);
	}

	/** Starts the launcher activity as the manifest names it. */
	private ListActivity start() {
		// Launching through the manifest's launch intent also checks that ListActivity is the
		// app's launcher entry.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(ListActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(ListActivity.class, launch).setup().get();
	}

	private static MyListView list(Activity a) {
		return (MyListView) a.findViewById(R.id.freelook_listview);
	}

	/** The row view of listItems[index]; row 0 of the list is the refresh header. */
	private static View row(Activity a, int index) {
		ListView list = list(a);
		// A fresh view is built on each call, so what it shows comes from the adapter's state and
		// not from an earlier view.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static String title(Activity a, int index) {
		return ((TextView) row(a, index).findViewById(R.id.title)).getText().toString();
	}

	private List<Map<String, Object>> saved() {
		return DataTools.getInfo(app, "lcpschannels");
	}

	@Test
	public void startShowsSavedServicesAgainAfterRestartAndChecksForUpdate() {
		assertTrue(app instanceof LCPSApplication);
		save(service("Studio A", url));
		// Two runs, each finishing its activity, show that the list comes from storage and not
		// from one activity's memory.
		for (int run = 0; run < 2; run++) {
			ListActivity a = start();
			// The count includes the header row, so 2 means one saved service.
			assertEquals(2, list(a).getCount());
			assertEquals("Studio A", title(a, 0));
			a.finish();
		}
		// Reloaded entries keep their types, so an identical rescan is still recognised.
		assertEquals(service("Studio A", url), saved().get(0));
		assertTrue(ShadowLog.getLogsForTag("ListActivity").stream().anyMatch(l -> l.msg.equals("onNoUpdateAvailable")));
	}

	@Test
	public void scanAddsOnlyConfirmedServicesAndReplacesARescannedAddress() throws Exception {
		ListActivity a = start();
		a.findViewById(R.id.iv_scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		// The scan result carries the address under the "result" extra. Once the service confirms
		// it, the address and the service's cpuCount of 8 are stored.
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", url));
		assertEquals(url, SharedPreUtil.get(app, "httpUrl", ""));
		assertEquals(8, SharedPreUtil.get(app, CONST.cpuKey, 4));
		assertEquals("Studio A", title(a, 0));

		setState("instanceName=Studio B");
		// Scanning the same address again, now named Studio B, replaces the row. A failing service
		// at another address and a cancelled scan then each leave the list unchanged, as the
		// counts below show.
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", url));
		setState("code=1");
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", url + "/other"));
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);

		assertEquals(2, list(a).getCount());
		assertEquals("Studio B", title(a, 0));
		assertEquals(1, saved().size());
		assertEquals("Studio B", saved().get(0).get("title"));
	}

	@Test
	public void tapStoresTheAddressAndOpensMainActivityWhichOpensSettings() {
		save(service("Studio A", "http://127.0.0.1:1"), service("Studio B", url));
		ListActivity a = start();
		// Position 2 is listItems[1], because the header takes position 0. The row's "info", the
		// address, becomes "sid".
		list(a).performItemClick(row(a, 1), 2, 0);
		assertEquals(url, SharedPreUtil.get(app, "sid", ""));
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
		assertEquals(url, ((TextView) main.findViewById(R.id.text_sid)).getText().toString());
		main.findViewById(R.id.button_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDeletesCheckedRowsAndAnyKeyLeavesDeleteMode() {
		save(service("Studio A", url), service("Studio B", "http://127.0.0.1:1"));
		ListActivity a = start();
		MyListView list = list(a);
		View about = a.findViewById(R.id.button_aboutus);
		View delete = a.findViewById(R.id.btn_delete);

		// Consumed, so the release does not open the row too.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row(a, 0), 1, 0));
		assertEquals(View.GONE, about.getVisibility());
		assertEquals(View.VISIBLE, delete.getVisibility());
		// A new row view shows the checkbox, since delete mode redraws every row. Ticking it and
		// then deleting removes Studio A from the screen and from storage, and leaves delete mode.
		CheckBox box = (CheckBox) row(a, 0).findViewById(R.id.checkbox);
		assertEquals(View.VISIBLE, box.getVisibility());
		box.performClick();
		delete.performClick();
		assertEquals(View.VISIBLE, about.getVisibility());
		assertEquals(1, saved().size());
		assertEquals("Studio B", saved().get(0).get("title"));
		assertEquals(View.GONE, row(a, 0).findViewById(R.id.checkbox).getVisibility());

		list.getOnItemLongClickListener().onItemLongClick(list, row(a, 0), 1, 0);
		row(a, 0).findViewById(R.id.checkbox).performClick();
		// Back is consumed in delete mode: the activity keeps running, the tick is cleared and
		// nothing is deleted.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, delete.getVisibility());
		assertEquals(View.VISIBLE, about.getVisibility());
		assertFalse(((CheckBox) row(a, 0).findViewById(R.id.checkbox)).isChecked());
		assertEquals(1, saved().size());
	}

	@Test
	public void pullingDownRefreshesEachNameAndSavesThem() throws Exception {
		save(service("Old name", url));
		ListActivity a = start();
		setState("instanceName=Studio B");
		MyListView list = list(a);
		long now = SystemClock.uptimeMillis();
		// A 590 px pull, from y=10 to y=600, starting at the top passes the header height, so the
		// release starts a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
		// The refresh finishes later. This loop polls for up to about 10 s (100 × 100 ms), idling
		// the main looper each time so that work posted to it runs.
		for (int i = 0; i < 100 && !"Studio B".equals(title(a, 0)); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Studio B", title(a, 0));
		// The new name is saved as well as shown.
		assertEquals("Studio B", saved().get(0).get("title"));
	}
}
