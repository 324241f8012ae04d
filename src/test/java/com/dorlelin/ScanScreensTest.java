/*
 * Robolectric tests of the two result screens, ScanResult2 and ScanResult, of ScanApp, and of two
 * plain screens. Before each test, the preferences hold device id "device-1", a scanned count of 4
 * and a ScanValue of 2. A rescan or scan tap must raise ScanValue to 3 both locally and on the
 * server under that device id. The same tap opens ScanProgress, and back then opens ScanStatus.
 * The server serves no names for the whole class.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static com.dorlelin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;


import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: the result screens, ScanApp and the plain screens. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {

	@BeforeClass
	public static void server() throws Exception {
		TestHost.startServer("", "1", "1\n");
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	@Before
	public void stored() {
		// The server records posted counts under this id, as checked by scanCount("device-1").
		app().getSharedPreferences("UUID", 0).edit().putString("My_UUID", "device-1").commit();
		app().getSharedPreferences("ScanDetail", 0).edit().putString("ScannedApps", "4").commit();
		// Each screen adds one to this value: 2 becomes "3".
		scanUpdate().edit().putString("ScanValue", "2").commit();
	}

	private static SharedPreferences scanUpdate() {
		return app().getSharedPreferences("ScanUpdate", 0);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void assertOpens(Activity screen, Class<?> next) {
		assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	private static void assertBackOpensStatus(Activity screen) {
		screen.onBackPressed();
		assertOpens(screen, ScanStatus.class);
		assertTrue(screen.isFinishing());
	}

	/** After a rescan or scan tap: ScanProgress opens and the stored 2 is stored and posted as 3. */
	private static void assertCountPostedAndBackOpensStatus(Activity screen) {
		// The count is posted off the main thread, so the test waits until ScanProgress has been
		// started.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertOpens(screen, ScanProgress.class);
		assertEquals("3", scanUpdate().getString("ScanValue", ""));
		// Reads what the screen posted for the device, as a string.
		assertEquals("3", TestHost.server.scanCount("device-1"));
		assertBackOpensStatus(screen);
	}

	@Test
	public void cleanResultRescanPostsTheCount() {
		ScanResult2 screen = Robolectric.buildActivity(ScanResult2.class,
				new Intent(app(), ScanResult2.class).putExtra("isToLoadAdd", true)).setup().get();
		// The date line starts with today in dd/MM/yyyy followed by " at " and a time.
		assertTrue(text(screen, R.id.novirusscreen).startsWith(TestHost.today() + " at "));
		assertEquals("(4 applications scanned)", text(screen, R.id.novirusscreen2));
		// Opening the clean result resets the virus count to "0".
		assertEquals("0", app().getSharedPreferences("VirusDetected", 0).getString("NoOfVirus", ""));

		screen.findViewById(R.id.finalscan2).performClick();
		assertCountPostedAndBackOpensStatus(screen);
	}

	@Test
	public void bannerResultRescanAndViewMalware() {
		ScanResult screen = Robolectric.buildActivity(ScanResult.class).setup().get();
		assertTrue(text(screen, R.id.statusti).startsWith(TestHost.today() + " at "));
		assertEquals("(4 applications scanned)", text(screen, R.id.noofapp));

		SharedPreferences virus = app().getSharedPreferences("VirusDetected", 0);
		// With "0", the view tap only toasts; with "2", it opens VirusPopup.
		virus.edit().putString("NoOfVirus", "0").commit();
		screen.findViewById(R.id.clicktoview).performClick();
		assertEquals("All malware apps have already been removed.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		virus.edit().putString("NoOfVirus", "2").commit();
		screen.findViewById(R.id.clicktoview).performClick();
		assertOpens(screen, VirusPopup.class);

		screen.findViewById(R.id.finalscan).performClick();
		assertCountPostedAndBackOpensStatus(screen);
	}

	@Test
	public void scanAppPostsTheNewCount() {
		ScanApp screen = Robolectric.buildActivity(ScanApp.class).setup().get();
		// Opening ScanApp alone leaves the value at 2; only the tap raises it.
		assertEquals("2", scanUpdate().getString("ScanValue", ""));
		screen.findViewById(R.id.Scan).performClick();
		assertCountPostedAndBackOpensStatus(screen);
	}

	@Test
	public void plainScreens() {
		Activity progress = Robolectric.buildActivity(ScanAppActivity.class).setup().get();
		assertNotNull(progress.findViewById(R.id.rlScanProgress));
		Activity splash = Robolectric.buildActivity(SplahScreen.class).setup().get();
		// The splash screen opens nothing and does not finish during setup.
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
