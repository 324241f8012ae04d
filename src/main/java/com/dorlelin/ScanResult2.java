/*
 * Shows the no-virus result of a scan: the current time, and the scanned-app count saved in the
 * ScanDetail preferences. It also stores a virus count of "0" and sets the first-scan entry to
 * "second". When opened with the isToLoadAdd extra it loads an interstitial ad, shown as soon as
 * it loads, along with a banner. The rescan button increments a counter in the ScanUpdate
 * preferences. UpdateDataAsyncTask then posts that counter with the stored device id to an update
 * server behind a modal dialog and reopens ScanProgress whatever the outcome.
 */
package com.dorlelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ScanResult2 extends Activity {
	private TextView scanappname;
	private TextView completeprocess;
	private ProgressBar prog;
	private ProgressBar horizontalprog;

	private String[] apps;
	private int noofapps;
	private String mdate;
	private String mmonth;
	private String ipaddress;
	int ipAddress;
	private String[] viruses;
	private TextView title2;
	private TextView title3;
	private Button finalscan;
	private View view;
	private int totalProgress;
	private String ScanDate;
	public static final String PREFS_CHECK = "FIrstTimeScan";
	public static final String PREF_NAME = "ScanDetail";
	public static final String PREFS_NAME = "ScanStatus";
	public static final String PREFS_VIRUS = "VirusDetected";
	public static final String Scan_Update = "ScanUpdate";
	public static final String MY_UUID = "UUID";
	AntivirusDB mydb;
	private String mminute;
	private String hhour;
	private String noofapp;
	AdView adview;
	private RelativeLayout rlScanStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalscanstatus2);
		System.out.println("inside ScanResult2");
		rlScanStatus = (RelativeLayout) findViewById(R.id.rlScan2);

		System.out.println("in ScanResult2");
		mydb = new AntivirusDB(this);
		final TelephonyManager m_telephonyManager = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		// ScanProgress sets this extra when it finds no matches; without it only the banner added
		// below appears.
		if (getIntent().getBooleanExtra("isToLoadAdd", false)) {
			final InterstitialAd interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			final AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					Log.d("onAdLoaded", "onAdLoaded");
					// Shown from the load callback because an interstitial can only be displayed
					// once loaded; a failed load is only logged, with a reason from
					// getErrorReason.
					interstitialAd.show();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					String message = String.format("onAdFailedToLoad (%s)",
							getErrorReason(errorCode));
					Log.d("message", message);
				}
			});

			interstitialAd.loadAd(adRequest);

			adview = new AdView(this);
			adview.setAdSize(AdSize.SMART_BANNER);
			adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
			adview.setLayoutParams(new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

			RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
			rlScanStatus.addView(adview, rLParams);

			AdRequest request = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
			adview.loadAd(request);
		}
		// Runs whatever the extra says, so adview always ends up as this banner, pinned to the
		// bottom of rlScanStatus.
		adview = new AdView(this);
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		adview.setLayoutParams(new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		rlScanStatus.addView(adview, rLParams);

		AdRequest request = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		adview.loadAd(request);
		// ---Entry Value for Virus Detected---//
		SharedPreferences virusPrefs = getSharedPreferences(PREFS_VIRUS, MODE_PRIVATE);
		SharedPreferences.Editor virusEditor = virusPrefs.edit();
		virusEditor.putString("NoOfVirus", "0");
		virusEditor.commit();
		// ---Scan saving---//
		SharedPreferences checkPrefs = getSharedPreferences(PREFS_CHECK, MODE_PRIVATE);
		SharedPreferences.Editor checkEditor = checkPrefs.edit();
		checkEditor.putString("Scan", "second");
		checkEditor.commit();
		// --Find Elements--//
		title2 = (TextView) findViewById(R.id.novirusscreen);
		title3 = (TextView) findViewById(R.id.novirusscreen2);
		finalscan = (Button) findViewById(R.id.finalscan2);
		Calendar cal2 = Calendar.getInstance();
		int day = cal2.get(Calendar.DAY_OF_MONTH);
		int month = cal2.get(Calendar.MONTH) + 1;
		int year = cal2.get(Calendar.YEAR);
		int ampm = cal2.get(Calendar.AM_PM);
		SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
		Calendar time = Calendar.getInstance();
		System.out.println("Time in 24-hour format :"
				+ obDateFormat.format(time.getTime()));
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
		String ap = "";
		if (ampm == Calendar.PM) {
			ap = "pm";
		} else {
			ap = "am";
		}
		// Built the same way as the scan date in ScanProgress: zero-padded day and month, a
		// 24-hour HH:mm time, then am or pm. It uses the current time, not the date saved in
		// ScanDetail.
		String status = mdate + "/" + mmonth + "/" + year + " at "
				+ obDateFormat.format(time.getTime()) + ap;
		title2.setText(status);
		SharedPreferences prefs1 = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// Reads the count that ScanProgress writes under the same preference name; if none was
		// saved, the "" default gives the text "( applications scanned)".
		noofapp = prefs1.getString("ScannedApps", "");
		title3.setText("(" + noofapp + " applications scanned)");
		finalscan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				SharedPreferences prefs = getSharedPreferences(
						Scan_Update, MODE_PRIVATE);
				// parseInt needs ScanValue to be stored already as a whole number: the "" default
				// or any non-numeric value throws NumberFormatException and no task runs. A stored
				// "4" becomes 5, which is both saved and sent.
				String value = prefs.getString("ScanValue", "");
				int newvalue = Integer.parseInt(value);
				newvalue = newvalue + 1;
				SharedPreferences.Editor prefsEditor = prefs
						.edit();
				prefsEditor.putString("ScanValue", String.valueOf(newvalue));
				prefsEditor.commit();
				UpdateDataAsyncTask updateDataAsyncTask = new UpdateDataAsyncTask();
				updateDataAsyncTask.execute(newvalue);

			}
		});
	}

	/**
	 * Posts the new scan count, then restarts the scan. onPreExecute and onPostExecute run on the
	 * UI thread, and doInBackground runs on a worker thread.
	 */
	public class UpdateDataAsyncTask extends AsyncTask<Integer, Void, Void> {

		ProgressDialog mDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable and not indeterminate; the dialog stays up until onPostExecute
			// dismisses it.
			mDialog = ProgressDialog.show(ScanResult2.this, "",
					"Preparing to Scan", false, false);
		}

		@Override
		protected Void doInBackground(Integer... params) {
			SharedPreferences prefs1 = getSharedPreferences(MY_UUID, MODE_PRIVATE);
			// Device id from the UUID preferences; it is empty if none was stored and is sent as
			// it is.
			String device_id = prefs1.getString("My_UUID", "");

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://updates.example/update_detail.php?device_id="+device_id+"&scount="+params[0]);
			// Every exception is caught and printed, so a network failure still reaches
			// onPostExecute and the rescan.
			try {
				HttpResponse response = httpclient.execute(httppost);

				System.out.println("Response: " + response.getStatusLine());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				System.out.println("Exception: " + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
				System.out.println("Exception: " + e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Exception: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mDialog.dismiss();
			// ScanProgress is started whether or not the post succeeded; finish keeps this screen
			// off the back stack.
			Intent intent = new Intent(ScanResult2.this, ScanProgress.class);
			startActivityForResult(intent, 0);
			finish();

		}

	}

	@Override
	public void onBackPressed() {
		// Back opens ScanStatus and closes this screen instead of returning to the previous
		// activity.
		Intent intent = new Intent(this, ScanStatus.class);
		startActivity(intent);
		finish();
	}

	private String[] final_viruses;

	private String[] found_viruses;

	private String viruses_found = "";

	private Boolean Scanflag = false;

	/**
	 * Maps the four AdRequest error codes to text for the log; any other code yields "".
	 */
	private String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorReason = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorReason = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorReason = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorReason = "No fill";
			break;
		}
		return errorReason;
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
