// Stand-in for the Google Maps SDK's ButtCap: a polyline end cut square at the last point.
package com.google.android.gms.maps.model;

public final class ButtCap extends Cap {
    public ButtCap() {
    }
}
