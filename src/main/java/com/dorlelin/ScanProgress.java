/*
 * Runs an app scan screen: after a two-second delay it loads a '#'-separated list of names from
 * AntivirusDB, collects the label of every launcher activity, and marks those whose label appears
 * in that list. A Handler then steps through the labels every 300 ms to drive the progress bars.
 * When it reaches the end it opens ScanResultFinal plus VirusPopup if any label matched, or
 * ScanResult2 otherwise. The scan date and app count go to the ScanDetail preferences, and matched
 * names and package names go to the VirusString preferences and to public static lists. The Cancel
 * button stops the timer and the handler and returns to ScanStatus.
 */
package com.dorlelin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ScanProgress extends Activity {

	private TextView scanappname;
	private TextView completeprocess;
	private ProgressBar prog;
	private ProgressBar horizontalprog;
	private TextView batterymix;

	/**
	 * Labels of every launcher activity found by fetchApps, in PackageManager order; mUpdate walks
	 * this array by progressIndex.
	 */
	String[] apps;
	int noofapps;
	private Handler mHandler;
	String mdate;
	String mmonth;
	/**
	 * Number of labels mUpdate has shown so far; the cancel path also saves it as the scanned-app
	 * count.
	 */
	int progressIndex;
	/**
	 * Names split from the database string on '#'; fetchApps compares launcher labels against
	 * these.
	 */
	String[] viruses;
	private View view;
	private View view2;
	private View view3;
	private View view4;
	private View view5;
	private TextView title2;
	private TextView title3;
	private TextView novirusscreen;
	private TextView novirusscreen2;
	private RelativeLayout rlScanProgress;
	private TextView clicktoview;
	private String virus_defination = "";
	private Button cancle;
	AntivirusDB mydb;
	SQLiteDatabase db;
	public static final String PREFS_CHECK = "FIrstTimeScan";
	public static final String PREFS_NAME = "ScanStatus";
	public static final String PREFS_VIRUS = "VirusDetected";
	public static final String PREF_NAME = "ScanDetail";
	public static final String Pref_mys = "VirusString";
	public static final String Pref_Cancle = "CancleStatus";
	/**
	 * Delays the scan start by 2000 ms; only onFinish does work, and the 1000 ms ticks are empty.
	 */
	CountDownTimer timer;
	AdView adview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanprogress);
		rlScanProgress = (RelativeLayout) findViewById(R.id.rlScanProgress);
		mydb = new AntivirusDB(this);

		adview = new AdView(this);
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pins the banner to the bottom of rlScanProgress at full width.
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		rlScanProgress.addView(adview, rLParams);
		AdRequest request = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		adview.loadAd(request);
		scanappname = (TextView) findViewById(R.id.updatescanname);
		completeprocess = (TextView) findViewById(R.id.percentage);
		prog = (ProgressBar) findViewById(R.id.pbProgressBar);
		horizontalprog = (ProgressBar) findViewById(R.id.pbProg);
		batterymix = (TextView) findViewById(R.id.batterymix);
		timer = new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// The order matters: fetchApps reads viruses, so retrieveDATA must run first, and
				// apps must be filled before the progress bar maximum is taken from its length.
				retrieveDATA();
				fetchApps();
				scanDetail();
				horizontalprog.setMax(apps.length);
				progressIndex = 0;
				mHandler = new Handler();
				// The first run happens at once; mUpdate then reschedules itself every 300 ms.
				mHandler.post(mUpdate);
			}
		}.start();

		cancle = (Button) findViewById(R.id.ScanningCancle);
		cancle.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Calendar cal = Calendar.getInstance();
				int day = cal.get(Calendar.DAY_OF_MONTH);
				int month = cal.get(Calendar.MONTH) + 1;
				int year = cal.get(Calendar.YEAR);
				int ampm = cal.get(Calendar.AM_PM);
				SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
				Calendar time = Calendar.getInstance();
				// Scan Details////
				String ap = "";
				if (ampm == Calendar.PM) {
					ap = "pm";
				} else {
					ap = "am";
				}
				if (day < 10) {
					mdate = "0" + day;
				} else {
					mdate = String.valueOf(day);
				}
				if (month < 10) {
					mmonth = "0" + month;
				} else {
					mmonth = String.valueOf(month);
				}
				// Day and month are zero-padded (7 becomes 07), and HH:mm is a 24-hour time, so
				// the am/pm suffix follows it, as in 14:05pm.
				ScanDate = mdate + "/" + mmonth + "/" + year + " at "
						+ obDateFormat.format(time.getTime()) + ap;
				SharedPreferences prefs1 = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor1 = prefs1.edit();
				prefsEditor1.putString("Date", ScanDate);
				// Records only the apps stepped through before the cancel, e.g. 12 if the twelfth
				// label was the last one shown.
				prefsEditor1
						.putString("ScannedApps", String.valueOf(progressIndex));
				prefsEditor1.commit();

				SharedPreferences virusPrefs = getSharedPreferences(PREFS_VIRUS, MODE_PRIVATE);
				SharedPreferences.Editor virusEditor = virusPrefs.edit();
				// A cancelled scan is stored as having found no viruses.
				virusEditor.putString("NoOfVirus", "0");
				virusEditor.commit();
				// Cancelling the timer keeps onFinish from starting the scan after this screen has
				// gone.
				try {
					timer.cancel();

				} catch (Exception ex) {

				}
				// If Cancel is pressed before the timer fires, mHandler is still null, so this
				// call throws and the catch swallows it.
				try {
					mHandler.removeCallbacks(mUpdate);
				} catch (Exception ec) {

				}
				Intent intent = new Intent(ScanProgress.this, ScanStatus.class);
				startActivity(intent);
				finish();

			}
		});
	}

	/**
	 * Loads the stored name list and splits it on '#'. On any exception it only prints the message
	 * and leaves viruses as it was.
	 */
	public void retrieveDATA() {
		try {
			viruses = mydb.RetriveData().split("#");

		} catch (Exception exp) {
			System.out.println("Exp: " + exp.getMessage());
		}
	}

	/**
	 * Stamps the scan time in the same format as the cancel path. It stores noofapps, the full
	 * launcher-activity count, as the scanned-app count before the animation starts.
	 */
	public void scanDetail() {
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);
		int ampm = cal.get(Calendar.AM_PM);
		SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
		Calendar time = Calendar.getInstance();
		// Scan Details////
		String ap = "";
		if (ampm == Calendar.PM) {
			ap = "pm";
		} else {
			ap = "am";
		}
		if (day < 10) {
			mdate = "0" + day;
		} else {
			mdate = String.valueOf(day);
		}
		if (month < 10) {
			mmonth = "0" + month;
		} else {
			mmonth = String.valueOf(month);
		}
		ScanDate = mdate + "/" + mmonth + "/" + year + " at "
				+ obDateFormat.format(time.getTime()) + ap;
		SharedPreferences prefs1 = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor1 = prefs1.edit();
		prefsEditor1.putString("Date", ScanDate);
		prefsEditor1.putString("ScannedApps", String.valueOf(noofapps));
		prefsEditor1.commit();
	}

	/**
	 * Queries the activities that answer ACTION_MAIN with CATEGORY_LAUNCHER, so an app with
	 * several launcher entries appears once per entry. Each label is stored in apps and checked by
	 * exact, case-sensitive match against the name list. On a match the label is appended to
	 * viruses_found with '#' separators, and the label and the package name are added at the same
	 * index to myvirusespackage and myviruswithpackage.
	 */
	public void fetchApps() {

		PackageManager pm = getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Retrieve all launcher activities.
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);

		// Here is where we will store all of our apps...
		apps = new String[list.size()];
		noofapps = list.size();
		int i1 = 0;
		// The three public static lists are replaced with fresh ones on each call, so matches from
		// an earlier scan are dropped.
		myvirusespackage = new ArrayList<String>();
		myviruswithpackage = new ArrayList<String>();
		myviruslistlatest = new ArrayList<String>();
		for (int i = 0; i < viruses.length; i++) {
			myviruslistlatest.add(viruses[i]);
		}

		for (ResolveInfo ri : list) {

			apps[i1] = ri.activityInfo.applicationInfo.loadLabel(pm).toString();
			i1++;
			if (myviruslistlatest.contains(ri.activityInfo.applicationInfo
					.loadLabel(pm).toString())) {
				if (viruses_found.length() == 0) {
					viruses_found = ri.activityInfo.applicationInfo
							.loadLabel(pm).toString();
				} else {
					viruses_found += "#"
							+ ri.activityInfo.applicationInfo.loadLabel(pm)
									.toString();
				}
				myvirusespackage.add(ri.activityInfo.applicationInfo.loadLabel(
						pm).toString());
				myviruswithpackage
						.add(ri.activityInfo.applicationInfo.packageName);
			}

		}

		// With no match, viruses_found is "" and split gives one empty element, so the loop sets
		// Scanflag false; with "A#B" it gives two names and Scanflag ends true. Every branch
		// assigns Scanflag, which mUpdate relies on when it unboxes the Boolean.
		found_viruses = viruses_found.split("#");
		final_viruses = new String[found_viruses.length];
		if (found_viruses.length == 0) {
			Scanflag = false;
		} else {
			for (int s = 0; s < found_viruses.length; s++) {
				if (found_viruses[s].equals("")) {
					Scanflag = false;
					final_viruses[s] = found_viruses[s];
				} else {
					Scanflag = true;
					final_viruses[s] = found_viruses[s];
				}
			}
		}
	}

	/**
	 * Each run shows the next label, advances the bar and prints an integer percentage: with 40
	 * apps, the tenth step gives 10*100/40 = 25%. The index check comes before the division, so an
	 * empty app list goes straight to the finishing branch.
	 */
	private Runnable mUpdate = new Runnable() {
		public void run() {
			if (progressIndex < apps.length) {
				batterymix.setText(apps[progressIndex]);
				progressIndex++;
				horizontalprog.setProgress(progressIndex);
				completeprocess.setText(((progressIndex * 100) / apps.length)
						+ "%");
				totalProgress++;
				mHandler.postDelayed(mUpdate, 300);
			} else {
				prog.setVisibility(View.GONE);
				if (Scanflag) {
					SharedPreferences mys = getSharedPreferences(Pref_mys, MODE_PRIVATE);

					SharedPreferences.Editor mye1 = mys.edit();
					mye1.putString("VirusString", null);
					mye1.putString("VirusName", null);
					mye1.commit();

					myupdatename = "";
					myupdateviruses = "";
					// Package names and labels are joined with '#' in the same order, so the n-th
					// entries of VirusString and VirusName belong to the same app.
					for (int t = 0; t < myviruswithpackage.size(); t++) {
						if (t == 0) {
							myupdateviruses = myviruswithpackage.get(t);
							myupdatename = myvirusespackage.get(t);
						} else {
							myupdateviruses += "#"
									+ myviruswithpackage.get(t);
							myupdatename += "#" + myvirusespackage.get(t);
						}
					}
					SharedPreferences prefs = getSharedPreferences(Pref_mys, MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = prefs.edit();
					prefsEditor.putString("VirusString", myupdateviruses);
					prefsEditor.putString("VirusName", myupdatename);
					prefsEditor.commit();

					// ScanResultFinal is started and then VirusPopup, which opens above it; finish
					// takes this screen off the back stack.
					Intent resultIntent = new Intent(ScanProgress.this,
							ScanResultFinal.class);
					startActivityForResult(resultIntent, 0);
					finish();
					Intent popupIntent = new Intent(ScanProgress.this, VirusPopup.class);
					startActivityForResult(popupIntent, 0);
					finish();

				} else {
					Intent intent = new Intent(ScanProgress.this, ScanResult2.class);
					// This extra makes ScanResult2 load its interstitial and extra banner.
					intent.putExtra("isToLoadAdd", true);
					startActivityForResult(intent, 0);
					finish();

				}

			}

		}
	};
	/**
	 * Parallel lists filled by fetchApps, one entry per matched launcher activity: package names
	 * here and labels in myvirusespackage.
	 */
	public static ArrayList<String> myviruswithpackage = new ArrayList<String>();
	public static ArrayList<String> myvirusespackage = new ArrayList<String>();
	/**
	 * True when the last element of found_viruses is non-empty; it decides which result screen
	 * mUpdate opens.
	 */
	private Boolean Scanflag;
	public static String[] found_viruses;
	public static String[] final_viruses;
	public static ArrayList<String> myviruslistlatest = new ArrayList<String>();
	String viruses_found = "";
	String ScanDate = "";
	String myupdateviruses = "";
	String myupdatename = "";
	int totalProgress = 0;

	/**
	 * Left empty, so the back key has no effect while the scan runs; the Cancel button is the way
	 * back to ScanStatus.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reports this screen's start to Google Analytics, paired with the stop report in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
