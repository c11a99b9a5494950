// Stand-in for the Google Maps SDK's CameraUpdateFactory: makes the camera moves the app asks for.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    static final float ZOOM_MIN = 0.0f;
    static final float ZOOM_MAX = 21.0f;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition posicion) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, float anchoDp, float altoDp, float densidad) {
                // Only target and zoom carry over. The library's move also keeps the position's
                // bearing and tilt, which this stub's CameraPosition does not hold.
                return CameraPosition.builder().target(posicion.target).zoom(limitar(posicion.zoom)).build();
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng objetivo, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, float anchoDp, float altoDp, float densidad) {
                return CameraPosition.builder().target(objetivo).zoom(limitar(zoom)).build();
            }
        };
    }

    /** Centres the box and takes the largest zoom that shows it whole inside the padding (px). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds limites, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition aplicar(CameraPosition actual, float anchoDp, float altoDp, float densidad) {
                double oeste = Projection.x(limites.southwest.longitude);
                double dx = Projection.x(limites.northeast.longitude) - oeste;
                if (dx < 0) {
                    // La caja cruza el antimeridiano
                    dx += 1.0;
                }
                double norte = Projection.y(limites.northeast.latitude);
                double sur = Projection.y(limites.southwest.latitude);
                double dy = sur - norte;

                double anchoUtil = Math.max(1.0, anchoDp - 2.0 * padding / densidad);
                double altoUtil = Math.max(1.0, altoDp - 2.0 * padding / densidad);
                double zoom = Math.min(log2(anchoUtil / (Projection.MUNDO_DP * dx)),
                        log2(altoUtil / (Projection.MUNDO_DP * dy)));

                double cx = oeste + dx / 2.0;
                if (cx >= 1.0) {
                    cx -= 1.0;
                }
                LatLng centro = new LatLng(Projection.latitud((norte + sur) / 2.0), Projection.longitud(cx));
                return CameraPosition.builder().target(centro).zoom(limitar((float) zoom)).build();
            }
        };
    }

    private static double log2(double valor) {
        return Math.log(valor) / Math.log(2.0);
    }

    private static float limitar(float zoom) {
        return Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, zoom));
    }
}
