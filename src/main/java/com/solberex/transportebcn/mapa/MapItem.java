/*
 * Stop data for the maps clustering library, immutable apart from a visibility flag. The
 * clustering code reads the position, title and snippet through ClusterItem, and the other getters
 * carry the transport type, lines, timetable and id for the app's renderer and info window. The
 * flag is the only mutable state, and nothing in this class reads it.
 */
package com.solberex.transportebcn.mapa;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Cluster item for a stop. The type picks the icon in CustomClusterRenderer, and the snippet must
 * follow the "<type>_<lines>" form that CustomInfoViewAdapter parses.
 */
public class MapItem implements ClusterItem{
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final int mTipo;
    private final String mLineas;
    private final String mHorario;

    private final long mId;

    private boolean mVisible;

    /**
     * Constructor de MapItem
     *
     * @param lat latitud
     * @param lng longitud
     * @param title título
     * @param snippet texto adicional del marcador
     * @param tipo tipo de transporte: 1. Metro TMB, 2. Tram, 3. Cercanías, 4. FGC, 5. Bus Urbano
     * @param lineas líneas que paran en la parada
     * @param horario horario de la parada
     * @param id identificador
     */
    public MapItem(double lat, double lng, String title, String snippet, int tipo, String lineas, String horario, long id) {
        // The LatLng is built once, so getPosition returns the same object on every call; latitude
        // comes first, the reverse of Parada's x and y order, so a Parada maps to (y, x).
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
        mTipo = tipo;
        mLineas = lineas;
        mHorario = horario;
        mId = id;
        // New items start visible, and only setVisible changes this.
        mVisible = true;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }

    public int getTipo() {
        return mTipo;
    }

    public String getLineas() {
        return mLineas;
    }

    public String getHorario() {
        return mHorario;
    }

    public long getId() {
        return mId;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Only changes the flag; nothing here triggers a redraw of the markers.
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }
}
