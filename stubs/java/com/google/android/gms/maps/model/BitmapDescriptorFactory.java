// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: wraps a bitmap or a resource as a map icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        // No check is made that the map is ready, unlike the library, whose factory throws when
        // used before the Maps SDK is initialised.
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int recurso) {
        return new BitmapDescriptor(null, recurso);
    }
}
