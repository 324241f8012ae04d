/*
 * Shows the summary screen after a scan. It stamps the current date and time, shows the
 * scanned-app count read from preferences, and loads a banner ad whose listener callbacks do
 * nothing. The rescan button raises a scan counter stored as a string, reports it to a remote
 * service with a blocking HTTP POST, then opens the progress screen and closes this one. The view
 * link opens the malware popup unless the stored malware count is "0". Back returns to the status
 * screen.
 */
package com.dorlelin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ScanResult extends Activity implements
		MobclixAdViewListener {
	/**
	 * These constants name preference files; PREFS_CHECK, MY_UUID, PREF_NAME, PREFS_VIRUS and
	 * Scan_Update are the ones opened below, each in private mode.
	 */
	public static final String PREFS_CHECK = "FIrstTimeScan";
	public static final String MY_UUID = "UUID";
	public static final String PREFS_NAME = "ScanStatus";
	public static final String Pref_mys = "VirusString";
	public static final String PREFS_VIRUS = "VirusDetected";
	public static final String PREF_NAME = "ScanDetail";
	public static final String Scan_Update = "ScanUpdate";
	private Button finalscan;
	private Boolean Scanflag = false;
	private ProgressBar prog,horizontalprog;
	private TextView title2, noofapptext,clicktoview;
	private String noofapp;
	private String ipaddress;
	int ipAddress;
	private String[] viruses, apps;
	private String[] found_viruses;
	private String viruses_found = "";
	private String[] final_viruses;
	private String mdate,mminute,hhour,ssecond,mmonth;
	private String ScanDate;
	private int noof, totalProgress;
	private TextView completeprocess,scanappname;
	private View view;
	AntivirusDB mydb = new AntivirusDB(this);
	MobclixMMABannerXLAdView adview_banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalscanstatus);
		adview_banner = (MobclixMMABannerXLAdView)findViewById(R.id.advertising_banner_view);
		adview_banner.addMobclixAdViewListener(this);
		adview_banner.getAd();
		
		// Records that the result screen has been reached by storing "first" under the key Scan.
		SharedPreferences settings2 = getSharedPreferences(PREFS_CHECK,
				MODE_PRIVATE);
		SharedPreferences.Editor editor2 = settings2.edit();
		editor2.putString("Scan", "first");
		editor2.commit();
		
		title2 = (TextView) findViewById(R.id.statusti);
		noofapptext = (TextView) findViewById(R.id.noofapp);
		clicktoview = (TextView)findViewById(R.id.clicktoview);
		finalscan = (Button) findViewById(R.id.finalscan);
		
		Calendar cal2 = Calendar.getInstance();
		int day = cal2.get(Calendar.DATE);
		// Calendar.MONTH counts from zero, so adding 1 gives 1 to 12.
		int month = cal2.get(Calendar.MONTH)+1;
		int year = cal2.get(Calendar.YEAR);
		int ampm =  cal2.get(Calendar.AM_PM);
		// HH is the 24-hour hour, so the am/pm suffix below follows a 24-hour time, giving for
		// example 14:05pm.
		SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
		Calendar time = Calendar.getInstance();
		System.out.println("Time in 24-hour format :" + obDateFormat.format(time.getTime()));
		
		// Pads the day and month to two digits, so day 7 becomes "07".
		if(day<10){
			mdate = "0"+day;
		}
		else{
			mdate = String.valueOf(day);
		}
		if(month<10){
			mmonth = "0"+month;
		}
		else{
			mmonth = String.valueOf(month);
		}
		String ap;
		if(ampm==Calendar.PM){
			ap = "pm";
		}
		else{
			ap = "am";
		}
		// Day 7, month 3 and an afternoon time of 14:05 give "07/03/<year> at 14:05pm".
		String status = (mdate)+"/"+(mmonth)+"/"+year+" at "+obDateFormat.format(time.getTime())+ap;
		title2.setText(status);
		
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// With no stored count the empty default shows "( applications scanned)".
		noofapp = settings.getString("ScannedApps", "");
		noofapptext.setText("(" + noofapp + " applications scanned)");

		finalscan.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SharedPreferences settings2 = getSharedPreferences(
						ScanResult.Scan_Update, MODE_PRIVATE);
				String value = settings2.getString("ScanValue", "");
				// ScanValue must already hold an integer string, because parseInt throws on the
				// empty default.
				int newvalue = Integer.parseInt(value);
				newvalue = newvalue + 1;
				SharedPreferences.Editor editor2 = settings2.edit();
				editor2.putString("ScanValue", String.valueOf(newvalue));
				editor2.commit();
				// The report goes out before the progress screen starts, because updateData
				// returns only after the POST completes or fails.
				updateData(newvalue);
				Intent intent = new Intent(ScanResult.this, ScanProgress.class);
				startActivityForResult(intent, 0);
				// Finishing here takes this screen off the back stack, so a new result screen is
				// reached only through another scan.
				finish();
			}
		});

		clicktoview.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SharedPreferences virusPrefs = getSharedPreferences(PREFS_VIRUS, MODE_PRIVATE);
				String status = virusPrefs.getString("NoOfVirus", "");
				// Only the exact string "0" shows the toast; a missing or empty count still opens
				// the popup.
				if (status.equals("0")) {
					Toast.makeText(ScanResult.this,
							"All malware apps have already been removed.",
							Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(ScanResult.this,VirusPopup.class);
					startActivityForResult(intent, 0);

				}

			}
		});
	}
	
	/**
	 * Sends the stored device id and the scan count as query parameters of a POST with no body. An
	 * empty id is sent as an empty parameter, and each failure is only logged, so the caller goes
	 * on either way.
	 */
	public void updateData(int value) {
		SharedPreferences uid = getSharedPreferences(MY_UUID, MODE_PRIVATE);
		String device_id = uid.getString("My_UUID", "");
		HttpClient httpclient2 = new DefaultHttpClient();
		HttpPost httpPost1 = new HttpPost("http://scanservice.example/"
				+ "update_detail.php?device_id=" + device_id + "&scount="
				+ value);
		try {
			HttpResponse response2 = httpclient2.execute(httpPost1);
			System.out.println("Response: " + response2.getStatusLine());
		}

		catch (ClientProtocolException e) {
			e.printStackTrace();
			System.out.println("Exception: " + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Exception: " + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception: " + e.getMessage());
		}
	}
	/**
	 * Back opens the status screen itself and finishes this one, rather than returning to whatever
	 * screen came before.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(ScanResult.this, ScanStatus.class);
		startActivity(intent);
		finish();
	}
		
	/**
	 * The ad listener methods take no action: keywords and query return null and
	 * onOpenAllocationLoad returns false.
	 */
	public void onAdClick(MobclixAdView adView) {
		
	}

	
	public void onCustomAdTouchThrough(MobclixAdView adView, String string) {
		
	}

	public String keywords() {
		return null;
	}

	public void onFailedLoad(MobclixAdView adView, int errorCode) {
		
	}

	public void onSuccessfulLoad(MobclixAdView adView) {
		
	}

	public String query() {
		return null;
	}

	public boolean onOpenAllocationLoad(MobclixAdView arg0, int arg1) {
		return false;
	}
}
