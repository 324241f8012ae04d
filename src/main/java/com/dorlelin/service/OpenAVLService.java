/*
 * Bound service that lets a client drive the AVL engine over a Messenger. The client's request
 * codes start fast or deep scans, stop scanning, check for updates, run an update, or exit the
 * process. MyHandler both receives these requests and acts as the engine's scan and update
 * listener. Each engine callback becomes a Message with one of the outgoing codes below, sent to
 * the client Messenger saved from request 0. Update progress goes through a background thread that
 * resends the latest percent once a second until the update ends.
 */
package com.dorlelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dorlelin.utils.AvlCheckUpdateParcelable;
import com.dorlelin.utils.LogUtil;
import com.avl.engine.AVLCheckUpdate;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;

public class OpenAVLService extends Service {

	/**
	 * Outgoing codes sent to the client. They overlap the incoming request codes in handleMessage
	 * but mean different things; for example, 1 is a fast-scan request inbound and SCANCOUNT
	 * outbound.
	 */
	public final static int ONCRASH = -1;
	public final static int SCANCOUNT = 1;
	public final static int SCANSTART = 0;
	public final static int SCANSINGLEING = 2;
	public final static int SCANSINGLEEND = 3;
	public final static int SCANSTOP = 4;
	public final static int SCANFINISHED = 5;
	public final static int UPDATECHECKSTART = 6;
	public final static int UPDATECHECKEND = 7;
	public final static int UPDATESTART = 8;
	public final static int UPDATEEND = 9;
	public final static int UPDATEPROGRESS = 10;
	public final static int SCANSINGLEINGEX = 11;
	private Messenger mMessenger;
	/**
	 * Reply target for every callback. It stays null until the client sends request 0 with replyTo
	 * set, so that request must come before any scan or update request.
	 */
	private Messenger cMessenger;
	/**
	 * progress, isbreak and lastPercent are only used for the update progress loop.
	 */
	Thread progress;
	volatile boolean isbreak;
	volatile int lastPercent;

	@Override
	public void onCreate() {
		super.onCreate();
		// The Handler binds to the looper of the thread running onCreate, so every incoming
		// request is handled on that thread.
		mMessenger = new Messenger(new MyHandler());
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("setScanListener:::3::::");
		return mMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public class MyHandler extends Handler implements AVLScanListener,
			AVLUpdateCheckCallBack, AVLUpdateCallback {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Request 0 only registers the client, and a later request 0 replaces it, so
				// callbacks go to the most recent client.
				cMessenger = msg.replyTo;
				break;
			case 1:
				LogUtil.log("Fast-Scan");
				System.out.println("setScanListener:::4::::");
				AVLEngine.FastScan(OpenAVLService.this, this);
				break;
			case 2:
				LogUtil.log("Full Scan");
				AVLEngine.DeepScan(OpenAVLService.this, this);
				break;
			case 3:
				LogUtil.log("Stop scanning");
				AVLEngine.StopScan(OpenAVLService.this);
				break;
			case 4:
				LogUtil.log("Check For Updates");
				AVLEngine.CheckUpdate(this);
				break;
			case 5:
				LogUtil.log("Update");
				AVLEngine.Update(this);
				break;
			case 6:
				// Request 6 ends the whole process, not just the service.
				System.exit(0);
			}

		}

		@Override
		public void ScanCount(int max) {
			LogUtil.log("ScanCount");
			Message msg = obtainMessage();
			msg.what = SCANCOUNT;
			msg.arg1 = max;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void ScanFinished() {
			LogUtil.log("ScanFinished");
			Message msg = obtainMessage();
			msg.what = SCANFINISHED;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void ScanSingleIng(String packagename, String filePath,
				String type) {
			LogUtil.log("ScanSingleIng" + packagename);
			Message msg = obtainMessage();
			msg.what = SCANSINGLEING;
			Bundle bundle = new Bundle();
			bundle.putString("ScanSingleIng", packagename);
			// Scan results travel in msg.obj, while UpdateCheckEnd uses setData, so the client
			// must read each code from the matching place.
			msg.obj = bundle;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void ScanSingleEnd(int virusCount, String data, String filePath,
				String type) {
			LogUtil.log("ScanSingleEnd");
			Message msg = obtainMessage();
			msg.what = SCANSINGLEEND;
			Bundle bundle = new Bundle();
			bundle.putString("ScanSingleEnd_1", data);
			bundle.putString("ScanSingleEnd_2", filePath);
			bundle.putInt("ScanSingleEnd_num", virusCount);
			msg.obj = bundle;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Starts at most one progress thread. It sends the latest percent, once a second, until
		 * UpdateEnd sets isbreak.
		 */
		@Override
		public void UpdateProgress(final int percent) {
			// Each call only overwrites the shared percent, and the thread reports whatever value
			// is current when it wakes. With calls of 10, 20 and 30 inside one second, the client
			// gets only 30.
			lastPercent = percent;
			// 进度线程结束后不能再次启动，需要重新创建
			if(progress == null || progress.getState() == Thread.State.TERMINATED){
				progress = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// The flag is tested before each sleep, so when UpdateEnd sets it
							// mid-sleep, one more UPDATEPROGRESS is still sent, possibly after
							// UPDATEEND.
							while (!isbreak) {
								Thread.sleep(1000);
								Message msg = new Message();
								msg.what = UPDATEPROGRESS;
								msg.arg1 = lastPercent;
								cMessenger.send(msg);

							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
			}
			// Prevents a second start while the current thread is still looping.
			if(!progress.isAlive()){
				progress.start();
			}
		}

		@Override
		public void UpdateCheckEnd(AVLCheckUpdate avlCheckUpdate) {
			LogUtil.log("UpdateCheckEnd");
			Message msg = obtainMessage();
			msg.what = UPDATECHECKEND;
			Bundle bundle = new Bundle();
			bundle.putParcelable("UpdateCheckEnd",
					new AvlCheckUpdateParcelable(avlCheckUpdate));
			msg.setData(bundle);
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void ScanStart() {
			LogUtil.log("ScanStart");
			Message msg = obtainMessage();
			msg.what = SCANSTART;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void ScanStop() {
			LogUtil.log("ScanStop");
			Message msg = obtainMessage();
			msg.what = SCANSTOP;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCrash() {
			Message msg = obtainMessage();
			msg.what = ONCRASH;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// The crash code is sent first, then the process exits.
			System.exit(0);
		}

		@Override
		public void UpdateCheckStart() {
			LogUtil.log("UpdateCheckStart");
			Message msg = obtainMessage();
			msg.what = UPDATECHECKSTART;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void UpdateEnd(int isSuc) {
			LogUtil.log("UpdateCheckStart");
			// Stops the progress loop before the end message is sent.
			isbreak = true;
			Message msg = obtainMessage();
			msg.what = UPDATEEND;
			Bundle bundle = new Bundle();
			bundle.putInt("UpdateEnd", isSuc);
			msg.obj = bundle;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void UpdateStart() {
			// Cleared before any UpdateProgress call, so a thread started for this update does not
			// exit at once.
			isbreak = false;
			LogUtil.log("UpdateCheckStart");
			Message msg = obtainMessage();
			msg.what = UPDATESTART;
			try {
				cMessenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

}
