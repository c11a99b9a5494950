// Stand-in for the Google Maps SDK's CameraPosition and its Builder: where the camera looks and its zoom.
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Holds only target and zoom, without the library's bearing and tilt, and accepts a null
     * target, which the library rejects.
     */
    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LatLng mObjetivo;
        private float mZoom;

        public Builder target(LatLng objetivo) {
            mObjetivo = objetivo;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(mObjetivo, mZoom);
        }
    }
}
