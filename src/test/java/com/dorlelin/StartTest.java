package com.dorlelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlelin.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as Android does it: the Application from the manifest, then its launcher
 * Activity. Prints what each screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsEulaAndAgreedStartOpensFirstRunStatus() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof App);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Activity eula = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		assertTrue(eula instanceof EULAActivity);
		ListView list = (ListView) eula.findViewById(R.id.lstEULA);
		assertEquals(app.getString(R.string.Eula), list.getAdapter().getItem(0));
		System.out.println("== EULAActivity ==\n" + Screens.text(eula));
		// The licence waits for the user: nothing is agreed or opened before a tap.
		assertEquals("", app.getSharedPreferences("Agreement", 0).getString("Agreement", ""));
		assertNull(shadowOf(eula).getNextStartedActivity());
		eula.findViewById(R.id.Cancel).performClick();
		assertTrue(eula.isFinishing());

		// Once agreed, a launch goes straight on to the status screen.
		app.getSharedPreferences("Agreement", 0).edit().putString("Agreement", "Agree").commit();
		eula = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
		Intent next = shadowOf(eula).getNextStartedActivity();
		assertEquals(ScanStatus.class.getName(), next.getComponent().getClassName());
		assertTrue(eula.isFinishing());
		Activity status = Robolectric.buildActivity(ScanStatus.class, next).setup().get();
		System.out.println("== ScanStatus ==\n" + Screens.text(status));
		assertEquals(View.GONE, status.findViewById(R.id.llMain).getVisibility());
		assertTrue(Screens.text(status).contains("No scan or update has run yet"));
	}
}
