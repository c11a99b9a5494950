// Stand-in for the Google Maps SDK's PolylineOptions: what a new polyline is made with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> mPuntos = new ArrayList<>();
    int mColor = 0xff000000;
    boolean mClicable;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> puntos) {
        for (LatLng punto : puntos) {
            mPuntos.add(punto);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions clickable(boolean clicable) {
        mClicable = clicable;
        return this;
    }
}
