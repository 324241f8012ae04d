/*
 * Robolectric tests of ScanProgress, which matches the launcher labels of installed apps against
 * the names stored in AntivirusDB. Before each test, "Flashlight Spy" is stored and a "Notes" app
 * is installed. scanToEnd advances the main looper by ten seconds of virtual time so that the
 * timed scan completes. A match is saved in the Pref_mys preferences and opens VirusPopup and
 * ScanResultFinal. With no match, ScanResult2 opens with isToLoadAdd set. Cancel saves the partial
 * count and a date, then opens ScanStatus.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 8: the label scan against the names in AntivirusDB. */
@RunWith(RobolectricTestRunner.class)
public class ScanProgressTest {

	@Before
	public void apps() {
		new AntivirusDB(app()).openDataBase("Flashlight Spy");
		// A label gives the package a launcher entry, which is what the label scan walks.
		TestHost.install("com.notes", "Notes", false);
	}

	private static ShadowActivity scanToEnd() {
		ScanProgress screen = Robolectric.buildActivity(ScanProgress.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		return shadowOf(screen);
	}

	@Test
	public void matchedLabelIsStoredAndShown() {
		// Its label equals the stored name exactly, so it is the one match.
		TestHost.install("com.flashlight.spy", "Flashlight Spy", false);
		ShadowActivity screen = scanToEnd();
		SharedPreferences found = app().getSharedPreferences(ScanProgress.Pref_mys, 0);
		// The package name and the matched label are stored under separate keys.
		assertEquals("com.flashlight.spy", found.getString("VirusString", ""));
		assertEquals("Flashlight Spy", found.getString("VirusName", ""));
		// The latest first: VirusPopup opens above ScanResultFinal.
		assertEquals(VirusPopup.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
		assertEquals(ScanResultFinal.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noMatchOpensCleanResult() {
		ShadowActivity screen = scanToEnd();
		Intent next = screen.getNextStartedActivity();
		assertEquals(ScanResult2.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isToLoadAdd", false));
		// The count is stored as a string, not as a number.
		assertEquals("2", app().getSharedPreferences(ScanProgress.PREF_NAME, 0).getString("ScannedApps", ""));
	}

	@Test
	public void cancelStoresThePartialCountAndBackIsIgnored() {
		ScanProgress screen = Robolectric.buildActivity(ScanProgress.class).setup().get();
		// Two seconds of virtual time leave the scan partway through, with one app counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		screen.onBackPressed();
		// Back is swallowed: the screen keeps running instead of finishing.
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.ScanningCancle).performClick();
		SharedPreferences detail = app().getSharedPreferences(ScanProgress.PREF_NAME, 0);
		// Cancel stores the count reached so far, not the total.
		assertEquals("1", detail.getString("ScannedApps", ""));
		assertTrue(detail.getString("Date", "").length() > 0);
		assertEquals(ScanStatus.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
