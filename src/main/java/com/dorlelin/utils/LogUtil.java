/*
 * Logs info messages under a fixed tag only while isOutput is true, which is false initially.
 */
package com.dorlelin.utils;

import android.util.Log;

public class LogUtil {

	static boolean isOutput=false;
	static String tag="Open AVL Log";

	public static void log(String str){
		if(isOutput){
			Log.i(tag, str);
		}
	}

}
