// Stand-in for the Google Maps SDK's Projection: the visible region worked out from the camera's target and zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** Ancho del mundo en dp a zoom 0 (proyección de Mercator web). */
    static final double MUNDO_DP = 256.0;

    private final VisibleRegion mRegion;

    /** The view is anchoDp x altoDp; the camera sits at its centre. */
    Projection(CameraPosition camara, float anchoDp, float altoDp) {
        // Only the visible region is worked out. The library's toScreenLocation and
        // fromScreenLocation conversions are absent, and the region is a flat box because there is
        // no bearing or tilt.
        double escala = MUNDO_DP * Math.pow(2.0, camara.zoom);
        double cx = x(camara.target.longitude);
        double cy = y(camara.target.latitude);
        double mitadX = anchoDp / 2.0 / escala;
        double mitadY = altoDp / 2.0 / escala;

        double oeste;
        double este;
        if (mitadX >= 0.5) {
            // Se ve el mundo entero a lo ancho
            oeste = -180.0;
            este = Math.nextDown(180.0);
        } else {
            oeste = longitud(cx - mitadX);
            este = longitud(cx + mitadX);
        }
        double norte = latitud(Math.max(0.0, cy - mitadY));
        double sur = latitud(Math.min(1.0, cy + mitadY));
        mRegion = new VisibleRegion(new LatLngBounds(new LatLng(sur, oeste), new LatLng(norte, este)));
    }

    public VisibleRegion getVisibleRegion() {
        return mRegion;
    }

    /** Longitud a x del mundo, de 0 a 1. */
    static double x(double longitud) {
        return (longitud + 180.0) / 360.0;
    }

    /** Latitud a y del mundo, de 0 (norte) a 1 (sur). */
    static double y(double latitud) {
        double seno = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitud))));
        return 0.5 - Math.log((1.0 + seno) / (1.0 - seno)) / (4.0 * Math.PI);
    }

    static double longitud(double x) {
        return x * 360.0 - 180.0;
    }

    static double latitud(double y) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - y) * 2.0 * Math.PI)) - Math.PI / 2.0);
    }
}
