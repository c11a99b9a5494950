// Stand-in for the Google Maps SDK's BitmapDescriptor: an icon given as a bitmap or a drawable resource.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap mBitmap;
    final int mRecurso;

    BitmapDescriptor(Bitmap bitmap, int recurso) {
        mBitmap = bitmap;
        mRecurso = recurso;
    }
}
