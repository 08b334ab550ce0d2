/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt). */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewarded(RewardItem rewardItem);
	void onRewardedVideoAdClosed();
	void onRewardedVideoAdFailedToLoad(int errorCode);
	void onRewardedVideoAdLeftApplication();
	void onRewardedVideoAdLoaded();
	void onRewardedVideoAdOpened();
	void onRewardedVideoCompleted();
	void onRewardedVideoStarted();
}
