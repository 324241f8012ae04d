/*
 * Reacts to package-added broadcasts by running the AVL install scan on the new package, unless
 * the isScanNewInstall setting in the private Settings preferences is false; the scan result is
 * only printed.
 */
package com.dorlelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLInstallScanListener;

public class NewInstallAppReceiver extends BroadcastReceiver {

	String TAG = "NewInstallAppReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences("Settings",
				Context.MODE_PRIVATE);
		// A missing setting counts as enabled, so scanning is on by default.
		boolean isScanNewInstall = sp.getBoolean("isScanNewInstall", true);
		if(!isScanNewInstall || intent == null){
			return;
		}
		try {
			String action = intent.getAction();
			if (action != null && action.equals(Intent.ACTION_PACKAGE_ADDED)) {
				// 去掉 "package:" 前缀得到包名
				String packName = intent.getDataString().substring(8);
				// The data string has the form package:name, and substring(8) drops the
				// eight-character scheme prefix; any exception, including one from a null data
				// string, is caught below.
				AVLEngine.InstallScan(context, packName,
						new AVLInstallScanListener() {

							@Override
							public void installScanSart(String packname,
									String filename) {
								// 该回调在检测前调用
							}

							@Override
							public void installScanEnd(int isVirus, Bundle data) {
								// 用来显示检测结果
								System.out.println(data.toString());
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
