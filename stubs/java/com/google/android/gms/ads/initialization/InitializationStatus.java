// Stand-in for the ads SDK's InitializationStatus: handed to the listener once MobileAds.initialize completes.
package com.google.android.gms.ads.initialization;

/**
 * A class with no status to read, while the library's is an interface that reports each adapter's
 * state through getAdapterStatusMap.
 */
public final class InitializationStatus {
    public InitializationStatus() {
    }
}
