/*
 * Shows transport stops on a Google map, grouped into clusters and filtered by mode. Loading runs
 * in a fixed order: onViewCreated starts CargaBDTask, which reads every stop from the
 * ParadaContract provider into paradas. Only after that does it ask for the map, so onMapReady can
 * turn paradas into per-mode MapItem lists in markersMapa. From then on each camera stop and each
 * filter toggle runs DynamicallyAddMarkerTask, which refills the cluster manager with the items of
 * enabled modes that lie in the visible region. Location permission, the My Location layer and the
 * first camera position are handled alongside, with their exceptions caught and ignored.
 */
package com.solberex.transportebcn;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.solberex.transportebcn.customviews.SelectorView;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.mapa.CustomClusterRenderer;
import com.solberex.transportebcn.mapa.CustomInfoViewAdapter;
import com.solberex.transportebcn.mapa.MapItem;
import com.solberex.transportebcn.pojo.Parada;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MapaFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Together these give a box of latitude 41.275163–41.47251 and longitude 2.044748–2.309455.
     */
    private static final double LIMIT_LAT_SUP = 41.47251;
    private static final double LIMIT_LAT_INF = 41.275163;
    private static final double LIMIT_LON_SUP = 2.309455;
    private static final double LIMIT_LON_INF = 2.044748;

    /**
     * Fallback camera target, used at start and whenever the device location lies outside the box
     * above.
     */
    private static final double DEFAULT_LAT = 41.400442;
    private static final double DEFAULT_LON = 2.175221;
    /**
     * Zoom 10 is the wide default view; zoom 15 is used only when centring on a device location
     * inside the box.
     */
    private static final float DEFAULT_ZOOM = 10;
    private static final float DEFAULT_ZOOM_POS = 15;

    private GoogleMap mMap;
    private ClusterManager<MapItem> mClusterManager;
    private SupportMapFragment mapFragment;
    private SelectorView svFiltro;
    private ProgressBar pbLoading;
    /**
     * Stops keyed by mode code, filled by CargaBDTask and read once in onMapReady to build
     * markersMapa.
     */
    private Map<Integer, ArrayList<Parada>> paradas;
    /**
     * MapItem lists per mode code; being a TreeMap, it is iterated in ascending code order by
     * DynamicallyAddMarkerTask.
     */
    private Map<Integer, ArrayList<MapItem>> markersMapa;
    /**
     * Last y stored for each x already loaded, used only to nudge stops that share a position;
     * each x key holds a single y.
     */
    private Map<Double, Double> coord;
    /**
     * Filter flags per mode, all set to true in initVista, flipped by the selector and copied by
     * DynamicallyAddMarkerTask before each run.
     */
    private boolean optBusU;
    private boolean optMetro;
    private boolean optTram;
    private boolean optCercanias;
    private boolean optFGC;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    /**
     * Set from checkSelfPermission or from the permission result; updateLocationUI and
     * getDeviceLocation enable location features only when it is true.
     */
    private boolean mLocationPermissionGranted;
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private Location mLastKnownLocation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mapa, container, false);

        // Solicitar permiso de ubicación
        try {
            // Only asks for permission here; the answer arrives later in
            // onRequestPermissionsResult, and any exception is swallowed so the inflated view is
            // still returned.
            getLocationPermission();
        } catch (Exception ignore) {}

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned the view, so the getView() calls inside initVista
        // find the inflated layout.
        initVista();
    }

    private void initVista() {
        svFiltro = getView().findViewById(R.id.sv_filtro_mapa);
        pbLoading = getView().findViewById(R.id.pb_loading_indicator_mapa);
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapa_mapa);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        // The maps are created anew each time the view is built, so a recreated view reloads every
        // stop from the provider.
        paradas = new HashMap<>();
        markersMapa = new TreeMap<>();
        coord = new HashMap<>();

        optMetro = true;
        optCercanias = true;
        optBusU = true;
        optFGC = true;
        optTram = true;

        // The listener ignores status and flips the flag of the tapped mode, so tapping bus twice
        // leaves optBusU true again; an unknown id changes no flag but still triggers a refresh.
        svFiltro.setSelectorListener(new SelectorView.SelectorListener() {
            @Override
            public void filtrar(int id, boolean status) {
                switch (id) {
                    case R.id.action_sel_bus:
                        optBusU = !optBusU;
                        break;
                    case R.id.action_sel_cercanias:
                        optCercanias = !optCercanias;
                        break;
                    case R.id.action_sel_fgc:
                        optFGC = !optFGC;
                        break;
                    case R.id.action_sel_metro:
                        optMetro = !optMetro;
                        break;
                    case R.id.action_sel_tram:
                        optTram = !optTram;
                        break;
                }

                cambiarVisibilidad();
            }
        });

        // Stops are loaded first; the map itself is requested only in the task's onPostExecute.
        new CargaBDTask().execute();
    }

    /**
     * If permission is already granted the flag is set at once; otherwise the system dialog is
     * shown and the flag stays false until onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        if (ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        } else {
            requestPermissions(
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Returns early while mMap is null; onMapReady calls it again, so the permission state is
     * applied once the map exists. A denial also drops the cached location.
     */
    private void updateLocationUI() {
        if (mMap == null) {
            return;
        }
        try {
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                mLastKnownLocation = null;
            }
        } catch (SecurityException e)  {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the last known location asynchronously, with the listener tied to the activity's
     * lifecycle. Inside the box the camera animates there at zoom 15; outside it, the camera jumps
     * to the default view at zoom 10. A failed task hides the My Location button.
     */
    private void getDeviceLocation() {
        try {
            if (mLocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                locationResult.addOnCompleteListener(getActivity(), new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful()) {
                            mLastKnownLocation = task.getResult();
                            try {

                                // A null result throws here and is caught below, leaving the
                                // camera where onMapReady placed it.
                                if (isLocationInLimits(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude()))) {
                                    mMap.animateCamera(CameraUpdateFactory
                                            .newCameraPosition(CameraPosition.builder().target(new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude())).zoom(DEFAULT_ZOOM_POS).build()));
                                } else {
                                    mMap.moveCamera(CameraUpdateFactory
                                            .newLatLngZoom(new LatLng(DEFAULT_LAT, DEFAULT_LON), DEFAULT_ZOOM));
                                }
                            } catch ( Exception e ) {
                                e.printStackTrace();
                            }
                        } else {
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch(SecurityException e)  {
            e.printStackTrace();
        }
    }

    /**
     * LatLngBounds takes the south-west corner first. For example, a location at latitude 41.5 is
     * above 41.47251, so it counts as outside and the default view is kept.
     */
    private boolean isLocationInLimits( LatLng location ) {
        // Esquina noreste (latitud máxima, longitud máxima) y suroeste (latitud mínima, longitud mínima)
        LatLng esquinaNoreste = new LatLng(LIMIT_LAT_SUP, LIMIT_LON_SUP);
        LatLng esquinaSuroeste = new LatLng(LIMIT_LAT_INF, LIMIT_LON_INF);

        LatLngBounds bounds = new LatLngBounds(esquinaSuroeste,esquinaNoreste);

        return bounds.contains(location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Reset first so any other request code, an empty result or a denial all leave location
        // disabled.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                }
            }
        }
        // Applies the outcome to the map, or does nothing if the map is not ready yet.
        updateLocationUI();
    }

    /**
     * Reached through getMapAsync in CargaBDTask.onPostExecute, so paradas already holds the
     * loaded stops when this runs.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // INICIALIZAR CLUSTERING
        mClusterManager = new ClusterManager<>(getContext(), mMap);

        // CREAR PERSONALIZACION DEL MANEJADOR DE LOS CLUSTER
        final CustomClusterRenderer customClusterRenderer = new CustomClusterRenderer(getContext(), mMap, mClusterManager);

        // SETTEAR EL RENDER (MANEJO DE LOS CLUSTERS)
        mClusterManager.setRenderer(customClusterRenderer);

        // SETTEAR EL VIEW ADAPTER (DE LA INFOVENTANA) EN EL MANEJADOR
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoViewAdapter(LayoutInflater.from(getContext()), getContext()));

        // CAMBIAR EL MANEJADOR DE INFOVINDOW DEL MAPA POR EL DEL CLUSTERMANAGER (PERMITE IMPLEMENTAR EN LOS ITEMS)
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());

        // CAMBIAR EL MANEJADOR DE MARCADORES DEL MAPA POR EL DEL CLUSTERMANAGER (PERMITE IMPLEMENTAR EN LOS ITEMS)
        mMap.setOnMarkerClickListener(mClusterManager);

        mMap.setOnInfoWindowClickListener(mClusterManager);
        // Each time the camera settles, the shown items are recomputed for the new visible region
        // on a fresh task.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                new DynamicallyAddMarkerTask().execute(mMap.getProjection().getVisibleRegion().latLngBounds);
            }
        });

        // Añadir las paradas al mapa

        markersMapa.clear();
        // Converts every loaded stop into a MapItem added to the cluster manager, keeping per-mode
        // lists so the filter can show or hide whole modes later.
        MapItem item;

        for( Map.Entry<Integer, ArrayList<Parada>> modoEntry : paradas.entrySet()) {
            ArrayList<Parada> paradasModo = modoEntry.getValue();
            ArrayList<MapItem> itemsModo = new ArrayList<>();

            for ( Parada p : paradasModo) {
                // y is passed before x; the fourth argument joins type and lines, so tipo 1 with
                // lineas "L1" gives "1_L1", and the last argument carries the stop id used to open
                // it.
                item = new MapItem(p.getY(), p.getX(), p.getNombre(), p.getTipo()+"_"+p.getLineas(), p.getTipo(), p.getLineas(), "", p.getId());
                itemsModo.add(item);
                mClusterManager.addItem(item);
            }

            markersMapa.put(modoEntry.getKey(), itemsModo);
        }

        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapItem>() {
            @Override
            public boolean onClusterClick(Cluster<MapItem> clust) {
                // Acercar la cámara un nivel de zoom sobre el centro del cluster
                mMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(CameraPosition.builder().target(clust.getPosition()).zoom(mMap.getCameraPosition().zoom+1).build()));

                // Returning true consumes the click, so the map's default marker handling does not
                // also run.
                return true;
            }
        });

        // Para implementar el in infoviewclick tenemos que hacerlo en el manejador, (primero el item)
        // es unico para todo el mapa, vale igual que el metodo onMarkerClick de mMap...
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapItem>() {
            @Override
            public boolean onClusterItemClick(MapItem puntoItem) {
                // Returning false lets the map's default behaviour run, which shows the info
                // window and centres the marker.
                return false;
            }
        });

        // En esta linea invocamos al manejador y llamamos al que detecta el click en la infowindow
        mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MapItem>() {
            @Override
            public void onClusterItemInfoWindowClick(MapItem mapItem) {
                // Any exception while hiding the marker or starting the activity is swallowed, so
                // the stop simply does not open.
                try {
                    // Ocultar la ventana de información antes de abrir la parada
                    Marker myMarker = customClusterRenderer.getMarker(mapItem);
                    myMarker.hideInfoWindow();

                    Intent intent = new Intent(getContext(), ParadaActivity.class);
                    // Appends the item id to the content URI, so id 42 gives CONTENT_URI followed
                    // by /42, which ParadaActivity receives as its intent data.
                    Uri data = ContentUris.withAppendedId(ParadaContract.ParadaEntry.CONTENT_URI, mapItem.getId());
                    intent.setData(data);
                    startActivity(intent);
                } catch ( Exception ignore ) {

                }
            }
        });

        mMap.setOnInfoWindowClickListener(mClusterManager);
        // Draws the first clusters with every mode visible, before any camera-idle refresh runs.
        mClusterManager.cluster();

        // Turn on the My Location layer and the related control on the map.
        try {
            updateLocationUI();
        } catch ( Exception ignore ) {
        }

        // Posición por defecto de la cámara; después se intenta centrar en la ubicación del dispositivo.
        CameraUpdate defaultPos = CameraUpdateFactory
                .newLatLngZoom(new LatLng(DEFAULT_LAT, DEFAULT_LON), DEFAULT_ZOOM);
        // The default view is set synchronously; getDeviceLocation may replace it later, once its
        // location task completes.
        mMap.moveCamera(defaultPos);
        try {
            getDeviceLocation();
        } catch ( Exception ignore ) {
        }
    }

    /**
     * Before onMapReady, mMap is null and the exception is caught; the changed flag still takes
     * effect on the first refresh after the map loads.
     */
    private void cambiarVisibilidad() {
        try {
            new DynamicallyAddMarkerTask().execute(mMap.getProjection().getVisibleRegion().latLngBounds);
        } catch ( Exception ignore ) {
            // ignore exception, happen when filter on before map is loaded... keep app working
        }
    }

    private void showLoading() {
        pbLoading.setVisibility(View.VISIBLE);
    }

    private void showData() {
        pbLoading.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the cluster manager's items for one region. The filter flags are copied in
     * onPreExecute on the main thread, so the background pass works with one fixed set even if the
     * user toggles again meanwhile.
     */
    private class DynamicallyAddMarkerTask extends AsyncTask<LatLngBounds, Void, Void> {
        boolean busUVisible;
        boolean metroVisible;
        boolean cercaniasVisible;
        boolean fgcVisible;
        boolean tramVisible;

        @Override
        protected void onPreExecute() {
            showLoading();
            busUVisible=optBusU;
            metroVisible=optMetro;
            cercaniasVisible=optCercanias;
            fgcVisible=optFGC;
            tramVisible=optTram;
        }

        @Override
        protected Void doInBackground(LatLngBounds... bounds) {
            LatLngBounds limites = bounds[0];

            boolean mostrar=true;
            List<MapItem> mapItems = new ArrayList<>();
            // All items are removed before the loop, so only items re-added below remain; hidden
            // modes and off-screen stops drop out of the clusters.
            mClusterManager.clearItems();

            for( Map.Entry<Integer, ArrayList<MapItem>> par : markersMapa.entrySet()) {
                // Mode codes: 1 metro, 2 tram, 3 cercanías, 4 FGC, 5 bus. Any other code is always
                // shown.
                switch (par.getKey()) {
                    case 1:
                        mostrar=metroVisible;
                        break;
                    case 2:
                        mostrar=tramVisible;
                        break;
                    case 3:
                        mostrar=cercaniasVisible;
                        break;
                    case 4:
                        mostrar=fgcVisible;
                        break;
                    case 5:
                        mostrar=busUVisible;
                        break;
                    default:
                        mostrar=true;
                        break;
                }

                ArrayList<MapItem> itemsModo = par.getValue();

                // Items of shown modes that lie outside the region are skipped and keep whatever
                // visible flag they had before.
                if (mostrar) {
                    for (MapItem m : itemsModo) {
                        if (limites.contains(m.getPosition())) {
                            m.setVisible(true);
                            // Inserting at index 0 reverses the order; since codes are visited
                            // from 1 upward, items of the highest shown mode end up first in
                            // mapItems.
                            mapItems.add(0, m);
                        }
                    }
                } else {
                    for (MapItem m : itemsModo) {
                        m.setVisible(false);
                    }
                }
            }

            for ( MapItem m : mapItems ) {
                mClusterManager.addItem(m);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showData();

            // Reclusters the items just added and redraws them on the main thread.
            mClusterManager.cluster();
        }

    }

    /**
     * Reads all stops from the provider into paradas, grouped by mode code, moving stops that
     * share a position apart so their markers do not sit exactly on top of each other.
     */
    private class CargaBDTask extends AsyncTask<Void, Integer, Boolean> {
        private Cursor cursor;

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                cursor = getContext().getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null,null,null,null);

                while (cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    int tipoModo = cursor.getInt(cursor.getColumnIndex("tipo"));
                    String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
                    String lineas = cursor.getString(cursor.getColumnIndex("lineas"));
                    double sX = cursor.getDouble(cursor.getColumnIndex("x"));
                    double sY = cursor.getDouble(cursor.getColumnIndex("y"));

                    // Si la coordenada de la parada coincide con otra ya cargada
                    // muevo un poco
                    while ( coord.containsKey(sX) && coord.get(sX) == sY ) {
                        // Each pass moves both values by 0.0001; for example, with 2.1 already
                        // stored for 41.3, a second stop at (2.1, 41.3) becomes (2.1001, 41.3001),
                        // and the loop repeats until that pair is free.
                        sX += 0.0001;
                        sY += 0.0001;
                    }

                    // Records the final position, replacing any earlier y kept for the same x.
                    coord.put(sX, sY);

                    Parada parada = new Parada(id, tipoModo, "", nombre, lineas, false, "", "", "", "", "", sX, sY);

                    // Appends the stop to its mode's list, creating the list on the first stop of
                    // that mode.
                    if ( paradas.containsKey(tipoModo)) {
                        ArrayList<Parada> paradasModo = paradas.get(tipoModo);
                        paradasModo.add(parada);
                        paradas.put(tipoModo, paradasModo);
                    } else {
                        ArrayList<Parada> paradasModo = new ArrayList<>();
                        paradasModo.add(parada);
                        paradas.put(tipoModo, paradasModo);
                    }
                }

                // cerrar cursor
                cursor.close();
            } catch ( Exception e ) {
                // Any failure, such as a null cursor or a missing column, ends the load; stops
                // read before it stay in paradas.
                return false;
            } finally {
                // Covers the failure path; on success the cursor was already closed above.
                if ( cursor != null && !cursor.isClosed() ) {
                    cursor.close();
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showData();

            // Requests the map whatever the result, so onMapReady works with whatever paradas
            // holds.
            mapFragment.getMapAsync(MapaFragment.this);
        }

        /**
         * Cancellation skips onPostExecute, so the cursor is closed here and the map is never
         * requested.
         */
        @Override
        protected void onCancelled() {
            if ( cursor != null && !cursor.isClosed() ) {
                cursor.close();
            }

            super.onCancelled();
        }
    }

}
