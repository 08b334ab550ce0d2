/*
 * Declares ad calls for banners, videos, interstitials and awarded ads, plus two awarded-ad status
 * checks.
 */
package com.galsaria.adverts;

public interface Advertising{
	void showBanner();
	void hideBanner();
	void showVideoAd();
	void showInterstitial();
	void showAwardedAd();
	boolean hasAwardedAd();
	boolean watchedAwardedAd();
}
