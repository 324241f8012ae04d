/*
 * Robolectric tests of ScanStatus, the home screen. It shows the last scan from its PREF_NAME
 * preferences and the last update date from the "Agreement" preferences. The first test fills both
 * stores and checks that each value appears. It also checks that the scan menu opens
 * ScanResultFinal and finishes the screen. The second test checks that each field falls back to
 * its own placeholder when only its own data is missing, and that the update menu opens UpdateApp.
 * No server is started here.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the home status. The first-run panel is StartTest's. */
@RunWith(RobolectricTestRunner.class)
public class ScanStatusTest {

	private static String text(ScanStatus screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredScanAndUpdateAndOpensScan() {
		app().getSharedPreferences(ScanStatus.PREF_NAME, 0).edit().putString("Date", "01/02/2026 at 10:00am")
				.putString("ScannedApps", "5").putString("malwareCount", "(1) malware detected").commit();
		app().getSharedPreferences("Agreement", 0).edit().putString("UpdateDate", "02/02/2026").commit();
		ScanStatus screen = Robolectric.buildActivity(ScanStatus.class).setup().get();
		// With stored data, the main panel is shown rather than the first-run panel.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.llMain).getVisibility());
		assertEquals("01/02/2026 at 10:00am", text(screen, R.id.datevalue));
		// The stored "5" is wrapped as "(5 applications scanned)".
		assertEquals("(5 applications scanned)", text(screen, R.id.scanappvalue));
		assertEquals("(1) malware detected", text(screen, R.id.statusvalue));
		assertEquals("02/02/2026", text(screen, R.id.lastvirusupdatevalue));

		screen.findViewById(R.id.scanmenu).performClick();
		assertEquals(ScanResultFinal.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Opening the scan screen also finishes the home screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachPartHasItsOwnPlaceholderAndUpdateOpens() {
		app().getSharedPreferences("Agreement", 0).edit().putString("UpdateDate", "02/02/2026").commit();
		ScanStatus screen = Robolectric.buildActivity(ScanStatus.class).setup().get();
		// An update date alone still shows the main panel, with the scan field on its placeholder.
		assertEquals("No scan completed!", text(screen, R.id.statusvalue));

		// Now only a scan date is stored, so the update field takes its own placeholder.
		app().getSharedPreferences("Agreement", 0).edit().clear().commit();
		app().getSharedPreferences(ScanStatus.PREF_NAME, 0).edit().putString("Date", "01/02/2026 at 10:00am").commit();
		screen = Robolectric.buildActivity(ScanStatus.class).setup().get();
		assertEquals("No Previous Update", text(screen, R.id.lastvirusupdatevalue));

		screen.findViewById(R.id.updatemenu).performClick();
		assertEquals(UpdateApp.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
