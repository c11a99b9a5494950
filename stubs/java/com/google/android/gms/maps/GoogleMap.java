// Stand-in for the Google Maps SDK's GoogleMap: keeps markers, polylines, camera, listeners and info-window adapter; draws no tiles.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final SupportMapFragment mFragmento;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarcadores = new ArrayList<>();
    private final List<Polyline> mLineas = new ArrayList<>();
    private CameraPosition mCamara = CameraPosition.builder().target(new LatLng(0, 0)).zoom(0).build();

    private InfoWindowAdapter mAdaptador;
    private OnMarkerClickListener mOnMarkerClick;
    private OnInfoWindowClickListener mOnInfoWindowClick;
    /**
     * The long-click and drag listeners are kept, but nothing here ever calls them.
     */
    private OnInfoWindowLongClickListener mOnInfoWindowLongClick;
    private OnMarkerDragListener mOnMarkerDrag;
    private OnCameraIdleListener mOnCameraIdle;
    private boolean mAvisoReposoPendiente;

    private Marker mMarcadorVentana;
    private View mVentana;

    GoogleMap(SupportMapFragment fragmento) {
        mFragmento = fragmento;
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(this, opciones);
        mMarcadores.add(marcador);
        return marcador;
    }

    public Polyline addPolyline(PolylineOptions opciones) {
        Polyline linea = new Polyline(opciones);
        mLineas.add(linea);
        return linea;
    }

    public CameraPosition getCameraPosition() {
        return mCamara;
    }

    public void moveCamera(CameraUpdate update) {
        float densidad = densidad();
        // Before layout, the screen size is used for the map's size, so a newLatLngBounds move
        // still gives a camera. The library throws an IllegalStateException for that move on a map
        // not yet laid out. No check is made that the call comes on the main thread, which the
        // library requires.
        mCamara = update.aplicar(mCamara, anchoPx() / densidad, altoPx() / densidad, densidad);
        avisarReposo();
    }

    /** No animation here: the camera goes straight to the end, as moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        float densidad = densidad();
        return new Projection(mCamara, anchoPx() / densidad, altoPx() / densidad);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /** The location layer itself is not drawn; as on a device, turning it on needs the permission. */
    public void setMyLocationEnabled(boolean activo) {
        Context ct = mFragmento.getContext();
        if (activo && ct != null
                && ct.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ct.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adaptador) {
        mAdaptador = adaptador;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClick = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        mOnInfoWindowLongClick = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mOnMarkerDrag = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdle = listener;
    }

    // --- Para pruebas: lo que el mapa tiene y lo que haría un dedo sobre él ---

    /** The markers on the map now (a copy), hidden ones included. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarcadores);
    }

    /** The polylines on the map now (a copy). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(mLineas);
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return mMarcadorVentana;
    }

    /**
     * A tap on a marker: the click listener first; unless it takes the tap, the info window
     * opens and the camera centres on the marker.
     */
    public void clickMarker(Marker marcador) {
        if (!marcador.isVisible() || !mMarcadores.contains(marcador)) {
            return;
        }
        if (mOnMarkerClick != null && mOnMarkerClick.onMarkerClick(marcador)) {
            return;
        }
        marcador.showInfoWindow();
        // The camera jumps, as in moveCamera, where the library animates to the marker; the idle
        // report still comes later, posted on the main thread.
        moveCamera(CameraUpdateFactory.newLatLngZoom(marcador.getPosition(), mCamara.zoom));
    }

    /** A tap on the info window shown, if any. */
    public void clickInfoWindow() {
        if (mMarcadorVentana != null && mOnInfoWindowClick != null) {
            mOnInfoWindowClick.onInfoWindowClick(mMarcadorVentana);
        }
    }

    // --- Para Marker ---

    /** Marker.showInfoWindow: asks the adapter for the view and puts it over the map. */
    public void abrirInfoWindow(Marker marcador) {
        if (mMarcadorVentana != null) {
            cerrarInfoWindow(mMarcadorVentana);
        }
        View vista = null;
        if (mAdaptador != null) {
            vista = mAdaptador.getInfoWindow(marcador);
            if (vista == null) {
                View contenido = mAdaptador.getInfoContents(marcador);
                if (contenido != null) {
                    vista = enmarcar(contenido);
                }
            }
        }
        if (vista == null && marcador.getTitle() != null) {
            // Ventana por defecto: título y snippet
            TextView texto = new TextView(mFragmento.requireContext());
            texto.setTextColor(Color.BLACK);
            texto.setText(marcador.getSnippet() == null ? marcador.getTitle() : marcador.getTitle() + "\n" + marcador.getSnippet());
            vista = enmarcar(texto);
        }
        if (vista == null) {
            return;
        }
        vista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickInfoWindow();
            }
        });
        mMarcadorVentana = marcador;
        mVentana = vista;
        // The window is a live view laid over the centre of the map area, not over the marker. The
        // library instead draws the view as a still image above the marker, so views inside it
        // there take no clicks of their own.
        if (mFragmento.getView() instanceof ViewGroup) {
            ((ViewGroup) mFragmento.getView()).addView(vista, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** Marker.hideInfoWindow. */
    public void cerrarInfoWindow(Marker marcador) {
        if (mMarcadorVentana != marcador) {
            return;
        }
        if (mVentana.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVentana.getParent()).removeView(mVentana);
        }
        mMarcadorVentana = null;
        mVentana = null;
    }

    /** Marker.remove. */
    public void quitarMarker(Marker marcador) {
        cerrarInfoWindow(marcador);
        mMarcadores.remove(marcador);
    }

    private View enmarcar(View contenido) {
        FrameLayout marco = new FrameLayout(mFragmento.requireContext());
        int margen = (int) (8 * densidad());
        marco.setPadding(margen, margen, margen, margen);
        marco.setBackgroundColor(Color.WHITE);
        marco.addView(contenido);
        return marco;
    }

    /** The camera-idle report comes once, on the main thread, after the moves in progress. */
    private void avisarReposo() {
        if (mAvisoReposoPendiente) {
            return;
        }
        mAvisoReposoPendiente = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAvisoReposoPendiente = false;
                if (mOnCameraIdle != null) {
                    mOnCameraIdle.onCameraIdle();
                }
            }
        });
    }

    private DisplayMetrics metricas() {
        Context ct = mFragmento.getContext();
        return (ct != null ? ct.getResources() : Resources.getSystem()).getDisplayMetrics();
    }

    private float densidad() {
        return metricas().density;
    }

    /** The map view's size, or the screen's while the view is not laid out yet. */
    private int anchoPx() {
        View vista = mFragmento.getView();
        return vista != null && vista.getWidth() > 0 && vista.getHeight() > 0 ? vista.getWidth() : metricas().widthPixels;
    }

    private int altoPx() {
        View vista = mFragmento.getView();
        return vista != null && vista.getWidth() > 0 && vista.getHeight() > 0 ? vista.getHeight() : metricas().heightPixels;
    }
}
