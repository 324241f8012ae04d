/*
 * Shows the scanprogress layout and holds no state or other logic.
 */
package com.dorlelin;

import android.app.Activity;
import android.os.Bundle;

public class ScanAppActivity extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanprogress);
	}
}
