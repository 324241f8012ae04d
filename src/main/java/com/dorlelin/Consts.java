package com.dorlelin;

/*
 * In this class I have store the add id for banner and interestial
 */

public class Consts {

	public static final boolean IS_DEBUG = true;

	// Add Id for Banner
	public static final String ADVIEW_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

	// add Id for Interestial
	public static final String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ";

}
