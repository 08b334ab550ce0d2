/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a banner size in dp. */
package com.google.android.gms.ads;

public class AdSize {
	/** Full width, 50 dp high. */
	public static final AdSize SMART_BANNER = new AdSize(-1, 50);

	/**
	 * The height is fixed here, while the SDK's smart banner height varies with screen height.
	 */
	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
