/*
 * Opens VirusPopup with a list of flagged apps seeded into shared preferences and checks the rows
 * it shows, the count it saves and what its two buttons do. The first test seeds two installed
 * packages, taps remove now, then answers the uninstall request twice: cancelled while com.a is
 * still installed, then OK after com.a has been removed. The rows and stored strings shrink only
 * after that second answer. The second test stores nothing and expects a toast and no uninstall
 * request.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the flagged apps. */
@RunWith(RobolectricTestRunner.class)
public class VirusPopupTest {

	/**
	 * The test seeds VirusString (package names) and VirusName (labels) in this file, each joined
	 * by '#', with entries at the same position belonging together.
	 */
	private static SharedPreferences found() {
		return app().getSharedPreferences(VirusPopup.Pref_mys, 0);
	}

	/**
	 * The count is kept as a string in a separate file, so "" means the screen never wrote it.
	 */
	private static String noOfVirus() {
		return app().getSharedPreferences(VirusPopup.PREFS_VIRUS, 0).getString("NoOfVirus", "");
	}

	@Test
	public void removeNowUninstallsTheFirstAndDropsItOnceGone() {
		// Both packages are installed so the package manager knows them; later the test removes
		// com.a to mark it as uninstalled.
		TestHost.install("com.a", null, false);
		TestHost.install("com.b", null, false);
		// Position 0 pairs com.a with App A, and position 1 pairs com.b with App B.
		found().edit().putString("VirusString", "com.a#com.b").putString("VirusName", "App A#App B").commit();
		VirusPopup popup = Robolectric.buildActivity(VirusPopup.class).setup().get();
		ListView rows = (ListView) popup.findViewById(R.id.lstVirus);
		assertEquals(2, rows.getAdapter().getCount());
		Map<?, ?> first = (Map<?, ?>) rows.getAdapter().getItem(0);
		assertEquals("App A", first.get("VirusName"));
		// Each row also carries today's date, formatted as dd/MM/yyyy.
		assertEquals(TestHost.today(), first.get("ScanningDate"));
		assertEquals("2", noOfVirus());

		// Remove now acts on the first row: it starts ACTION_DELETE for package:com.a with request
		// code 10.
		popup.findViewById(R.id.removenow).performClick();
		ShadowActivity.IntentForResult uninstall = shadowOf(popup).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_DELETE, uninstall.intent.getAction());
		assertEquals("package:com.a", uninstall.intent.getDataString());
		assertEquals(10, uninstall.requestCode);

		// A cancelled result keeps both rows while com.a is still installed.
		shadowOf(popup).receiveResult(uninstall.intent, Activity.RESULT_CANCELED, null);
		assertEquals(2, ((ListView) popup.findViewById(R.id.lstVirus)).getAdapter().getCount());

		shadowOf(app().getPackageManager()).removePackage("com.a");
		shadowOf(popup).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
		rows = (ListView) popup.findViewById(R.id.lstVirus);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("App B", ((Map<?, ?>) rows.getAdapter().getItem(0)).get("VirusName"));
		// Both stored strings lose com.a's entry, and the count falls from "2" to "1".
		assertEquals("com.b", found().getString("VirusString", ""));
		assertEquals("App B", found().getString("VirusName", ""));
		assertEquals("1", noOfVirus());

		popup.findViewById(R.id.removelater).performClick();
		assertTrue(popup.isFinishing());
	}

	@Test
	public void nothingStoredShowsToast() {
		VirusPopup popup = Robolectric.buildActivity(VirusPopup.class).setup().get();
		// With nothing seeded, the screen still writes a count of "0".
		assertEquals("0", noOfVirus());
		popup.findViewById(R.id.removenow).performClick();
		assertEquals("All malware apps have already been removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(popup).getNextStartedActivityForResult());
	}
}
