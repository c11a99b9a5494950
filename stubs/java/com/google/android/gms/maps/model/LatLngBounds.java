// Stand-in for the Google Maps SDK's LatLngBounds and its Builder: a latitude/longitude box.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng punto) {
        if (punto.latitude < southwest.latitude || punto.latitude > northeast.latitude) {
            return false;
        }
        // Una caja que cruza el antimeridiano tiene el oeste mayor que el este
        if (southwest.longitude <= northeast.longitude) {
            return punto.longitude >= southwest.longitude && punto.longitude <= northeast.longitude;
        }
        return punto.longitude >= southwest.longitude || punto.longitude <= northeast.longitude;
    }

    public static final class Builder {
        private double mSur = Double.POSITIVE_INFINITY;
        private double mNorte = Double.NEGATIVE_INFINITY;
        private double mOeste = Double.POSITIVE_INFINITY;
        private double mEste = Double.NEGATIVE_INFINITY;

        public Builder include(LatLng punto) {
            mSur = Math.min(mSur, punto.latitude);
            mNorte = Math.max(mNorte, punto.latitude);
            // Longitudes are a plain minimum and maximum, so a built box never crosses the
            // antimeridian. Points at 170 and -170 give a 340-degree box here, where the library's
            // builder picks the 20-degree one across 180.
            mOeste = Math.min(mOeste, punto.longitude);
            mEste = Math.max(mEste, punto.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (mSur > mNorte) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mSur, mOeste), new LatLng(mNorte, mEste));
        }
    }
}
