// Stand-in for the ads SDK's AdView (an ad service, not rebuilt): a plain placeholder of the banner's size; loadAd answers on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdSize mTamano;
    private String mIdBloque;
    private AdListener mListener;

    public AdView(Context context) {
        super(context);
        // Marcador liso en gris
        setBackgroundColor(0xFFB0B0B0);
    }

    public void setAdSize(AdSize tamano) {
        mTamano = tamano;
        requestLayout();
    }

    public void setAdUnitId(String idBloque) {
        mIdBloque = idBloque;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** Reaches no server: the placeholder counts as loaded, told to the listener set by then. */
    public void loadAd(AdRequest peticion) {
        // The request and the ad unit id are ignored, and no check is made that a size and unit id
        // were set. The library requires both before loadAd and throws an IllegalStateException
        // without them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float densidad = getResources().getDisplayMetrics().density;
        int ancho = mTamano == null ? 0 : Math.round(mTamano.mAnchoDp * densidad);
        int alto = mTamano == null ? 0 : Math.round(mTamano.mAltoDp * densidad);
        setMeasuredDimension(resolveSize(ancho, widthMeasureSpec), resolveSize(alto, heightMeasureSpec));
    }
}
