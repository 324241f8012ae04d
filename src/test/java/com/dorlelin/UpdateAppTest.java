/*
 * Robolectric tests of UpdateApp. The Update button runs an engine update, and retrieveDATA2 with
 * parseAPI2 compares the stored definitions version with the server's "9". The server runs for the
 * whole class. open makes OpenAVLService reachable for binding before the screen is built. update
 * taps the button and waits until the title3 status equals the expected message. It then checks
 * that the button is enabled again.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static com.dorlelin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.TextView;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 14: the engine update, and the definitions version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

	@BeforeClass
	public static void server() throws Exception {
		TestHost.startServer("", "9", "2\ncom.bad.app\n");
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	/** Never destroyed: its onDestroy sends KILL, which exits the process. */
	private static UpdateApp open() {
		// Binding must be in place before setup, since the screen binds while it is being created.
		TestHost.serviceForBinding();
		return Robolectric.buildActivity(UpdateApp.class).setup().get();
	}

	private static String status(UpdateApp screen) {
		return ((TextView) screen.findViewById(R.id.title3)).getText().toString();
	}

	private static void update(UpdateApp screen, String expected) {
		screen.findViewById(R.id.Update).performClick();
		// waitFor idles the main looper and throws after 15 seconds if the text never matches.
		waitFor(() -> status(screen).equals(expected));
		assertTrue(screen.findViewById(R.id.Update).isEnabled());
	}

	@Test
	public void firstCheckUpdatesThenNothingIsNew() {
		UpdateApp screen = open();
		// The first check loads the server's library; a second check then finds nothing new.
		update(screen, "Updated successfully");
		assertEquals(TestHost.today(), app().getSharedPreferences(UpdateApp.PREFS_NAME, 0)
				.getString(UpdateApp.Update_Date, ""));
		// title2 shows the stamped update date.
		assertEquals(TestHost.today(), ((TextView) screen.findViewById(R.id.title2)).getText().toString());
		update(screen, "No updates available");

		// ScanStatus shows the update date written here and, with no scan stored, its scan
		// placeholder.
		String status = Screens.text(Robolectric.buildActivity(ScanStatus.class).setup().get());
		assertTrue(status, status.contains(TestHost.today()));
		assertTrue(status, status.contains("No scan completed!"));
	}

	@Test
	public void serverDownOrNoNetwork() throws Exception {
		UpdateApp screen = open();
		// With the server stopped, the status reports failure and the button is re-enabled.
		TestHost.withServerDown(() -> update(screen, "Fail to check for updates"));

		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the tap only shows a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.Update).performClick();
		assertEquals("No active connection to the internet detected.  Please check this and then try again.",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newDefinitionsVersionIsStoredAndStamped() {
		UpdateApp screen = open();
		AntivirusDB db = new AntivirusDB(app());
		db.openDataBase2("9");
		// Both calls run directly on the test thread, so their effects are checked at once.
		screen.retrieveDATA2();
		screen.parseAPI2();
		SharedPreferences dates = app().getSharedPreferences(UpdateApp.Virus_Updation, 0);
		// The stored "9" equals the server's, so no date is stamped.
		assertEquals("", dates.getString("UpdateVirusDate", ""));

		// updateData deletes the stored version and inserts "8", which differs from "9".
		db.updateData("8");
		screen.retrieveDATA2();
		screen.parseAPI2();
		// The server's version replaces the stored one, and both dates are stamped, the update
		// date with a time after " at ".
		assertEquals("9", db.RetriveData2());
		assertEquals(TestHost.today(), dates.getString("UpdateVirusDate", ""));
		assertTrue(app().getSharedPreferences(UpdateApp.PREFS_NAME, 0)
				.getString(UpdateApp.Update_Date, "").startsWith(TestHost.today() + " at "));
	}
}
