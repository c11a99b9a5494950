// Stand-in for the Google Maps SDK's MarkerOptions: what a new marker is made with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosicion;
    String mTitulo;
    String mSnippet;
    BitmapDescriptor mIcono;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng posicion) {
        // A null position is kept here, while the SDK's position() throws IllegalArgumentException
        // for null.
        mPosicion = posicion;
        return this;
    }

    public MarkerOptions title(String titulo) {
        mTitulo = titulo;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icono) {
        mIcono = icono;
        return this;
    }
}
