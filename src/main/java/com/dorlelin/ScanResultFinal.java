/*
 * Lets the user start a fast or deep scan through a bound background scan service, and shows the
 * result of the last completed scan. onCreate binds OpenAVLService. Once it connects,
 * MyServiceConnection sends a registration message that carries mMessengerB, and request() then
 * sends scan commands as message codes. The service's replies arrive on mMessengerB's handler,
 * which turns each code into a call on whichever scan, update-check, update or progress listener
 * is registered; this activity registers itself as the scan listener. A finished scan is saved to
 * the "ScanDetail" preferences, which setWidgetData reads back into the header.
 */
package com.dorlelin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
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

/**
 * ScanResultFinal will have final scan progress.
 */
public class ScanResultFinal extends Activity implements View.OnClickListener, AVLScanListener {

	private TextView title2, noofapptext, clicktoview;
	AdView adview;
	private ProgressBar horizontalprog;
	private Button finalscan;
	private View view;
	private ProgressBar prog;
	private TextView scanappname;
	int ipAddress, noof;
	private RelativeLayout layout;
	private String mdate, mmonth, ssecond, mminute, hhour, ScanDate, noofapp;
	/**
	 * Same file name as ScanStatus.PREF_NAME, so the "Date", "ScannedApps" and "malwareCount"
	 * entries written by setPreference are what ScanStatus shows.
	 */
	public static final String PREF_NAME = "ScanDetail";
	public static final String PREFS_NAME = "ScanStatus";
	/**
	 * Each time setWidgetReference runs, "Scan" in this file is overwritten with "first".
	 */
	public static final String PREFS_CHECK = "FIrstTimeScan";
	public static final String PREFS_VIRUS = "VirusDetected";
	public static final String Pref_mys = "VirusString";
	/**
	 * Holds the "ScanValue" counter, stored as a string, that startScanning increments.
	 */
	public static final String Scan_Update = "ScanUpdate";
	AntivirusDB mydb;
	/**
	 * File whose "My_UUID" entry is sent as device_id by UpdateDataAsyncTask; the id is empty if
	 * it was never stored.
	 */
	public static final String MY_UUID = "UUID";
	private String ipaddress;
	/**
	 * Command codes that request() sends as Message.what. Code 0 is separate: onServiceConnected
	 * uses it to register the reply messenger. KILL is sent from onDestroy.
	 */
	public static final int FAST_SCAN = 1;
	public static final int DEEP_SCAN = 2;
	public static final int STOP_SCAN = 3;
	public static final int CHECK_UPDATE = 4;
	public static final int UPDATE = 5;
	public static final int KILL = 6;
	UpdateProgressCallBack mUpdateProgressCallBack;
	MyServiceConnection mServiceConnection = new MyServiceConnection();
	/**
	 * Null until onServiceConnected runs, and request() drops every command while it is null.
	 */
	Messenger mMessenger;
	/**
	 * Set to true on disconnect, which makes request() drop commands until the service connects
	 * again.
	 */
	boolean isStop;
	/**
	 * Set to this activity in onCreate. The reply handler checks it for null, so scan replies that
	 * arrive while it is unset are ignored.
	 */
	AVLScanListener mAVLScanListener;
	private Boolean Scanflag = false;
	private String[] apps;
	private String[] viruses;
	private String[] found_viruses;
	private String[] final_viruses;
	private String viruses_found = "";
	/**
	 * Last total reported by ScanCount; it is saved only when ScanFinished runs.
	 */
	private int totalAppsScaned;
	/**
	 * Set back to 0 by ScanStart and incremented in ScanSingleEnd, so it counts only the current
	 * scan.
	 */
	private int totalMalwareFound;
	private ProgressBar pbStatus;
	private TextView tvScanResult;
	private TextView tvScanPath;
	private int totalProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finalscanstatus);
		// Binding to Service
		bindService(new Intent(this, OpenAVLService.class), mServiceConnection, BIND_AUTO_CREATE);
		// Must run before bindWidgetEvents and setWidgetData, which use the view fields it
		// assigns.
		setWidgetReference();
		bindWidgetEvents();
		setWidgetData();
		// bindService connects asynchronously, so replies only flow after onServiceConnected has
		// registered mMessengerB; this listener decides who receives them.
		setScanListener(this);
	}

	private void bindWidgetEvents() {
		// Both views share the onClick below, which tells them apart by object reference.
		finalscan.setOnClickListener(this);
		clicktoview.setOnClickListener(this);
	}

	/**
	 * Will populate reference of widget.
	 */
	private void setWidgetReference() {
		layout = (RelativeLayout) findViewById(R.id.rlFinalScan);
		System.out.println("inside ScanResult");
		mydb = new AntivirusDB(this);

		// Creating the ad banner and placing it on bottom of the app layout
		adview = new AdView(this);
		adview.setAdSize(AdSize.SMART_BANNER);
		adview.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The value 1 turns the rule on, so the full-width banner sits at the bottom of
		// rlFinalScan.
		rLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		layout.addView(adview, rLParams);
		// set the flag to show the tool tip for the first time the ScanStatus
		// screen is opened
		SharedPreferences settings2 = getSharedPreferences(PREFS_CHECK, MODE_PRIVATE);
		SharedPreferences.Editor editor2 = settings2.edit();
		// commit() writes to disk synchronously before the rest of the views are looked up.
		editor2.putString("Scan", "first");
		editor2.commit();
		title2 = (TextView) findViewById(R.id.statusti);
		noofapptext = (TextView) findViewById(R.id.noofapp);
		clicktoview = (TextView) findViewById(R.id.clicktoview);
		finalscan = (Button) findViewById(R.id.finalscan);
		tvScanResult = (TextView) findViewById(R.id.tvScantFInalPackage);
		tvScanPath = (TextView) findViewById(R.id.tvScanFinalPath);
		pbStatus = (ProgressBar) findViewById(R.id.pbShowProgress);
	}

	/**
	 * Will populate data on widget.ScannedData
	 * 
	 */
	private void setWidgetData() {
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		// The header is filled only when a previous scan saved a "Date"; otherwise the layout's
		// default texts stay. Example: ScannedApps "12" shows as "(12 applications scanned)".
		if (settings.getString("Date", "").length() != 0) {
			title2.setText(settings.getString("Date", ""));
			noofapp = settings.getString("ScannedApps", "");
			noofapptext.setText("(" + noofapp + " applications scanned)");
		}
	}

	/**
	 * Will start scanning with specific scan type.
	 * 
	 * @param scan
	 */
	private void startScanning(int scan) {
		// Reads the persisted scan counter, treating an empty value as "0", then adds one.
		// Example: stored "4" becomes 5, 5 is saved back and 5 is passed to the task as scount. A
		// non-numeric value makes parseInt throw; the catch only logs it, so nothing is saved and
		// no task starts.
		try {
			SharedPreferences settings2 = getSharedPreferences(Scan_Update, MODE_PRIVATE);
			String value = settings2.getString("ScanValue", "");
			if (value.length() == 0) {
				value = "0";
			}
			int newvalue = Integer.parseInt(value);
			newvalue = newvalue + 1;
			SharedPreferences.Editor editor2 = settings2.edit();
			editor2.putString("ScanValue", String.valueOf(newvalue));
			editor2.commit();
			UpdateDataAsyncTask asyncTask = new UpdateDataAsyncTask(scan);
			asyncTask.execute(newvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Will show alert dialog to user asking for type of scan.
	 */
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage("Please choose you scaning option");
		builder.setCancelable(true);

		// The positive button sends FAST_SCAN and the negative button sends DEEP_SCAN. Both
		// disable finalscan, and only ScanFinished, ScanStop or onCrash enable it again.
		builder.setPositiveButton("FAST SCAN", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				request(FAST_SCAN);
				finalscan.setEnabled(false);
				dialog.cancel();
			}
		});
		builder.setNegativeButton("DEEP SCAN", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				request(DEEP_SCAN);
				finalscan.setEnabled(false);
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed() {
		// Opens ScanStatus and finishes this screen instead of returning to the previous entry on
		// the back stack, because ScanStatus finished itself when it opened this one.
		Intent intent = new Intent(ScanResultFinal.this, ScanStatus.class);
		startActivity(intent);
		finish();
	}

	// Load the banner ad on start of the screen
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// A new banner request is made each time the screen becomes visible; the emulator is
		// registered as a test device.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				.build();
		adview.loadAd(adRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// KILL is sent while the connection still holds mMessenger, and only then is the binding
		// released.
		request(KILL);
		unbindService(mServiceConnection);
	}

	@Override
	public void ScanCount(int count) {
		// The count arrives from the service as msg.arg1.
		totalAppsScaned = count;
	}

	@Override
	public void ScanFinished() {
		finalscan.setEnabled(true);
		pbStatus.setVisibility(View.GONE);
		// Saves the totals, and setPreference refreshes the header, so the new result appears
		// without reopening the screen.
		setPreference("" + totalAppsScaned, "" + totalMalwareFound);
		showInterstialAd();
		tvScanPath.setText("");
		tvScanResult.setText("");
	}

	@Override
	public void ScanStart() {
		// Resetting here keeps counts from earlier scans out of this scan's malware total.
		totalMalwareFound = 0;
		pbStatus.setVisibility(View.VISIBLE);
		tvScanResult.setText("");
		tvScanPath.setText("");
	}

	@Override
	public void ScanStop() {
		// Unlike ScanFinished, nothing is saved here, so the header keeps the last completed scan.
		finalscan.setEnabled(true);
		pbStatus.setVisibility(View.GONE);
		showInterstialAd();
		tvScanPath.setText("");
		tvScanResult.setText("");
		System.out.println("ScanStop:::::::::");
	}

	@Override
	public void onCrash() {
		// After a crash the button is enabled again and the spinner hidden, but no ad is shown and
		// the path texts are not cleared.
		finalscan.setEnabled(true);
		pbStatus.setVisibility(View.GONE);
	}

	/**
	 * Will store no of app scanned and no of malware in preference.
	 * 
	 * @param count
	 * @param malwareCount
	 */
	private void setPreference(String count, String malwareCount) {
		// Builds the text "dd/MM/yyyy at HH:mm" followed by "am" or "pm". Calendar.MONTH counts
		// from zero, hence the +1. Example: day 7 and month index 2 give "07" and "03"; a time of
		// 14:30 gives "14:30pm".
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DATE);
		int month = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);

		int ampm = cal.get(Calendar.AM_PM);
		SimpleDateFormat obDateFormat = new SimpleDateFormat("HH:mm");
		Calendar time = Calendar.getInstance();

		String ap;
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
		SharedPreferences settings = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("Date", ScanDate);
		editor.putString("ScannedApps", count);
		// malwareCount "0" is stored as "No malware or spyware detected"; "3" is stored as "(3)
		// malware detected".
		if (malwareCount.equals("0")) {
			editor.putString("malwareCount", "No malware or spyware detected");
		} else {
			editor.putString("malwareCount", "(" + malwareCount + ") malware detected");
		}
		editor.commit();
		// Re-reads the file just committed so the header shows the new date and count.
		setWidgetData();
	}

	/**
	 * Holds the service messenger and the isStop flag that request() checks before it sends
	 * anything.
	 */
	class MyServiceConnection implements ServiceConnection {

		public void onServiceDisconnected(ComponentName name) {
			LogUtil.log("Disconnected from server");
			isStop = true;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.log("services connected");
			isStop = false;
			// Code 0 with replyTo set to mMessengerB registers the reply channel; every later
			// service reply comes back through that handler.
			mMessenger = new Messenger(service);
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
		 * A fresh Message carries only the code. It is silently skipped while the service is not
		 * connected, and a RemoteException is only logged.
		 */
		public void request(int what) {
			Message m = Message.obtain();
			m.what = what;

			try {
				if (mMessenger != null && !isStop) {
					mMessenger.send(m);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * To make request to service.
	 * 
	 * @param what
	 */
	public void request(int what) {
		// Delegates to the connection, which owns the messenger and the connected state.
		mServiceConnection.request(what);
	}

	/**
	 * The no-argument Handler uses the looper of the thread that creates the activity, the main
	 * thread, so listener callbacks may update views directly.
	 */
	public Messenger mMessengerB = new Messenger(new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each reply code maps to one listener call, which is skipped when that listener is
			// null; unknown codes are ignored.
			switch (msg.what) {
			case OpenAVLService.SCANSTART:
				if (mAVLScanListener != null) {
					mAVLScanListener.ScanStart();
				}
				break;
			case OpenAVLService.SCANCOUNT:
				if (mAVLScanListener != null) {
					mAVLScanListener.ScanCount(msg.arg1);
				}
				break;

			case OpenAVLService.SCANSINGLEING:
			// Both codes carry only the path under "ScanSingleIng". The result passed is "" rather
			// than null, so ScanSingleIng clears tvScanResult.
			case OpenAVLService.SCANSINGLEINGEX:
				if (mAVLScanListener != null) {
					Bundle bundle = (Bundle) msg.obj;
					String path = bundle.getString("ScanSingleIng");
					mAVLScanListener.ScanSingleIng(path, "", "");
				}
				break;

			case OpenAVLService.SCANSINGLEEND:
				if (mAVLScanListener != null) {
					Bundle bundle = (Bundle) msg.obj;
					String data = bundle.getString("ScanSingleEnd_1");
					String filePath = bundle.getString("ScanSingleEnd_2");
					// This number becomes the flag in ScanSingleEnd, where 1 counts as malware.
					int num = bundle.getInt("ScanSingleEnd_num");
					mAVLScanListener.ScanSingleEnd(num, data, filePath, "");
				}
				break;

			case OpenAVLService.SCANSTOP:
				if (mAVLScanListener != null) {
					mAVLScanListener.ScanStop();
				}
				break;

			case OpenAVLService.SCANFINISHED:
				if (mAVLScanListener != null) {
					mAVLScanListener.ScanFinished();
				}
				break;

			case OpenAVLService.UPDATECHECKSTART:
				if (mAVLUpdateCheckCallBack != null) {
					mAVLUpdateCheckCallBack.UpdateCheckStart();
				}
				break;

			case OpenAVLService.UPDATECHECKEND:
				if (mAVLUpdateCheckCallBack != null) {
					Bundle bundle = (Bundle) msg.obj;
					AvlCheckUpdateParcelable avlCheckUpdateParcelable = bundle.getParcelable("UpdateCheckEnd");
					// A reply without the parcelable skips the callback instead of passing null.
					if (avlCheckUpdateParcelable != null) {
						mAVLUpdateCheckCallBack.UpdateCheckEnd(avlCheckUpdateParcelable.toAVLCheckUpdate());
					}
				}
				break;

			case OpenAVLService.UPDATESTART:
				if (mAVLUpdateCallback != null) {
					mAVLUpdateCallback.UpdateStart();
				}
				break;

			case OpenAVLService.UPDATEEND:
				if (mAVLUpdateCallback != null) {
					Bundle bundle = (Bundle) msg.obj;
					int result = bundle.getInt("UpdateEnd");
					mAVLUpdateCallback.UpdateEnd(result);
				}
				break;

			case OpenAVLService.UPDATEPROGRESS:
				if (mUpdateProgressCallBack != null) {
					mUpdateProgressCallBack.Progress(msg.arg1);
				}
				break;

			case OpenAVLService.ONCRASH:
				if (mAVLScanListener != null) {
					mAVLScanListener.onCrash();
				}
				break;
			}
		}

	});
	/**
	 * This and the other non-scan listeners stay null unless they are set through the setters
	 * below; the handler skips any that are null.
	 */
	AVLUpdateCallback mAVLUpdateCallback;

	public void setScanListener(AVLScanListener mAVLScanListener) {
		this.mAVLScanListener = mAVLScanListener;
	}

	AVLUpdateCheckCallBack mAVLUpdateCheckCallBack;

	public void setCheckUpdateListener(AVLUpdateCheckCallBack mAVLUpdateCheckCallBack) {
		this.mAVLUpdateCheckCallBack = mAVLUpdateCheckCallBack;
	}

	public void setUpdateListener(AVLUpdateCallback mAVLUpdateCallback) {
		this.mAVLUpdateCallback = mAVLUpdateCallback;
	}

	public void setUpdateProgressListener(UpdateProgressCallBack mUpdateProgressCallBack) {
		this.mUpdateProgressCallBack = mUpdateProgressCallBack;
	}

	/**
	 * Will show Interstitial ad after each scanning.
	 */
	private void showInterstialAd() {
		// For Interstitial ads -- start
		final InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		// Instantiating the Ad request for Interstial Ad
		final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
				.build();
		// Listener for the Interstial Ad
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.d("onAdLoaded", "onAdLoaded");
				// Show the ad once it has been loaded
				interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				String message = String.format("onAdFailedToLoad (%s)",
						getErrorReason(errorCode));
				Log.d("message", message);
			}

		});
		// Loading is asynchronous, and a new ad object is built on every call. The ad is shown
		// from onAdLoaded as soon as it arrives; a failure is only logged.
		interstitialAd.loadAd(adRequest);
	}

	// Gets the error reason for failed loading of ad
	private String getErrorReason(int errorCode) {
		// An unrecognised code returns "", so the log reads "onAdFailedToLoad ()".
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

	/**
	 * Shows a dialog that cannot be dismissed, posts the device id and scan counter in the
	 * background, then opens ScanProgress and closes this screen.
	 */
	public class UpdateDataAsyncTask extends AsyncTask<Integer, Void, Void> {
		ProgressDialog mDialog = null;
		private int scanType;

		public UpdateDataAsyncTask(int scanType) {
			this.scanType = scanType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The last argument makes the dialog non-cancelable, so it stays up until
			// onPostExecute.
			mDialog = ProgressDialog.show(ScanResultFinal.this, "", "Preparing to Scan", false,
					false);
		}

		@Override
		protected Void doInBackground(Integer... params) {

			SharedPreferences settings = getSharedPreferences(MY_UUID, MODE_PRIVATE);
			String device_id = settings.getString("My_UUID", "");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://antivirus.example/update_detail.php?device_id=" + device_id
							+ "&scount=" + params[0]);
			// Every failure is only logged and null is returned, so onPostExecute always runs and
			// navigation never depends on the server's answer.
			try {
				// Execute HTTP Post Request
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
			// Runs on the UI thread after the request, whatever its outcome.
			mDialog.dismiss();
			Intent intent = new Intent(ScanResultFinal.this, ScanProgress.class);
			startActivityForResult(intent, 0);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == finalscan) {
			showAlertDialog();
		} else if (v == clicktoview) {

			SharedPreferences settings = getSharedPreferences(PREFS_VIRUS, MODE_PRIVATE);
			// Only the exact value "0" shows the toast; an empty value, with no count stored yet,
			// opens VirusPopup.
			String num = settings.getString("NoOfVirus", "");
			if (num.equals("0")) {
				Toast.makeText(ScanResultFinal.this,
						"All malware apps have already been removed.", Toast.LENGTH_LONG)
						.show();

			} else {
				Intent intent = new Intent(ScanResultFinal.this, VirusPopup.class);
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	public void ScanSingleIng(String path, String result, String time) {
		tvScanPath.setText(path);
		// A null result leaves the previous result text in place.
		if (result != null) {
			tvScanResult.setText(result);
		}
		System.out.println("ScanStop::::3:::::");
	}

	@Override
	public void ScanSingleEnd(int flag, String path, String name, String time) {
		// flag 1 marks a malware app
		if (flag == 1) {
			// totalMalwareFound is set back to 0 in ScanStart, so it counts this scan only.
			totalMalwareFound++;
		}

		System.out.println("ScanStop:::2::::::");
	}
}
