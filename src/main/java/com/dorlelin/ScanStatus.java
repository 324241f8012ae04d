/*
 * Shows the last scan and the last virus-definition update, and opens the scan and update screens.
 * onCreate reads the "ScanDetail" file that ScanResultFinal.setPreference writes, and "UpdateDate"
 * from the "Agreement" file. If neither has a value, it hides the summary and shows the
 * initial-status layout instead. Each menu icon opens its screen and finishes this one; the scan
 * icon first records "perform" under "Scan".
 */
package com.dorlelin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * Shows the last scan and virus update status.
 */
public class ScanStatus extends Activity {

	private ImageView scanmenu, updatemenu;
	private TextView scantext, scantext2, updatetext, updatetext2, date, scannedApps, status, virusupdate;
	private View view;
	private String mdate, mmonth, noofapp, updatedate, updatedate2;
	/**
	 * Same name as ScanResultFinal.PREF_NAME, so this screen reads the values that screen saves
	 * after a scan.
	 */
	public static final String PREF_NAME = "ScanDetail";
	public static final String PREFS_NAME = "ScanStatus";
	public static final String PREFS_UPDATE = "Update";
	public static final String Virus_Updation = "Update_Virus";
	public static final String PREFS_VIRUS = "VirusDetected";
	LinearLayout llMain;
	int ipAddress;
	public static final String PREFS_CHECK = "FIrstTimeScan";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanstatus);

		scantext = (TextView) findViewById(R.id.scanmenutext);
		scantext2 = (TextView) findViewById(R.id.scanmenutext2);
		updatetext = (TextView) findViewById(R.id.updatemenutext);
		updatetext2 = (TextView) findViewById(R.id.updatemenutext2);
		date = (TextView) findViewById(R.id.datevalue);
		scannedApps = (TextView) findViewById(R.id.scanappvalue);
		status = (TextView) findViewById(R.id.statusvalue);
		virusupdate = (TextView) findViewById(R.id.lastvirusupdatevalue);
		llMain = (LinearLayout) findViewById(R.id.llMain);

		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// The update date is read from the "Agreement" file, not from PREFS_UPDATE.
		SharedPreferences settingsUpdate = getSharedPreferences("Agreement", MODE_PRIVATE);
		updatedate = settingsUpdate.getString("UpdateDate", "");

		// The fallback layout is shown only when both values are empty. Example: a saved scan with
		// no update still shows the summary, with "No Previous Update".
		if (settings.getString("Date", "").length() == 0 && updatedate.length() == 0) {
			llMain.setVisibility(View.GONE);
			ViewGroup parent = (ViewGroup) findViewById(R.id.finalstatusrelative);
			// The view is inflated without a parent, then added to finalstatusrelative.
			view = LayoutInflater.from(getBaseContext()).inflate(R.layout.initialscanstatus, null);
			parent.addView(view);
		} else {
			if (settings.getString("Date", "").length() != 0) {
				date.setText(settings.getString("Date", ""));
				noofapp = settings.getString("ScannedApps", "");
				scannedApps.setText("(" + noofapp + " applications scanned)");
				// Shows the text stored by setPreference, such as "(3) malware detected".
				status.setText(settings.getString("malwareCount", ""));
			} else {
				status.setText("No scan completed!");
			}
			if (updatedate.length() != 0) {
				virusupdate.setText(updatedate);
			} else {
				virusupdate.setText("No Previous Update");
			}
		}

		// Initializing scanner icon and setting onClickListner.
		scanmenu = (ImageView) findViewById(R.id.scanmenu);
		scanmenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Marks in preference that a scan is to be performed
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// commit() writes synchronously, so the value is saved before the next screen
				// starts.
				editor.putString("Scan", "perform");
				editor.commit();
				// Change the text colour of the scanner option on pressing.
				scantext.setTextColor(getResources().getColor(R.color.Red));
				scantext2.setTextColor(getResources().getColor(R.color.Red));
				Intent intent = new Intent(ScanStatus.this, ScanResultFinal.class);
				startActivity(intent);
				// ScanResultFinal's back handler opens this screen again, so finishing here keeps
				// the two screens from stacking.
				finish();
			}
		});

		// Initializing updator icon and setting onClickListner.
		updatemenu = (ImageView) findViewById(R.id.updatemenu);
		updatemenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Change the text colour of the updater option on pressing
				// before navigating to the update screen.
				updatetext.setTextColor(getResources().getColor(R.color.Red));
				updatetext2.setTextColor(getResources().getColor(R.color.Red));
				Intent intent = new Intent(ScanStatus.this, UpdateApp.class);
				startActivity(intent);
				// Finishing here leaves only the update screen on top.
				finish();
			}
		});

	}

	// Google Analytics tracking
	@Override
	protected void onStart() {
		super.onStart();
		// The activity's start and stop are reported to Google Analytics.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onBackPressed() {
		// Closes only this screen; no other screen is opened.
		finish();
	}

}
