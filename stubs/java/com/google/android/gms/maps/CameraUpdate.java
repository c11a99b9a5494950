// Stand-in for the Google Maps SDK's CameraUpdate: a camera move, worked out against the map's size when applied.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera after this move, for a view of anchoDp x altoDp. */
    abstract CameraPosition aplicar(CameraPosition actual, float anchoDp, float altoDp, float densidad);
}
