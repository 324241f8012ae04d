/*
 * Stand-in for the Mobclix banner listener (not served here; see README).
 */
package com.mobclix.android.sdk;

public interface MobclixAdViewListener {

	void onAdClick(MobclixAdView adView);

	void onCustomAdTouchThrough(MobclixAdView adView, String string);

	String keywords();

	void onFailedLoad(MobclixAdView adView, int errorCode);

	void onSuccessfulLoad(MobclixAdView adView);

	String query();

	boolean onOpenAllocationLoad(MobclixAdView adView, int openAllocationCode);
}
