// Stand-in for the Google Maps SDK's CustomCap: a polyline end drawn with an icon.
package com.google.android.gms.maps.model;

public final class CustomCap extends Cap {
    final BitmapDescriptor mIcono;
    final float mAnchoReferencia;

    /**
     * Neither a null icon nor a refWidth of zero or less is rejected, while the library's
     * constructor rejects both.
     */
    public CustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        mIcono = bitmapDescriptor;
        mAnchoReferencia = refWidth;
    }
}
