/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad. Showing
 * one is written to the device log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public void show() {
		if (loaded) Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
