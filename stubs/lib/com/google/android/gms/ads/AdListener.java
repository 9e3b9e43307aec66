/*
 * Stand-in for Google Mobile Ads' AdListener (not served by any registry here). The stand-in ads
 * never load, so neither callback is ever called by them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
