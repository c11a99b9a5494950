/*
 * Picks a marker icon for each single MapItem from its integer type and turns that drawable into a
 * map BitmapDescriptor. The renderer calls onBeforeClusterItemRendered for an item before its
 * marker is added, and that method sets the chosen icon on the MarkerOptions. On Lollipop and
 * later, the drawable is drawn into a bitmap using the Context kept at construction.
 */
package com.solberex.transportebcn.mapa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.solberex.transportebcn.R;

/**
 * Draws each MapItem with an arrow icon chosen by its type. Clusters keep the default rendering.
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<MapItem> {
    private final Context mContext;

    public CustomClusterRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem item, MarkerOptions markerOptions) {

        // Starting with the metro icon means any type outside 1 to 5 still gets an icon; for
        // example, type 7 shows the metro arrow.
        int iconoMapa = R.drawable.ic_mapa_flecha_metro;
        switch (item.getTipo()) {
            case 1:
                iconoMapa = R.drawable.ic_mapa_flecha_metro;
                break;
            case 2:
                iconoMapa = R.drawable.ic_mapa_flecha_tram;
                break;
            case 3:
                iconoMapa = R.drawable.ic_mapa_flecha_cercanias;
                break;
            case 4:
                iconoMapa = R.drawable.ic_mapa_flecha_fgc;
                break;
            case 5:
                iconoMapa = R.drawable.ic_mapa_flecha_bus_u;
                break;
        }

        markerOptions.icon(getBitmapDescriptor(iconoMapa));
    }

    private BitmapDescriptor getBitmapDescriptor(int id) {
        // Before Lollipop the resource id is passed straight through; from Lollipop on, it is
        // loaded as a VectorDrawable, so every icon used here must be a vector there or the cast
        // fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return BitmapDescriptorFactory.fromResource(id);
        } else {
            VectorDrawable vectorDrawable = (VectorDrawable) mContext.getDrawable(id);
            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();
            // A drawable draws nothing until it has bounds, so they are set to its intrinsic size,
            // the same size as the bitmap it is drawn into.
            vectorDrawable.setBounds(0, 0, w, h);
            // ARGB_8888 keeps an alpha channel, so the arrow's transparent parts stay see-through
            // over the map.
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bm);
        }
    }

}
