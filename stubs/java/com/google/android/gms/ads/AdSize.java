// Stand-in for the ads SDK's AdSize: a banner's size in dp, adaptive to the width given.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int mAnchoDp;
    final int mAltoDp;

    private AdSize(int anchoDp, int altoDp) {
        mAnchoDp = anchoDp;
        mAltoDp = altoDp;
    }

    /** Full width; 50 dp high on a phone, 90 dp from a tablet's 728 dp up. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int anchoDp) {
        // The context goes unused, while the library reads the display through it to size the
        // banner.
        return new AdSize(anchoDp, anchoDp >= 728 ? 90 : 50);
    }
}
