/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the result of initialize. */
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status maps each ad adapter to its state.
 */
public class InitializationStatus {
}
