/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): what a watched video earns. */
package com.google.android.gms.ads.reward;

/**
 * Empty here; the SDK's item gives the reward's type and amount.
 */
public class RewardItem {
}
