// Stand-in for the Google Maps SDK's Polyline: a line of points kept by the map, with its colour, caps and joints.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final List<LatLng> mPuntos;
    private final int mColor;
    private final boolean mClicable;
    private Cap mInicio = new ButtCap();
    private Cap mFin = new ButtCap();
    private int mUnion;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions opciones) {
        mPuntos = new ArrayList<>(opciones.mPuntos);
        mColor = opciones.mColor;
        mClicable = opciones.mClicable;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPuntos);
    }

    public int getColor() {
        return mColor;
    }

    /**
     * Caps and joint type are never read here; the SDK draws the line with them.
     */
    public void setStartCap(Cap inicio) {
        mInicio = inicio;
    }

    public void setEndCap(Cap fin) {
        mFin = fin;
    }

    public void setJointType(int union) {
        mUnion = union;
    }
}
