/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a rewarded video. A load
 * completes at once; a shown video plays for VIDEO_MILLIS on the main looper, then rewards and
 * closes, each step told to the listener.
 */
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	public static final long VIDEO_MILLIS = 30000;

	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores both arguments and never fails; the SDK loads the named unit over the network and
	 * may report onRewardedVideoAdFailedToLoad.
	 */
	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		if (listener != null) listener.onRewardedVideoAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) return;
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onRewardedVideoCompleted();
				listener.onRewarded(new RewardItem());
				listener.onRewardedVideoAdClosed();
			}
		}, VIDEO_MILLIS);
	}
}
