/*
 * Shows a Scan button with a banner ad pinned to the bottom. Each press raises a scan counter kept
 * as a string in the "ScanUpdate" preferences. UpdateDataAsyncTask then posts the counter and the
 * device UUID saved by EULAActivity to the server. After that it records "Scanning"="Perform" in
 * the "ScanStatus" preferences, opens ScanProgress and finishes. onCreate seeds the counters with
 * "0" when they are absent, which the click handler's parseInt depends on. Back leads to
 * ScanStatus.
 */
package com.dorlelin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ScanApp extends Activity  {

    private ProgressBar prog;
    private TextView scanappname;
    private View view,view2, view3, view4, view5;
    private ProgressBar horizontalprog;
    private TextView clicktoview,completeprocess,title2,title3,novirusscreen,novirusscreen2;
    private Button scan,finalscan;
	int totalProgress,noofapps;
	String[] apps;
	String ipaddress,mmonth,mdate;
	  AntivirusDB mydb;
	  SQLiteDatabase db;
	 public static final String PREFS_NAME = "ScanStatus";
	 public static final String PREF_NAME = "ScanDetail";
	 public static final String PREFS_CHECK = "FIrstTimeScan";
	 public static final String Scan_Update = "ScanUpdate";
	 public static final String MY_UUID = "UUID";
	 public static String[] found_viruses,final_viruses;
	 String[] viruses;
	 private String virus_defination="";
	 String viruses_found="";
	 int ipAddress;
	 private Boolean Scanflag=false;
	 String ScanDate="";
	 private RelativeLayout layout;
	 private AdView adView;
	 int scanValue=0,updateValue=0;

	    @Override
	    public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.scanapp);
		
		
		layout = (RelativeLayout) findViewById(R.id.rlMain); 
	       System.out.println("inside ScanApp");
		 mydb = new AntivirusDB(this);
		 
	  scan=(Button)findViewById(R.id.Scan);
      scan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences settings = getSharedPreferences(Scan_Update, MODE_PRIVATE);
				 String scan=settings.getString("ScanValue", "");
				 // Depends on onCreate having seeded "0"; a stored "4" becomes 5, which is saved
				 // and sent.
				 int current_value = Integer.parseInt(scan);
				 current_value++;
				 
				 SharedPreferences settings1 = getSharedPreferences(ScanApp.Scan_Update, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings1.edit();
					editor.putString("ScanValue", String.valueOf(current_value));
					editor.commit();
				 
					
					
				 UpdateDataAsyncTask asyncTask = new UpdateDataAsyncTask();
		         // The new count reaches doInBackground as scanValue[0].
		         asyncTask.execute(current_value);
				
			}
		});
      
     // Create the adView.
     		adView = new AdView(this);
     		adView.setAdSize(AdSize.SMART_BANNER);
     		adView.setAdUnitId(Consts.ADVIEW_ID);
     		// Initiate a generic request to load it with an ad.
     		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(
     				RelativeLayout.LayoutParams.MATCH_PARENT,
     				RelativeLayout.LayoutParams.WRAP_CONTENT);
     		// A value of 1 (true) for ALIGN_PARENT_BOTTOM pins the banner to the bottom edge of
     		// rlMain.
     		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
     		layout.addView(adView, rLParams);
       // The emulator is registered as a test device, so it is served test ads.
       AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
       adView.loadAd(adRequest);
       
       SharedPreferences settings1 = getSharedPreferences(ScanApp.Scan_Update, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings1.edit();
		// Writes back any existing value, or "0" when the key is missing. Earlier counts survive,
		// and the first run gets a value that parses.
		editor.putString("ScanValue", settings1.getString("ScanValue", String.valueOf(scanValue)));
		editor.putString("updateValue", settings1.getString("updateValue", String.valueOf(updateValue)));
		editor.commit();
				
     }
     
   

     @Override
		protected void onResume() {
			super.onResume();
if (adView != null) {
				adView.resume();
			}
		}

		@Override
		public void onPause() {
			// The ad is paused before super.onPause and destroyed before super.onDestroy, so it
			// stops before the activity does.
			if (adView != null) {
				adView.pause();
			}
			 super.onPause();
		}

		/** Called before the activity is destroyed. */
		@Override
		public void onDestroy() {
			// Destroy the AdView.
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
		}

    public void virusdetected()
   {
    	
    	Intent intent = new Intent(ScanApp.this, ScanStatus.class);
		// Opens ScanStatus as a result-expecting request with code 0.
		startActivityForResult(intent, 0);
   }
    
   
    @Override
    public void onBackPressed() {
    	// Back opens ScanStatus afresh and finishes this screen rather than popping the stack.
    	Intent intent = new Intent(ScanApp.this, ScanStatus.class);
		startActivity(intent);
    	finish();
    
    }
    
    /**
     * Translates an AdRequest error code into text; any code outside the four listed yields "".
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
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
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    public class UpdateDataAsyncTask extends AsyncTask <Integer, Void,Void>
	{
		ProgressDialog mDialog = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 // A non-cancellable dialog stays up until onPostExecute dismisses it.
			 mDialog = ProgressDialog.show(ScanApp.this, "", "Preparing to Scan", false, false);
		}
		
		@Override
		protected Void doInBackground(Integer... scanValue) {
			SharedPreferences settings = getSharedPreferences(ScanApp.MY_UUID, MODE_PRIVATE);
			// This is the UUID that EULAActivity stores; it is "" if that never ran.
			String mydevice_id=settings.getString("My_UUID", "");
			HttpClient httpclient2;
			try
			{
				httpclient2 = new DefaultHttpClient();
					
				// Sends the device id and count in the query string of a POST with no body.
				HttpPost httpPost1 = new HttpPost("http://defs-server.example/update_detail.php?device_id="+ mydevice_id+"&scount="+scanValue[0]);
				
			HttpResponse response2=httpclient2.execute(httpPost1);
			
			
			System.out.println("Response: " + response2.getStatusLine());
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
			 // Saves "Perform" under "Scanning" in the ScanStatus preferences before handing over
			 // to ScanProgress.
			 SharedPreferences settings = getSharedPreferences(ScanApp.PREFS_NAME, MODE_PRIVATE);
		      SharedPreferences.Editor editor = settings.edit();
		      editor.putString("Scanning", "Perform");
		      editor.commit();
		      
			Intent intent = new Intent(ScanApp.this, ScanProgress.class);
		      startActivityForResult(intent, 0);
		      finish(); //Calling this method to fininsh current activity.
		      
		      
		}

	}

}
