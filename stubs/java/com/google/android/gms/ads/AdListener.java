// Stand-in for the ads SDK's AdListener: told by AdView.loadAd how the load went.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    /**
     * The stub's AdView never calls this, because every load succeeds.
     */
    public void onAdFailedToLoad(int errorCode) {
    }
}
