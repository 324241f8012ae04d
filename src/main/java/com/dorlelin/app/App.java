/*
 * Initializes the AVL engine once when the application process starts and logs the engine's return
 * code.
 */
package com.dorlelin.app;

import android.app.Application;
import android.util.Log;

import com.avl.engine.AVLEngine;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		int initRet = AVLEngine.Init(this);//引擎初始化
		Log.d("AVLEngine", "AVLEngine.Init::" + initRet);
	}
}
