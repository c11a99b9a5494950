// Stand-in for the Google Maps SDK's Marker: a point kept by the map, with title, snippet, icon and info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMapa;
    private LatLng mPosicion;
    private String mTitulo;
    private String mSnippet;
    private BitmapDescriptor mIcono;
    private boolean mVisible = true;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap mapa, MarkerOptions opciones) {
        mMapa = mapa;
        mPosicion = opciones.mPosicion;
        mTitulo = opciones.mTitulo;
        mSnippet = opciones.mSnippet;
        mIcono = opciones.mIcono;
    }

    public LatLng getPosition() {
        return mPosicion;
    }

    public void setPosition(LatLng posicion) {
        mPosicion = posicion;
    }

    public String getTitle() {
        return mTitulo;
    }

    public void setTitle(String titulo) {
        mTitulo = titulo;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    /**
     * Only stored: mIcono has no getter and nothing here reads it, so the marker never looks
     * different, while in the SDK the new icon shows on the map.
     */
    public void setIcon(BitmapDescriptor icono) {
        mIcono = icono;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
        if (!visible) {
            hideInfoWindow();
        }
    }

    /** Asks the map's info-window adapter for the view and shows it (a hidden marker shows none). */
    public void showInfoWindow() {
        if (mVisible) {
            mMapa.abrirInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        mMapa.cerrarInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mMapa.getInfoWindowMarker() == this;
    }

    public void remove() {
        mMapa.quitarMarker(this);
    }
}
