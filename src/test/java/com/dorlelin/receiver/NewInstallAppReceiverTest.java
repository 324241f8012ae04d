/*
 * Checks that the receiver registered for ACTION_PACKAGE_ADDED has the engine scan the added
 * package and prints the verdict. It also checks that the receiver prints nothing once the
 * isScanNewInstall setting is false. The server is started once for the class, and the engine
 * library is filled from it before the first broadcast.
 */
package com.dorlelin.receiver;

import static com.dorlelin.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import com.dorlelin.TestHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the install scan, through the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class NewInstallAppReceiverTest {

	@BeforeClass
	public static void server() throws Exception {
		// No virus names, definitions version "1", and an engine library whose first line is its
		// version and whose other lines name flagged packages.
		TestHost.startServer("", "1", "1\ncom.bad.app\n");
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	private BroadcastReceiver receiver;

	/**
	 * Captures System.out around a single onReceive call and restores it in finally, so a throwing
	 * receiver does not leave output redirected.
	 */
	private String broadcastAdded(String packageName) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			receiver.onReceive(app(), new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void addedPackageIsScannedUnlessTurnedOff() {
		// Robolectric registers the manifest's receivers for their actions alone, without the
		// "package" scheme, so the receiver is handed the broadcast itself.
		List<BroadcastReceiver> receivers = shadowOf(app()).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED));
		assertEquals(1, receivers.size());
		receiver = receivers.get(0);
		assertTrue(receiver instanceof NewInstallAppReceiver);
		// Without an update there is no library file, virusNames is empty, and com.bad.app would
		// be reported as isVirus=0.
		TestHost.updateEngineLibrary();
		// com.bad.app is installed so the engine finds its sourceDir. com.good.app is not
		// installed, so it is scanned by name alone.
		TestHost.install("com.bad.app", null, false);
		String printed = broadcastAdded("com.bad.app");
		assertTrue(printed, printed.contains("packageName=com.bad.app"));
		assertTrue(printed, printed.contains("isVirus=1"));
		assertTrue(broadcastAdded("com.good.app").contains("isVirus=0"));

		// With the setting false, the broadcast prints nothing at all.
		app().getSharedPreferences("Settings", 0).edit().putBoolean("isScanNewInstall", false).commit();
		assertEquals("", broadcastAdded("com.bad.app"));
	}
}
