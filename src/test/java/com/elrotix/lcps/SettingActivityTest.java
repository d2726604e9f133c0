/*
 * Tests SettingActivity's four-row list under Robolectric. The resolution and channel choices are
 * checked against the service's CPU count and channel status, saved under CONST keys, and
 * preselected on the next start. The update row, the separator row, a helper dialog, setMargins
 * and the private getStats parser are also tested. Dialogs are reached through the latest
 * AlertDialog that Robolectric saw.
 */
package com.elrotix.lcps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrotix.data.SharedPreUtil;
import com.elrotix.util.CONST;

import java.io.IOException;
import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends ServiceTestBase {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void pointAtService() {
		SharedPreUtil.put(app, "httpUrl", url);
	}

	private static SettingActivity start() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static ListView settings(SettingActivity a) {
		return (ListView) a.findViewById(R.id.list_settings);
	}

	/**
	 * Passes pos as both position and id. It returns the latest dialog, which is an earlier one
	 * when the click opened none, as with the update row when no update is offered.
	 */
	private static AlertDialog clickRow(SettingActivity a, int pos) {
		ListView list = settings(a);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String selected(SettingActivity a, int pos) {
		ListView list = settings(a);
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.text_set_selected)).getText().toString();
	}

	private static void choose(AlertDialog dialog, int which) {
		ListView choices = dialog.getListView();
		choices.performItemClick(choices.getAdapter().getView(which, null, choices), which, which);
	}

	@Test
	public void resolutionPastTheFirstNeedsEightCpusAndIsSavedAndPreselected() {
		SettingActivity a = start();
		assertEquals("640x360", selected(a, 0));
		AlertDialog chooser = clickRow(a, 0);
		choose(chooser, 1); // no count stored: 4 CPUs
		// The refusal shows a second dialog titled 失败 and leaves the saved resolution index at 0.
		// The chooser stays open, so it is reused below.
		assertEquals("失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(0, SharedPreUtil.get(app, CONST.fenIDKey, 0));

		SharedPreUtil.put(app, CONST.cpuKey, 8);
		choose(chooser, 1);
		assertFalse(chooser.isShowing());
		assertEquals(1, SharedPreUtil.get(app, CONST.fenIDKey, 0));
		assertEquals("1280x720", selected(a, 0));

		// A new activity reading the same preferences shows the saved choice in the row and checks
		// it in the chooser.
		SettingActivity again = start();
		assertEquals("1280x720", selected(again, 0));
		assertEquals(1, clickRow(again, 0).getListView().getCheckedItemPosition());
	}

	@Test
	public void channelDialogGreysChannelsInUseAndSavesAndPreselectsThePick() {
		SettingActivity a = start();
		assertEquals("自动 ", selected(a, 1));
		AlertDialog dialog = clickRow(a, 1);
		RadioGroup group = (RadioGroup) dialog.findViewById(R.id.radiogroup_dialog);
		// Four buttons: the three channels of the default state and, last, the auto choice, which
		// is checked when nothing is saved.
		assertEquals(4, group.getChildCount());
		// Channel 1 is in use in the default state, so its button is greyed and cannot be clicked.
		assertFalse(group.getChildAt(1).isClickable());
		assertEquals(0xff999999, ((RadioButton) group.getChildAt(1)).getCurrentTextColor());
		assertTrue(((RadioButton) group.getChildAt(3)).isChecked());

		group.getChildAt(2).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, SharedPreUtil.get(app, CONST.channelKey, CONST.autoChannelId));
		assertEquals("通道2", selected(a, 1));

		SettingActivity again = start();
		assertEquals("通道2", selected(again, 1));
		group = (RadioGroup) clickRow(again, 1).findViewById(R.id.radiogroup_dialog);
		assertTrue(((RadioButton) group.getChildAt(2)).isChecked());
	}

	@Test
	public void settingsOpenWhenTheStatusFailsOrNoLongerHasTheSavedChannel() throws IOException {
		SharedPreUtil.put(app, CONST.channelKey, 2);
		// The status now has only two flags, so the saved channel 2 no longer exists. The activity
		// must still open, with the row's selected text hidden.
		setState("sourcePublishStatus=false,true");
		SettingActivity a = start();
		assertEquals(View.GONE, settings(a).getAdapter().getView(1, null, settings(a)).findViewById(R.id.text_set_selected).getVisibility());

		// With the status call failing, the dialog still opens with one button fewer, and channel
		// 1 stays clickable because no channel is known to be in use.
		setState("code=1");
		RadioGroup group = (RadioGroup) clickRow(a, 1).findViewById(R.id.radiogroup_dialog);
		assertEquals(3, group.getChildCount());
		assertTrue(group.getChildAt(1).isClickable());

		SharedPreUtil.put(app, CONST.channelKey, CONST.autoChannelId);
		assertEquals("自动 ", selected(start(), 1));
	}

	@Test
	public void updateRowOffersTheDownloadOrSaysTheVersionIsCurrent() {
		SettingActivity a = start();
		clickRow(a, 3);
		assertEquals("当前版本是最新版本", ShadowToast.getTextOfLatestToast());

		offerUpdate();
		// With an update offered, the same row opens the 更新提醒 dialog instead of the toast.
		AlertDialog dialog = clickRow(a, 3);
		assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
		confirmDownload(a, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void customDialog2ListsEachChannelOnceAndSetMarginsMovesAView() {
		SettingActivity a = start();
		// The method is called twice, yet the list has 3 rows, so a second call does not append
		// the channels again.
		a.createCustomDialog2();
		a.createCustomDialog2();
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.list_dialog);
		ListAdapter channels = list.getAdapter();
		assertEquals(3, channels.getCount());
		assertEquals("通道1", ((TextView) channels.getView(1, null, list)).getText().toString());
		assertEquals(0xff999999, ((TextView) channels.getView(1, null, list)).getCurrentTextColor());
		assertTrue(((TextView) channels.getView(0, null, list)).getCurrentTextColor() != 0xff999999);

		View view = new View(a);
		view.setLayoutParams(new LinearLayout.LayoutParams(10, 10));
		// The four numbers land as the left, top, right and bottom margins, in that order.
		a.setMargins(view, 1, 2, 3, 4);
		ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		assertArrayEquals(new int[] { 1, 2, 3, 4 },
				new int[] { margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin });
	}

	@Test
	public void statusParsingKeepsFlagsUpToTheFirstNonBoolean() throws Exception {
		Method getStats = SettingActivity.class.getDeclaredMethod("getStats", String.class);
		getStats.setAccessible(true);
		SettingActivity a = start();
		assertArrayEquals(new boolean[] { true, false }, (boolean[]) getStats.invoke(a, "[true,false]"));
		// Traced: true is kept, then 1 is not a boolean so parsing stops, and the array keeps its
		// length of 3 with the rest left false.
		assertArrayEquals(new boolean[] { true, false, false }, (boolean[]) getStats.invoke(a, "[true,1,true]"));
		assertArrayEquals(new boolean[0], (boolean[]) getStats.invoke(a, ""));
		// The cast makes invoke pass one null argument rather than a null argument array.
		assertArrayEquals(new boolean[0], (boolean[]) getStats.invoke(a, (Object) null));
	}

	@Test
	public void scrollingUpPastTheSeparatorGivesTheFirstRowItsOwnView() {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).create();
		ListView list = settings(controller.get());
		// A 10 px tall list with the separator selected starts scrolled down. Layout happens only
		// at visible(), after the height is set.
		list.getLayoutParams().height = 10;
		list.setSelection(2);
		controller.start().resume().visible();
		for (int i = 0; i < 40; i++) {
			// 40 steps of -5 px scroll up 200 px, enough to bring row 0 back into view.
			list.scrollListBy(-5);
		}
		assertEquals(0, list.getFirstVisiblePosition());
		// The top child has a title view, so row 0 got a settings row view rather than a recycled
		// separator view.
		assertEquals("设置分辨率", ((TextView) list.getChildAt(0).findViewById(R.id.text_set_title)).getText().toString());
	}

	@Test
	public void separatorRowIsDisabledAndDrawnWithoutTheItemViews() {
		ListView list = settings(start());
		ListAdapter rows = list.getAdapter();
		assertEquals(4, rows.getCount());
		assertFalse(rows.isEnabled(2));
		assertTrue(rows.isEnabled(3));
		assertNull(rows.getView(2, null, list).findViewById(R.id.text_set_title));
		View update = rows.getView(3, null, list);
		assertEquals("检测更新", ((TextView) update.findViewById(R.id.text_set_title)).getText().toString());
		assertEquals(View.GONE, update.findViewById(R.id.text_set_selected).getVisibility());
	}
}
