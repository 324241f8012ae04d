/*
 * Shows the licence text and, once it is accepted, loads virus definitions before opening
 * ScanStatus. On each launch it reuses or creates a random device UUID in the "UUID" preferences.
 * It also builds today's date strings. If "Agreement" already holds "Agree", it goes straight to
 * ScanStatus. Pressing Agree while online stores the date and the agreement flag, then starts
 * agreeBtn. That task runs parseAPI and then parseAPI2 in the background to fill AntivirusDB, and
 * finally opens ScanStatus.
 */
package com.dorlelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelin.utils.NetworkUtils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class EULAActivity extends Activity {

	TextView txteula;
	private Button agree, cancle;
	private String mdate;
	String[] viruses;
	
	private Boolean agreement;
	SQLiteDatabase db;
	AntivirusDB mydb;
	String OS;
	private String ssecond;
	int ipAddress;
	String ipaddress, device_id,brand,model, myaccounts;
	private String hhour;
	private String mminute;
	private String mmonth;
	private String virus_defination;
	ListView lstEULA;
	String virusdateupdation, updatedate;
	public static final String Virus_Updation = "Update_Virus";
	private static String[] EULA;
	public static final String PREFS_NAME = "Agreement";
	public static final String MY_UUID = "UUID";

	private String Defination_Version;
	ProgressDialog pdg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eula);

		mydb = new AntivirusDB(this);

		SharedPreferences settings1 = getSharedPreferences(MY_UUID, MODE_PRIVATE);
		// Reads back the stored UUID, or makes a new one if none exists; writing it back each time
		// keeps the same id on later launches.
		device_id = settings1.getString("My_UUID", UUID.randomUUID().toString());
		SharedPreferences.Editor editor = settings1.edit();
		editor.putString("My_UUID", device_id);
		editor.commit();

		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DATE);
		// Calendar.MONTH counts from zero, so March comes back as 2 and becomes 3 here, then "03"
		// below.
		int month = cal.get(Calendar.MONTH)+1;
		int year = cal.get(Calendar.YEAR);
		int ampm = cal.get(Calendar.AM_PM);
		SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
		Calendar cal24Hr = Calendar.getInstance();
		System.out.println("Time in 24-hour format :"
				+ obDateFormat.format(cal24Hr.getTime()));
		// Pads to two digits, so day 7 becomes "07".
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
		String ap;
		if (ampm == Calendar.PM) {
			ap = "pm";
		} else {
			ap = "am";
		}

		// Day-first form, so day 7 of month 3 gives "07/03/" followed by the four-digit year.
		virusdateupdation = mdate + "/" + mmonth + "/" + year;
		// Adds the 24-hour time plus the am/pm suffix, so 14:05 in the afternoon reads "14:05pm".
		updatedate = mdate + "/" + mmonth + "/" + year + " at "
				+ obDateFormat.format(cal24Hr.getTime()) + ap;

		lstEULA = (ListView) findViewById(R.id.lstEULA);
		// A one-element array makes the whole licence string appear as a single row in the mylist
		// layout.
		EULA = new String[1];
		EULA[0] = getResources().getString(R.string.Eula);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.mylist, EULA);
		lstEULA.setAdapter(adapter);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		try {

			// A missing key returns "", which fails the match. Finishing after the jump keeps Back
			// from returning to the licence screen.
			if (settings.getString("Agreement", "").equals("Agree")) {
				Intent intent = new Intent(EULAActivity.this,
						ScanStatus.class);
				startActivity(intent);
				finish();
			}
		} catch (Exception exp) {
			Toast.makeText(this, "Error: " + exp.getMessage(), Toast.LENGTH_LONG).show();
		}

		cancle = (Button) findViewById(R.id.Cancel);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		agree = (Button) findViewById(R.id.Agree);
		agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Agreement is saved only when a connection exists, because the task started below
				// must download the definitions.
				if (NetworkUtils.isNetworkAvailable(EULAActivity.this)) {
					// Put the date when user has agree termn and condition on
					// shared preference
					SharedPreferences settings = getSharedPreferences(
							Virus_Updation, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("UpdateVirusDate", virusdateupdation);
					editor.commit();

					SharedPreferences settings2 = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor2 = settings2.edit();
					agreement = true;
					editor2.putString("Agreement", "Agree");
					editor2.commit();

					agreeBtn magreeBtn = new agreeBtn();
					magreeBtn.execute();
				} else {
					Toast.makeText(
							EULAActivity.this,
							"No active connection to the internet detected.  Please check this and then try again.",
							Toast.LENGTH_LONG).show();
				}

			}
		});

		// GoogleAnalytics Tracker registration
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		analytics.newTracker(R.xml.global_tracker);

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Fetches the version JSON and stores each "version" in "definition_version" through
	 * insertintoDB2. A parse error is logged and skips the remaining entries.
	 */
	public void parseAPI2() {
		JSONObject json = parser_Json
				.getJSONfromURL("http://defs-server.example/version.php");

		try {
			JSONArray defi = json.getJSONArray("definition_version");

			for (int i = 0; i < defi.length(); i++) {
				Defination_Version = defi.getJSONObject(i).getString("version");

				insertintoDB2(Defination_Version);

			}
		} catch (Exception e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}
	}

	public void parseAPI() {
		JSONObject json = parser_Json
				.getJSONfromURL("http://defs-server.example/viruslist.php");

		// Old records are cleared only when a response arrived, so a failed fetch leaves the
		// previous definitions in place.
		if (json != null) {
			mydb.deleteAllRecords();
		}
		try {

			JSONArray defi = json.getJSONArray("definitions");
			viruses = new String[defi.length()];

			for (int i = 0; i < defi.length(); i++) {

				virus_defination = defi.getJSONObject(i).getString(
						"product_title");

				insertintoDB(virus_defination);

			}

		} catch (Exception e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

	}

	/**
	 * Opens and closes the database once per value. Exceptions are printed and swallowed here, so
	 * one bad record doesn't end the loop in parseAPI.
	 */
	public void insertintoDB(String value) {
		try {

			mydb.openDataBase(value);
			mydb.close();

		} catch (Exception exp) {
			System.out.println("Exp: " + exp.getMessage());

		}

	}

	public void insertintoDB2(String version) {
		try {

			mydb.openDataBase2(version);
			mydb.close();

		} catch (Exception exp) {
			System.out.println("Exp: " + exp.getMessage());

		}

	}

	/**
	 * The order matters: the definition list is cleared and refilled first, then the version
	 * entries are stored. ScanStatus opens afterwards whether or not either download worked.
	 */
	public class agreeBtn extends AsyncTask<Void, Void, Void> {
	    
	    @Override
	    protected void onPreExecute() {
	        try{
	          // Uses an indeterminate dialog that can't be cancelled by back or an outside touch,
	          // which blocks the screen while downloading.
	          pdg = ProgressDialog.show(EULAActivity.this, "", "Please wait...",true); 
	          pdg.setCancelable(false);
	          pdg.setCanceledOnTouchOutside(false);
	        }
	        catch(Exception exp)
	        {
	            System.out.println("Inside progreess: " + exp.getMessage());
	        }
	    }
	        
	    @Override
	    protected Void doInBackground(Void... params) {
	        parseAPI();
	        parseAPI2();
	        return null;
	    }

	    @Override
	    protected void onPostExecute(Void res) {
	        try
	        {
	          // Checks that the dialog exists and is still showing before dismissing it, since its
	          // creation may have failed in onPreExecute.
	          if(pdg != null && pdg.isShowing())
	          {
	            pdg.dismiss();
	          }
	        }
	        catch (Exception e) {
	        }
	    Intent intent = new Intent(EULAActivity.this, ScanStatus.class);
		startActivity(intent);
		finish();
	    }
	}
}
