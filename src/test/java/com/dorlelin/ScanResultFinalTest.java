/*
 * Robolectric tests of ScanResultFinal, whose scan runs through an OpenAVLService bound with
 * bindService. Before each test, a user app and a system app are installed, the engine library is
 * filled from the local server, and the service is made reachable for binding. choose taps the
 * scan button and one dialog button. The tests then treat the scan button's return to the enabled
 * state as the end of a scan. Each result is read back from the ScanDetail preferences, under the
 * keys Date, ScannedApps and malwareCount.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static com.dorlelin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: the engine scan through the bound OpenAVLService. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultFinalTest {

	@BeforeClass
	public static void server() throws Exception {
		TestHost.startServer("", "1", "3\ncom.bad.app\ncom.bad.system\n");
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	@Before
	public void apps() {
		// A null label means no launcher entry; the package is only visible to the package
		// manager.
		TestHost.install("com.good.app", null, false);
		TestHost.install("com.bad.system", null, true);
		// The library is loaded before any screen opens, so every scan here uses the server's
		// package list.
		TestHost.updateEngineLibrary();
		TestHost.serviceForBinding();
	}

	/** Never destroyed: its onDestroy sends KILL, which exits the process. */
	private ScanResultFinal open() {
		ScanResultFinal screen = Robolectric.buildActivity(ScanResultFinal.class).setup().get();
		// Idling lets the service connection callbacks run before any tap.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void choose(ScanResultFinal screen, int button) {
		screen.findViewById(R.id.finalscan).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		// Up to the click's own task: the scan request is sent, not yet handled.
		for (int i = 0; i < 20 && screen.findViewById(R.id.finalscan).isEnabled(); i++) {
			// Running one task at a time stops the test just after the request is sent. This lets
			// stopRequestEndsTheScanAndStoresNothing send STOP_SCAN while the scan is still
			// pending. The cap of 20 tasks turns a button that never disables into an assertion
			// failure instead of an endless loop.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertFalse(screen.findViewById(R.id.finalscan).isEnabled());
	}

	private static SharedPreferences scanDetail() {
		return app().getSharedPreferences(ScanResultFinal.PREF_NAME, 0);
	}

	@Test
	public void fastAndDeepScanStoreAndShowTheResult() {
		TestHost.install("com.bad.app", null, false);
		ScanResultFinal screen = open();
		// The positive button finds only com.bad.app: "(1) malware detected".
		choose(screen, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> screen.findViewById(R.id.finalscan).isEnabled());
		// Prints the stored scan details to the test output.
		System.out.println(scanDetail().getAll());
		assertEquals("(1) malware detected", scanDetail().getString("malwareCount", ""));
		String count = scanDetail().getString("ScannedApps", "");
		assertEquals("(" + count + " applications scanned)",
				((TextView) screen.findViewById(R.id.noofapp)).getText().toString());
		assertEquals(scanDetail().getString("Date", ""),
				((TextView) screen.findViewById(R.id.statusti)).getText().toString());

		// The negative button also reaches the system package com.bad.system, so it finds two and
		// counts more apps than the first scan.
		choose(screen, AlertDialog.BUTTON_NEGATIVE);
		waitFor(() -> screen.findViewById(R.id.finalscan).isEnabled());
		assertEquals("(2) malware detected", scanDetail().getString("malwareCount", ""));
		assertTrue(Integer.parseInt(scanDetail().getString("ScannedApps", "")) > Integer.parseInt(count));

		// A fresh ScanStatus reads the same preferences, so it shows the latest result.
		String status = Screens.text(Robolectric.buildActivity(ScanStatus.class).setup().get());
		assertTrue(status, status.contains("(2) malware detected"));
	}

	@Test
	public void scanWithNoListedPackageStoresNoMalware() {
		ScanResultFinal screen = open();
		choose(screen, AlertDialog.BUTTON_POSITIVE);
		waitFor(() -> screen.findViewById(R.id.finalscan).isEnabled());
		// com.bad.system is installed and listed, but the positive-button scan still reports
		// nothing.
		assertEquals("No malware or spyware detected", scanDetail().getString("malwareCount", ""));
	}

	@Test
	public void stopRequestEndsTheScanAndStoresNothing() {
		TestHost.install("com.bad.app", null, false);
		ScanResultFinal screen = open();
		choose(screen, AlertDialog.BUTTON_POSITIVE);
		// STOP_SCAN sent before the scan is handled leaves Date empty, so no result is written.
		screen.request(ScanResultFinal.STOP_SCAN);
		waitFor(() -> screen.findViewById(R.id.finalscan).isEnabled());
		assertEquals("", scanDetail().getString("Date", ""));
	}

	@Test
	public void viewMalwareAndBack() {
		ScanResultFinal screen = open();
		SharedPreferences virus = app().getSharedPreferences(ScanResultFinal.PREFS_VIRUS, 0);
		// NoOfVirus is stored as a string. "0" gives a toast and opens nothing, while "1" opens
		// VirusPopup.
		virus.edit().putString("NoOfVirus", "0").commit();
		screen.findViewById(R.id.clicktoview).performClick();
		assertEquals("All malware apps have already been removed.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());

		virus.edit().putString("NoOfVirus", "1").commit();
		screen.findViewById(R.id.clicktoview).performClick();
		assertEquals(VirusPopup.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Back opens ScanStatus and finishes this screen.
		screen.onBackPressed();
		Intent back = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScanStatus.class.getName(), back.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
