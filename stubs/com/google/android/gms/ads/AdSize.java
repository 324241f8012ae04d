/*
 * Stand-in for the Google Mobile Ads banner size (not served here; see README).
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}
}
