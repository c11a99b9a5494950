// Stand-in for the Google Maps SDK's JointType: how a polyline's vertices are joined.
package com.google.android.gms.maps.model;

public final class JointType {
    public static final int ROUND = 2;

    private JointType() {
    }
}
