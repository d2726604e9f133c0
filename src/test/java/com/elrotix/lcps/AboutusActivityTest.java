/*
 * Drives AboutusActivity under Robolectric. It checks the version texts and the update check on
 * tapping the version, which gives a toast when no update is offered and the download dialog after
 * offerUpdate. It also attaches Fragment1 to a bare FragmentActivity.
 */
package com.elrotix.lcps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elrotix.myview.Fragment1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutusActivityTest extends ServiceTestBase {

	private static String text(AboutusActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheVersionAndChecksForAnUpdateOnTap() {
		AboutusActivity a = Robolectric.buildActivity(AboutusActivity.class).setup().get();
		assertEquals("V1.0.7", text(a, R.id.textview_showversioin));
		assertEquals("1.0.7", text(a, R.id.textview_versionname));

		a.findViewById(R.id.textview_version).performClick();
		assertEquals("当前版本是最新版本", ShadowToast.getTextOfLatestToast());

		offerUpdate();
		a.findViewById(R.id.textview_version).performClick();
		// The negative button of this dialog is the one that confirmDownload taps as the confirm
		// choice.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		confirmDownload(a, dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
	}

	@Test
	public void fragmentShowsItsLayoutAndBuildsTheDropdown() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Fragment1 fragment = new Fragment1();
		// commitNow attaches the fragment synchronously, so its view exists on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertNotNull(fragment.getView());
		// No assertion follows: building the dropdown only has to not throw.
		fragment.showWindows(fragment.getView());
	}
}
