// Stand-in for the Google Maps SDK's UiSettings: the map's control switches.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Starts false, while the library's my-location button setting starts enabled.
     */
    private boolean mBotonUbicacion;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean activo) {
        mBotonUbicacion = activo;
    }

    public boolean isMyLocationButtonEnabled() {
        return mBotonUbicacion;
    }
}
