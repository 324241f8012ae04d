/*
 * Drives a virus-library update for the AV engine from a single button, talking to OpenAVLService
 * over a bound Messenger connection. onCreate binds the service, loads a bottom banner ad, shows
 * the last saved update date and registers this activity as its own check, update and progress
 * listener. Each button press starts AVLEngine.CheckUpdate while isCheckUpdate is false, or
 * AVLEngine.Update otherwise. Service events come back as Messages to mMessengerB, whose handler
 * forwards each code to whichever listener field is set; those callbacks drive title3, the
 * progress bar and the button. A successful update stores today's date and shows an interstitial
 * ad, and onDestroy sends KILL before unbinding.
 */
package com.dorlelin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlelin.scanutil.UpdateProgressCallBack;
import com.dorlelin.service.OpenAVLService;
import com.dorlelin.utils.AvlCheckUpdateParcelable;
import com.dorlelin.utils.LogUtil;
import com.dorlelin.utils.NetworkUtils;
import com.avl.engine.AVLCheckUpdate;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
import com.avl.engine.AVLUpdateCompleteCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateApp extends Activity implements AVLUpdateCompleteCallback,AVLUpdateCheckCallBack,AVLUpdateCallback, UpdateProgressCallBack{
	/**
	 * Database helper read by retrieveDATA2 and written and closed by updateData.
	 */
	AntivirusDB mydb;
	private String database_Version;
	private String Defination_Version;
	private TextView mydate10;
	private String mdate;
	private TextView title3;
	AdView adview;
	private TextView connect;
	private String hhour;
	private String mminute;
	private String mmonth;
	private String ipaddress;
	/**
	 * Preferences file that holds the readable last-update text under Update_Date; onCreate reads
	 * it, and setUpdateDate and parseAPI2 write it.
	 */
	public static final String PREFS_NAME = "Agreement";
	private String finaldate;
	public static final String Virus_Updation  = "Update_Virus"; 
	private String onlydate;
	private String[] viruses;
	private String virus_defination;
	private String updatedate;
	private View view;
	private View view2;
	private View view3;
	public final static String PREFS_UPDATE = "Update";
	private RelativeLayout rlUpdate;
	private ProgressBar pBar;
	private Button update;
	private TextView updateDate;
	boolean isCheckUpdate;
	public static final String Update_Date  = "UpdateDate";
	public static final String Scan_Update = "ScanUpdate";
	public static final String MY_UUID  = "UUID";
	int ipAddress;
	/**
	 * What codes for requests sent to the service through request(); onDestroy sends KILL.
	 */
	public static final int CHECK_UPDATE=4;
	public static final int UPDATE=5;
	public static final int KILL = 6;
	/**
	 * Listener fields read by the mMessengerB handler, which calls each one only when it is
	 * non-null; nothing here assigns mAVLScanListener, so scan events reach a listener only if it
	 * gets set.
	 */
	AVLScanListener mAVLScanListener;
	AVLUpdateCheckCallBack mAVLUpdateCheckCallBack;
	AVLUpdateCallback mAVLUpdateCallback;
	UpdateProgressCallBack mUpdateProgressCallBack;
	/**
	 * Per-press counter taken from the "updateValue" preference and then incremented in the click
	 * handler.
	 */
	int newvalue;
	Timer mytimer;
	/**
	 * Created with the activity so that onCreate binds, and onDestroy unbinds, the same connection
	 * instance.
	 */
	MyServiceConnection mServiceConnection = new MyServiceConnection();
	/**
	 * Null until onServiceConnected runs, and request() sends nothing while it is null.
	 */
	Messenger mMessenger;
	private String ssecond;
	private Boolean updateFlag = false;
	ProgressBar pbUpdate;
	/**
	 * Set by onServiceDisconnected so request() stops sending through a messenger whose service is
	 * gone.
	 */
	boolean isStop;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updateapp);
		rlUpdate = (RelativeLayout)findViewById(R.id.rlUpdate);
		mydb = new AntivirusDB(this);
		adview = new AdView(this);
	    adview.setAdSize(AdSize.SMART_BANNER);
	    adview.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
	    // BIND_AUTO_CREATE starts the service if needed, but messages can only flow after
	    // onServiceConnected has set mMessenger.
	    Intent mIntent = new Intent(this, OpenAVLService.class);
		bindService(mIntent, mServiceConnection, BIND_AUTO_CREATE);
	    pbUpdate = (ProgressBar)findViewById(R.id.pbUpdateProgress);
		
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the banner to the bottom edge of rlUpdate.
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		rlUpdate.addView(adview, rlParams);
		AdRequest request = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE") // Add test id
		.build();
		adview.loadAd(request);
		
		    updateDate = (TextView)findViewById(R.id.title2);
			title3 = (TextView)findViewById(R.id.title3);
			update = (Button)findViewById(R.id.Update);
			pBar = (ProgressBar)findViewById(R.id.UpdatepBar);
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// With no saved date the label shows an empty string.
			updatedate = settings.getString(Update_Date, "");
			updateDate.setText(updatedate);
			
			// The activity registers itself, so handler-dispatched events end up in its own
			// UpdateCheckStart, UpdateEnd, Progress and related methods.
			setCheckUpdateListener(this);
			setUpdateListener(this);
			setUpdateProgressListener(this);
			update.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Offline presses only show a toast; no engine call is made.
					if(NetworkUtils.isNetworkAvailable(UpdateApp.this)){
						
						SharedPreferences prefs = getSharedPreferences(Scan_Update, MODE_PRIVATE);
						String value = prefs.getString("updateValue", "");
						// When "updateValue" is missing or not a number the parse throws and
						// newvalue keeps its old value, starting at 0, so the first press on an
						// empty preference yields 1.
						try{
							newvalue = Integer.parseInt(value);
						}catch(Exception exp){
							
						}
						newvalue=newvalue+1;
						// Checking comes first; UpdateCheckEnd itself calls AVLEngine.Update when
						// the check reports new data, so one press can cover both steps.
						if(!isCheckUpdate){
							AVLEngine.CheckUpdate(UpdateApp.this);
						}else{
							AVLEngine.Update(UpdateApp.this);
						}

					}else{
						
						Toast.makeText(UpdateApp.this, "No active connection to the internet detected.  Please check this and then try again.", Toast.LENGTH_LONG).show();
					}
				}
			});
		
	}
	
	/**
	 * Routes a what code to the service through the connection helper, which drops it if not
	 * connected.
	 */
	public void request(int what){
		System.out.println("Service Bind:::::2:::");
		mServiceConnection.request(what);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// KILL is sent before unbindService so it goes out while the connection is still held.
		request(KILL);
		unbindService(mServiceConnection);
	}
	
	class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.log("services connected");
			isStop = false;
			mMessenger = new Messenger(service);
			// The first message, what 0, carries mMessengerB as replyTo so the service knows where
			// to post its events.
			Message m = Message.obtain();
			m.what = 0;
			m.replyTo = mMessengerB;
			try {
				mMessenger.send(m);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Sends a bare what code only while connected; a RemoteException is printed and not
		 * rethrown.
		 */
		public void request(int what) {
			Message m = Message.obtain();
			m.what = what;
			try {
				if (mMessenger != null&&!isStop) {
					mMessenger.send(m);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			LogUtil.log("Disconnected from server");
			// mMessenger is kept, but isStop blocks further sends through it.
			isStop = true;
		}
	}
	
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and the callbacks can touch views directly.
	 */
	public Messenger mMessengerB = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OpenAVLService.ONCRASH:
				if(null!=mAVLScanListener){
					mAVLScanListener.onCrash();
				}
				break;
			case OpenAVLService.SCANSTART:
				if(null!=mAVLScanListener){
					mAVLScanListener.ScanStart();
				}
				break;
			case OpenAVLService.SCANCOUNT:
				if(null!=mAVLScanListener){
					mAVLScanListener.ScanCount(msg.arg1);
				}
				break;
			case OpenAVLService.SCANSINGLEING:
			// Both single-file scan codes map to the same listener call, with empty strings for
			// the extra fields.
			case OpenAVLService.SCANSINGLEINGEX:
				if(null!=mAVLScanListener){
					// Scan and update-end payloads arrive as a Bundle in msg.obj, whereas
					// UPDATECHECKEND below reads msg.getData().
					Bundle bundle = (Bundle) msg.obj;  
		            String path = bundle.getString("ScanSingleIng");
					mAVLScanListener.ScanSingleIng(path, "", "");
				}
				break;

			case OpenAVLService.SCANSINGLEEND:
				if(null!=mAVLScanListener){
		            Bundle bundle = (Bundle) msg.obj;  
		            String data = bundle.getString("ScanSingleEnd_1");
		            String filePath = bundle.getString("ScanSingleEnd_2");
		            int num = bundle.getInt("ScanSingleEnd_num");
					mAVLScanListener.ScanSingleEnd(num, data, filePath, "");
				}
				break;
			case OpenAVLService.SCANSTOP:
				if(null!=mAVLScanListener){
					mAVLScanListener.ScanStop();
				}
				break;
			case OpenAVLService.SCANFINISHED:
				if(null!=mAVLScanListener){
					mAVLScanListener.ScanFinished();
				}
				break;
			case OpenAVLService.UPDATECHECKSTART:
				if(null!=mAVLUpdateCheckCallBack){
					mAVLUpdateCheckCallBack.UpdateCheckStart();
				}
				break;
			case OpenAVLService.UPDATECHECKEND:
				if(null!=mAVLUpdateCheckCallBack){
					Bundle bundle = msg.getData();
					AvlCheckUpdateParcelable avlCheckUpdateParcelable = bundle.getParcelable("UpdateCheckEnd");
					// If the parcelable is absent, the check-end callback is not called at all.
					if(avlCheckUpdateParcelable!=null){
						mAVLUpdateCheckCallBack.UpdateCheckEnd(avlCheckUpdateParcelable.toAVLCheckUpdate());
					}
				}
				break;
			case OpenAVLService.UPDATESTART:
				if(null!=mAVLUpdateCallback){
					mAVLUpdateCallback.UpdateStart();
				}
				break;
			case OpenAVLService.UPDATEEND:
				if(null!=mAVLUpdateCallback){
					Bundle bundle = (Bundle) msg.obj;  
					// The result travels under key "UpdateEnd"; UpdateEnd treats any value above 0
					// as success.
					int result = bundle.getInt("UpdateEnd");
					mAVLUpdateCallback.UpdateEnd(result);
				}
				break;
			case OpenAVLService.UPDATEPROGRESS:
				if(null!=mUpdateProgressCallBack){
					// Progress percent arrives in arg1.
					mUpdateProgressCallBack.Progress(msg.arg1);
				}
				break;
			default:
				break;
			}
		}
	});
	
	
	
	
	/**
	 * Loads the stored definition version into database_Version; on an exception the field keeps
	 * its previous value.
	 */
	public void retrieveDATA2(){
		try{
			database_Version = mydb.RetriveData2();
		}catch(Exception exp){
			System.out.println("Exp: "+exp.getMessage());
		}
	}
	
	/**
	 * Fetches the JSON at the URL and compares each entry's "version" in the "definition_version"
	 * array with database_Version. On a mismatch it stamps the date into two preference files and
	 * writes the new version to the database. database_Version must already be loaded by
	 * retrieveDATA2; if it is null, equals throws and the outer catch only logs.
	 */
	public void parseAPI2(){
			try{
			JSONObject json = parser_Json.getJSONfromURL("http://updates.example/version.php");
			JSONArray  defi = json.getJSONArray("definition_version");
			for(int i = 0; i < defi.length(); i++){
				JSONObject e = defi.getJSONObject(i);
				Defination_Version = e.getString("version");
				if (database_Version.equals(Defination_Version)){
					updateFlag = false;
				}else{
					Calendar cal = Calendar.getInstance();
					int day = cal.get(Calendar.DAY_OF_MONTH); 
					int month = 1+cal.get(Calendar.MONTH); 
					int year = cal.get(Calendar.YEAR);
					int ampm=cal.get(Calendar.AM_PM);
					SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
					Calendar time = Calendar.getInstance();
					System.out.println("Time in 24-hour format :" + obDateFormat.format(time.getTime()));

					// Zero-pads day and month to two digits, so day 5 and month 3 become "05" and
					// "03".
					if(day < 10){
						mdate = "0"+day;
					}else{
						mdate = String.valueOf(day);
					}

					if(month < 10){
						mmonth = "0"+(month);
					}else{
						mmonth = String.valueOf(month);
					}
					String ap;
					if(ampm == Calendar.PM){
						ap="pm";	
					}else{
						ap="am";
					}
					// HH:mm is a 24-hour time with am/pm appended, so 14:30 in the afternoon gives
					// "05/03/" + year + " at 14:30pm".
					finaldate= mdate+"/"+mmonth+"/"+year+" at "+obDateFormat.format(time.getTime())+ap;
					String newdate = mdate+"/"+mmonth+"/"+year;
					// Only the date part, without the time, goes under "UpdateVirusDate" in the
					// Virus_Updation file.
					SharedPreferences settings2 = getSharedPreferences(Virus_Updation, MODE_PRIVATE);
					SharedPreferences.Editor editor2 = settings2.edit();
					editor2.putString("UpdateVirusDate", newdate);
					editor2.commit();
					SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor1 = settings.edit();
					editor1.putString(Update_Date, finaldate);
					editor1.commit();
					updateFlag = true;
					// updateData closes mydb right after writing.
					updateData(Defination_Version);
				}
			}
			}catch(Exception e){
				Log.e("log_tag", "Error parsing data "+e.toString());
			}
	}
	
	/**
	 * Writes the version through the helper, then closes it.
	 */
	public void updateData(String value) {
		mydb.updateData(value);
		mydb.close();
	}
	
	public void setCheckUpdateListener(AVLUpdateCheckCallBack mAVLUpdateCheckCallBack){
		this.mAVLUpdateCheckCallBack = mAVLUpdateCheckCallBack;
	}
	
	public void setUpdateListener(AVLUpdateCallback mAVLUpdateCallback){
		this.mAVLUpdateCallback = mAVLUpdateCallback;
	}
	
	public void setUpdateProgressListener(UpdateProgressCallBack mUpdateProgressCallBack){
		this.mUpdateProgressCallBack = mUpdateProgressCallBack;
	}
	

	@Override
	public void onBackPressed() {
		Intent intent= new Intent(this,ScanStatus.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Maps AdRequest error codes to short text for logging; any other code yields an empty string.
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
	
	/**
	 * Stores and shows only today's date (for day 5, month 3 that is "05/03/" + year), replacing
	 * any time-stamped text previously saved under Update_Date.
	 */
	private void setUpdateDate(){
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH); 
		int month = 1+cal.get(Calendar.MONTH); 
		int year = cal.get(Calendar.YEAR);
		if(day < 10){
			mdate = "0"+day;
		}else{
			mdate = String.valueOf(day);
		}

		if(month < 10){
			mmonth = "0"+(month);
		}else{
			mmonth = String.valueOf(month);
		}
		
		onlydate = mdate+"/"+mmonth+"/"+year;
		updateDate.setText(onlydate);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(Update_Date, onlydate);
		editor.commit();
	}

	/**
	 * Creates a new interstitial on each call and shows it from onAdLoaded, so it appears only
	 * once loading succeeds; a failure is only logged.
	 */
	private void showInterstialAd(){
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");

		final AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR) 		// All emulators
		.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE") // An example device ID
		.build();
		
		interstitialAd.setAdListener(new AdListener() {
			
			public void onAdLoaded() {
				Log.d("onAdLoaded", "onAdLoaded");
				interstitialAd.show();
			}

			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
				Log.d("message", message);
			}
	    });
		interstitialAd.loadAd(adRequest);
	}

	
	@Override
	protected void onStop() {
		super.onStop();
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void Progress(int progress) {
		// A progress of -1 leaves the label unchanged.
		if(progress!=-1){
			title3.setText("Updating... "+progress+"%");
		}
	}

	@Override
	public void UpdateEnd(int result) {
		// The button is re-enabled on both success and failure.
		pbUpdate.setVisibility(View.GONE);
		update.setEnabled(true);
		if(result>0){
			setUpdateDate();
			title3.setText("Updated successfully");
			showInterstialAd();
		}else{
			title3.setText("Fail to update");
		}
	}

	@Override
	public void UpdateStart() {
		pbUpdate.setVisibility(View.VISIBLE);
		title3.setText("Updating...");
	}
	
	@Override
	public void UpdateProgress(int percent) {
		
	}

	@Override
	public void UpdateCheckEnd(AVLCheckUpdate avlCheckUpdate) {
		pbUpdate.setVisibility(View.GONE);
		if(null==avlCheckUpdate){
			update.setEnabled(true);
			title3.setText("Fail to check for updates");
		}else{
			// virusLib_update equal to 1 is treated as nothing new; any other value goes straight
			// into AVLEngine.Update.
			if(avlCheckUpdate.virusLib_update==1){
				update.setEnabled(true);
				title3.setText("No updates available");
				showInterstialAd();
			}else{
				AVLEngine.Update(UpdateApp.this);
			}
		}
	}

	@Override
	public void UpdateCheckStart() {
		pbUpdate.setVisibility(View.VISIBLE);
		update.setEnabled(false);
		title3.setText("Checking for updates");
	}
	
	@Override
	public void UpdateComplete(int code) {
		// Only restores the button and hides the progress bar; the status text is left as set by
		// earlier callbacks.
		update.setEnabled(true);
		pbUpdate.setVisibility(View.GONE);
	}

	


}
