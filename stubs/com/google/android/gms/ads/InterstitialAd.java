/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad. Showing
 * one is written to the device log; it is then closed at once and used up until loaded again.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	private String adUnitId;
	private boolean loaded;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loading here finishes at once and cannot fail; the SDK loads over the network and may fail.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		Log.i("Ads", "interstitial shown: " + adUnitId);
		if (listener != null) listener.onAdClosed();
	}
}
