/*
 * Robolectric tests of the licence screen's Agree button, run against a local HTTP server that
 * holds two virus names and version "7" for the whole class. The first test checks that Agree
 * shows a progress dialog, then opens ScanStatus once the download ends. It also checks that the
 * names and version are stored in AntivirusDB and that today's date and the agreement are saved in
 * SharedPreferences. The second test checks that a failed download keeps the names already stored,
 * and that with no network a tap only shows a toast.
 */
package com.dorlelin;

import static com.dorlelin.TestHost.app;
import static com.dorlelin.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 2: Agree downloads the definitions. */
@RunWith(RobolectricTestRunner.class)
public class EULAActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// The second name holds quotes, which checks that a name is stored exactly as served.
		TestHost.startServer("Flashlight Spy\nSuper \"Cleaner\"\n", "7", "1\n");
	}

	@AfterClass
	public static void stopServer() {
		TestHost.stopServer();
	}

	private static EULAActivity open() {
		return Robolectric.buildActivity(EULAActivity.class).setup().get();
	}

	@Test
	public void agreeStoresDefinitionsAndOpensStatus() {
		AntivirusDB db = new AntivirusDB(app());
		db.openDataBase("Old Name");
		EULAActivity eula = open();
		eula.findViewById(R.id.Agree).performClick();
		assertEquals("Please wait...",
				shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The download finishes off the main thread, so waitFor keeps idling the main looper until
		// an activity start has been recorded.
		waitFor(() -> shadowOf(eula).peekNextStartedActivity() != null);
		assertEquals(ScanStatus.class.getName(),
				shadowOf(eula).getNextStartedActivity().getComponent().getClassName());
		// "Old Name" is gone, so the downloaded list replaces the stored rows rather than adding
		// to them. RetriveData joins the rows with '#' in insertion order.
		assertEquals("Flashlight Spy#Super \"Cleaner\"", db.RetriveData());
		assertEquals("7", db.RetriveData2());
		assertEquals(TestHost.today(),
				app().getSharedPreferences(EULAActivity.Virus_Updation, 0).getString("UpdateVirusDate", ""));
		assertEquals("Agree", app().getSharedPreferences(EULAActivity.PREFS_NAME, 0).getString("Agreement", ""));
	}

	@Test
	public void serverDownKeepsTheNamesAndNoNetworkOnlyToasts() throws Exception {
		AntivirusDB db = new AntivirusDB(app());
		db.openDataBase("Old Name");
		EULAActivity eula = open();
		TestHost.withServerDown(() -> {
			eula.findViewById(R.id.Agree).performClick();
			waitFor(() -> shadowOf(eula).peekNextStartedActivity() != null);
		});
		// With the server stopped, ScanStatus still opens but the earlier row survives.
		assertEquals("Old Name", db.RetriveData());

		// Takes the start recorded by the failed run, so the null check below sees only what the
		// offline tap starts.
		shadowOf(eula).getNextStartedActivity();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetworkUtils.isNetworkAvailable return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		eula.findViewById(R.id.Agree).performClick();
		assertEquals("No active connection to the internet detected.  Please check this and then try again.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(eula).getNextStartedActivity());
	}
}
