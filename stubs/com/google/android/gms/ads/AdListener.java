/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): ad events, all empty. */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the SDK's class has more ad-event callbacks.
 */
public abstract class AdListener {
	public void onAdClosed() {
	}
}
