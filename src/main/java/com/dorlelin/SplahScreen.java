/*
 * Bare activity: onCreate only calls super and sets no content view.
 */
package com.dorlelin;

import android.app.Activity;
import android.os.Bundle;

public class SplahScreen extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
