/*
 * Shows one transit line on a Google map. The line's row is read from the content URI in the
 * launching intent, its stops are gathered from the stop table, and its outbound and return paths
 * are drawn as polylines with clustered stop markers. onCreate starts CargarBDTask, which fills
 * the line fields, paradas and, when the line has no stored path, an encoded path built from stop
 * positions; its onPostExecute titles and colours the toolbar and only then requests the map, so
 * onMapReady finds the data loaded. onMapReady draws the paths, builds markers, frames the camera
 * and enables the location layer. Each time the camera settles, DynamicallyAddMarkerTask refills
 * the cluster manager with only the markers inside the visible region.
 */
package com.solberex.transportebcn;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.ButtCap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CustomCap;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.mapa.CustomClusterRenderer;
import com.solberex.transportebcn.mapa.CustomInfoViewAdapter;
import com.solberex.transportebcn.mapa.MapItem;
import com.solberex.transportebcn.pojo.Parada;
import com.solberex.transportebcn.utils.IdiomaUtils;
import com.solberex.transportebcn.utils.TemaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnMapReadyCallback so that mapFragment.getMapAsync(this) delivers the map to
 * onMapReady.
 */
public class LineaActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Set only in onMapReady and null before then, which updateLocationUI checks for.
     */
    private GoogleMap mMap;
    /**
     * Content URI of the line row, taken from the launching intent's data and queried by
     * CargarBDTask; onCreate refuses to continue without it.
     */
    private Uri mUri;
    /**
     * Toolbar that is titled and coloured from CargarBDTask.onPostExecute.
     */
    private Toolbar appbar;

    /* Recorrido */
    private int tipoLinea;
    /**
     * Line code read from the line row. It picks the colour set within each tipoLinea family, and
     * for tipo 5 it is put in front of the title.
     */
    private String codigoLinea;
    /**
     * Encoded polylines for the outbound (I) and return (V) paths as stored in the line row.
     * recorridoI is replaced by an encoding of the stop positions when both are null or empty.
     */
    private String recorridoI;
    private String recorridoV;
    /**
     * Toolbar title; for tipo 5 it becomes the code, " - " and then the name.
     */
    private String nombreLinea;
    /**
     * Stops of the line grouped by tipoLinea; CargarBDTask only ever uses that one key, so the map
     * holds at most one list.
     */
    private Map<Integer, ArrayList<Parada>> paradas;
    /**
     * Bounds of every decoded path point. It stays null when there are no points, and
     * moverCamara's move then fails inside its catch.
     */
    private LatLngBounds mapBounds;

    /* Cluster */
    private ClusterManager<MapItem> mClusterManager;
    /**
     * Every MapItem built in onMapReady, keyed like paradas; it is the full set from which
     * DynamicallyAddMarkerTask picks the visible ones after clearing the cluster manager.
     */
    private Map<Integer, ArrayList<MapItem>> markers;
    /**
     * Maps x to y of stops already placed, used to nudge stops that share exact coordinates; only
     * the last y stored for each x is kept.
     */
    private Map<Double, Double> coord;

    /* MAP Current Location */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private FusedLocationProviderClient mFusedLocationProviderClient; // The entry point to Google Play Services.
    /**
     * Written from getLastLocation's result, so it may hold null when no fix exists; it is cleared
     * when permission is missing.
     */
    private Location mLastKnownLocation; // The geographical location where the device was last known to exist.
    /**
     * Fragment from the layout; its getMapAsync is called only after the data task finishes.
     */
    private SupportMapFragment mapFragment;
    /**
     * True only once ACCESS_FINE_LOCATION is known to be granted; it gates both the location layer
     * and the last-location request.
     */
    private boolean mLocationPermissionGranted;
    /**
     * Spinner shown while DynamicallyAddMarkerTask rebuilds the visible marker set.
     */
    private ProgressBar pbLoading;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through IdiomaUtils.wrapContext before the activity attaches
        // to it, so resources this activity loads come from the wrapped context.
        super.attachBaseContext(IdiomaUtils.wrapContext(newBase));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    
        // IdiomaUtils.overrideLocale is run again on each configuration change that reaches the
        // activity.
        IdiomaUtils.overrideLocale(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUri = getIntent().getData();
        // Without a data URI there is no line to query, so creation stops here with an exception
        // instead of running CargarBDTask on null.
        if(mUri == null) {
            throw new NullPointerException("URI for DetailActivity cannot be null");
        }

        setContentView(R.layout.activity_linea);

        /* Configurar appbar */
        appbar = findViewById(R.id.linea_selec_appbar);
        setSupportActionBar(appbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pbLoading = findViewById(R.id.pb_loading_indicator_linea);
        // The fragment is looked up now, but its map is requested only after loading finishes.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.linea_mapa);

        /* MAP Current Location */
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        /* Cargar BD */
        paradas = new HashMap<>();
        // The maps are created before the task starts, because doInBackground writes into paradas
        // and coord and onMapReady writes into markers.
        markers = new HashMap<>();
        coord = new HashMap<>();

        /* Cargar permisos */
        try {
            // If permission is already granted the flag is set at once; otherwise a dialog is
            // shown and onRequestPermissionsResult sets the flag later. Any exception leaves the
            // flag false, so the map runs without the location layer.
            getLocationPermission();
        } catch (Exception e) {
            // Do not do anything
        }

        // Loading runs off the main thread; its onPostExecute then titles the toolbar and requests
        // the map.
        new CargarBDTask().execute(mUri);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like the back button instead of navigating to a parent
        // activity.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Runs once the map requested in CargarBDTask.onPostExecute is ready, so the line fields
        // and paradas are already filled here.
        mMap = googleMap;

        /* Configuración Cluster */
        mClusterManager = new ClusterManager<>(this, mMap);
        CustomClusterRenderer mClusterRenderer = new CustomClusterRenderer(this, mMap, mClusterManager);
        // The renderer receives a minimum cluster size of 75; with the library's default
        // rendering, groups smaller than that are drawn as separate markers.
        mClusterRenderer.setMinClusterSize(75);
        mClusterManager.setRenderer(mClusterRenderer);

        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(new CustomInfoViewAdapter(LayoutInflater.from(this), this));
        // The map's info-window adapter and click listeners go through the cluster manager's
        // MarkerManager, which passes them on to the marker collection's CustomInfoViewAdapter and
        // to the cluster listeners set below.
        mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);

        /* Reacciones Cluster */
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Each time the camera stops moving, a new task picks the markers for the visible
                // region again, so panning or zooming brings back stops that were dropped earlier.
                new DynamicallyAddMarkerTask().execute(mMap.getProjection().getVisibleRegion().latLngBounds);
            }
        });

        /* Pintar la ruta del recorrido */
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // getColorLinea returns resource ids; index 0 is the line colour resource, resolved here
        // to an ARGB int.
        int[] linesColorArr = getColorLinea();
        int linesColor = ResourcesCompat.getColor(getResources(), linesColorArr[0], null);
        // The return path uses the RGB inverse of the line colour: each channel becomes 255 minus
        // itself, so red (255,0,0) turns into cyan (0,255,255), and Color.rgb makes the result
        // fully opaque.
        int linesColorContrast = Color.rgb(255-Color.red(linesColor), 255-Color.green(linesColor), 255-Color.blue(linesColor));

        /* > Pintar recorrido de ida */
        if(recorridoI != null) {
            List<LatLng> decodePathI = decodePolyLine(recorridoI);
            Polyline polylineI = mMap.addPolyline(new PolylineOptions().clickable(false).color(linesColor).addAll(decodePathI));
            polylineI.setStartCap(new ButtCap());
            // The outbound line ends in an arrow only when a non-empty return path exists, tinted
            // with the contrast colour so it stands out against the outbound stroke; a one-way
            // line keeps a flat end.
            if(recorridoV != null && !recorridoV.isEmpty()) {
                BitmapDescriptor arrowBitmap = getEndCapIcon(linesColorContrast);
                // 8 is the reference stroke width at which the arrow bitmap is drawn at its own
                // size; the cap scales with the stroke from there.
                polylineI.setEndCap(new CustomCap(arrowBitmap, 8));
            } else {
                polylineI.setEndCap(new ButtCap());
            }
            polylineI.setJointType(JointType.ROUND);
            // Every decoded point widens the bounds used to frame the camera.
            for(LatLng aPathI : decodePathI) {
                builder.include(aPathI);
            }
        }

        /* > Pintar recorrido de vuelta */
        if(recorridoV != null) {
            // A non-null return path is drawn in the contrast colour with an arrow in the line
            // colour; an empty string decodes to no points and adds an empty polyline.
            List<LatLng> decodePathV = decodePolyLine(recorridoV);
            Polyline polylineV = mMap.addPolyline(new PolylineOptions().clickable(false).color(linesColorContrast).addAll(decodePathV));
            polylineV.setStartCap(new ButtCap());
            BitmapDescriptor arrowBitmap = getEndCapIcon(linesColor);
            polylineV.setEndCap(new CustomCap(arrowBitmap, 8));
            polylineV.setJointType(JointType.ROUND);

            /* Límites del mapa */
            for(LatLng aPathV : decodePathV) {
                builder.include(aPathV);
            }
        }

        /* Límites del mapa (Tenemos todos los puntos, ya no debemos construir más) */
        try {
            // build() throws IllegalStateException when no point was included, for example when
            // the fallback path from CargarBDTask found no stops and encoded to an empty string;
            // mapBounds then stays null.
            mapBounds = builder.build();
        } catch (IllegalStateException e) {
            // Sin ningún punto el mapa queda donde está
        }

        /* Rellenar markers */
        markers.clear();

        /* Crear un marker para cada parada de la línea */
        for(Map.Entry<Integer, ArrayList<Parada>> entry : paradas.entrySet()) {
            ArrayList<Parada> lineaParadas = entry.getValue();
            ArrayList<MapItem> tempMarkers = new ArrayList<>();
            for(Parada aParada : lineaParadas) {
                // y is passed before x, matching the LatLng(y, x) order used for path points in
                // CargarBDTask. The fourth argument joins tipo and lineas with an underscore, so
                // tipo 1 with lineas "L1" gives "1_L1".
                MapItem item = new MapItem(aParada.getY(), aParada.getX(), aParada.getNombre(), aParada.getTipo() + "_" + aParada.getLineas(), aParada.getTipo(), aParada.getLineas(), "", aParada.getId());
                tempMarkers.add(item);
                // All stops go into the cluster manager at first; later camera-idle tasks narrow
                // this to the visible ones.
                mClusterManager.addItem(item);
            }
            markers.put(entry.getKey(), tempMarkers);
        }

        /* Configuración Cluster */
        mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MapItem>() {
            @Override
            public boolean onClusterClick(Cluster<MapItem> cluster) {
                // A cluster tap zooms in one level, centred on the cluster; returning true stops
                // the default marker-click handling.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(cluster.getPosition()).zoom(mMap.getCameraPosition().zoom + 1.0F).build());
                mMap.animateCamera(update);
                return true;
            }
        });

        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MapItem>() {
            @Override
            public boolean onClusterItemClick(MapItem item) {
                // Returning false lets the map's default marker behaviour run, which opens the
                // info window and centres the camera on the marker.
                return false;
            }
        });

        mClusterManager.setOnClusterItemInfoWindowClickListener(new ClusterManager.OnClusterItemInfoWindowClickListener<MapItem>() {
            @Override
            public void onClusterItemInfoWindowClick(MapItem item) {
                try {
                    // getMarker gives null when the item has no drawn marker, for example after a
                    // re-clustering task has left it out; the exception that follows is caught
                    // below and the tap is ignored.
                    mClusterRenderer.getMarker(item).hideInfoWindow();

                    /* Navegar al detalle de parada */
                    Intent intentDetalleParada = new Intent(LineaActivity.this, ParadaActivity.class);
                    // The stop's row id is appended to the stop content URI, so id 42 gives
                    // CONTENT_URI/42, which ParadaActivity receives as its data.
                    Uri currentParadaUri = ContentUris.withAppendedId(ParadaContract.ParadaEntry.CONTENT_URI, item.getId());
                    intentDetalleParada.setData(currentParadaUri);
                    // FLAG_ACTIVITY_CLEAR_TOP brings an existing ParadaActivity in the task to the
                    // front and closes the activities above it, instead of stacking another copy.
                    intentDetalleParada.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentDetalleParada);
                } catch (Exception e) {
                    // Error de concurrencia
                }
            }
        });

        mMap.setOnInfoWindowClickListener(mClusterManager);
        // Clusters are computed now for the full item set, before any camera-idle task narrows it.
        mClusterManager.cluster();

        /* Centrar el mapa en la posición del recorrido */
        moverCamara();

        /* Turn on the My Location layer and the related control on the map. */
        try {
            // updateLocationUI must run after mMap is set, because it returns early while the map
            // is null; getDeviceLocation then asks for the last fix if permission was granted.
            updateLocationUI();
            getDeviceLocation();
        } catch(Exception e) {
            // Just show a blank map
        }
    }

    /**
     * Frames the camera on mapBounds with padding of 10% of the screen width. If reading the
     * display fails it returns without moving; a null mapBounds, or a map that is not laid out
     * yet, makes the move throw inside the catch, and the camera stays where it was.
     */
    private void moverCamara() {
        final double MAP_MARGIN = 0.10;

        /* Obtener width del dispositivo */
        int paddingDes;
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // The cast truncates: a 1080-pixel width gives 108.0 and so 108, while 1079 gives
            // 107.9 and so 107.
            paddingDes = (int) (width * MAP_MARGIN);
        } catch (Exception e) {
            return;
        }

        /* Mover cámara al recorrido */
        try {
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(mapBounds, paddingDes);
            mMap.moveCamera(cu);
        } catch (Exception e) {
            // Just show a blank map
        }
    }

    /* MAP Current Location */
    private void getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback, onRequestPermissionsResult.
         */
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Already granted, so no dialog is needed; the flag alone enables the location layer
            // once the map is ready.
            mLocationPermissionGranted = true;
        } else {
            // Request code 1 lets onRequestPermissionsResult recognise the answer to this request.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Keeps the My Location layer and its button in step with mLocationPermissionGranted. It is
     * called from onMapReady and again after a permission answer, and it does nothing before the
     * map exists. A denied state also forgets any stored location, and a SecurityException from
     * the layer call is printed and otherwise ignored.
     */
    private void updateLocationUI() {
        if(mMap == null) {
            return;
        }
        try {
            if(mLocationPermissionGranted) {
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
     * Asks the fused provider for the last known fix only when permission is granted. The listener
     * is bound to this activity, so it runs on the main thread and is removed when the activity
     * stops. On success the result, which may be null, is stored and moverCamara frames the route
     * again, not the device position; on failure the My Location button is hidden.
     */
    private void getDeviceLocation() {
        /* Get the best and most recent location of the device, which may be null in rare cases when a location is not available. */
        try {
            if (mLocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        if (task.isSuccessful()) {
                            mLastKnownLocation = task.getResult();
                            try {
                                moverCamara();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                        }
                    }
                });
            }
        } catch (SecurityException e)  {
            e.printStackTrace();
        }
    }

    /* Flecha coloreada para el final del recorrido */
    private BitmapDescriptor getEndCapIcon(int iconColor) {
        // Draws the arrow drawable, tinted with iconColor, into a bitmap of its intrinsic size so
        // that it can serve as a custom polyline cap.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow);
        //noinspection ConstantConditions
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // MULTIPLY multiplies each drawable pixel by the colour, so white pixels take the colour
        // exactly and transparent pixels stay transparent.
        drawable.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
        Bitmap temp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(temp);
    }

    /* Codificación de polilíneas en el formato de Google Maps */
    private String encodePolyLine(List<LatLng> points) {
        // Each point is scaled by 1e5 and rounded, and only the difference from the previous point
        // is written, latitude first and then longitude; a first point of (41.38, 2.17) writes the
        // deltas 4138000 and 217000.
        StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;

        for (LatLng aPoint : points) {
            long lat = Math.round(aPoint.latitude * 1E5);
            long lng = Math.round(aPoint.longitude * 1E5);
            long diffLat = lat - lastLat;
            long diffLng = lng - lastLng;

            encode(diffLat, result);
            encode(diffLng, result);

            // The rounded values, not the raw doubles, become the base for the next delta, so
            // rounding errors do not add up along the path.
            lastLat = lat;
            lastLng = lng;
        }

        return result.toString();
    }

    /**
     * Writes one signed delta in the polyline character format. The value is shifted left, and
     * inverted when negative, so the sign sits in bit 0; it is then written in 5-bit groups, low
     * bits first, each offset by 63, with all but the last marked by 0x20. So 0 becomes '?', 1
     * becomes 'A', -1 becomes '@' and 40 becomes "oA".
     */
    private void encode(long v, StringBuilder result) {
        v = v << 1;

        if (v < 0) {
            v = ~v;
        }

        while (v >= 0x20) {
            result.append(Character.toChars((int) ((0x20 | (v & 0x1f)) + 63)));
            v >>= 5;
        }

        result.append(Character.toChars((int) (v + 63)));
    }

    /**
     * Reverses encodePolyLine: it reads a latitude delta and a longitude delta for each point,
     * keeps running sums and scales them by 1e-5. A string that runs out in the middle of a value
     * throws StringIndexOutOfBoundsException from charAt.
     */
    private List<LatLng> decodePolyLine(String encodedPath) {
        // Every point takes at least one character for latitude and one for longitude, so length /
        // 2 is an upper bound on the point count.
        List<LatLng> path = new ArrayList<>(encodedPath.length() / 2); // Guaranteeed to fit but may be larger than needed
        int index = 0;
        int length = encodedPath.length();
        int lat = 0;
        int lng = 0;

        while (index < length) {
            // Parses latitude
            int shift = 0;
            // Starting result at 1 while subtracting 64 rather than 63 from each character gives
            // the same value as the usual mask-and-or decoding. Continuation chunks add an extra
            // 31 at their shift and the last chunk one less, and these offsets cancel against the
            // initial 1. For example '?' gives b = -1 and result 0, and '@' gives b = 0 and result
            // 1.
            int result = 1;
            while (true) {
                int b = encodedPath.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
                // Continuation characters (63 + 0x20 and above) give a b of at least 0x1f; a final
                // chunk gives b from -1 to 30, which ends the value.
                if(b < 0x1f) {
                    break;
                }
            }

            // Bit 0 holds the sign: an odd result means the encoder inverted the value, and
            // ~(result >> 1) restores it. So result 1 gives ~0 = -1, and result 2 gives +1.
            if((result & 1) != 0) {
                lat += ~(result >> 1); // negative
            } else {
                lat += result >> 1; // positive
            }

            // Parses longitude
            shift = 0;
            // Longitude follows with the same scheme, so every point uses exactly two encoded
            // values.
            result = 1;
            while (true) {
                int b = encodedPath.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
                if(b < 0x1f)
                    break;
            }

            if((result & 1) != 0) {
                lng += ~(result >> 1); // negative
            } else {
                lng += result >> 1; // positive
            }

            // The running totals are in units of 1e-5 degrees, so a latitude total of 4138000
            // becomes 41.38.
            path.add(new LatLng(lat * 1e-5, lng * 1e-5));
        }

        return path;
    }

    /* Suavizado del recorrido con una B-spline cúbica */
    private List<LatLng> bspline(List<LatLng> points) {
        Double[] x = new Double[points.size()];
        Double[] y = new Double[points.size()];
        for(int i=0; i<points.size(); i++) {
            x[i] = points.get(i).latitude;
            y[i] = points.get(i).longitude;
        }

        double bZx, bZy;

        List<LatLng> path = new ArrayList<>();
        path.add(points.get(0));

        for (int i = 2; i < x.length - 2; i++) {
            for (float t = 0; t < 1; t += 0.2) {
                double tm = t + 0.1; // Punto medio del paso
                bZx = ((-x[i-2] + 3*x[i-1] - 3*x[i] + x[i+1])/6d) * Math.pow(tm, 3) + ((x[i-2] - 2*x[i-1] + x[i])/2d) * Math.pow(tm, 2) + ((-x[i-2] + x[i])/2d) * tm + (x[i-2] + 4*x[i-1] + x[i])/6d;
                bZy = ((-y[i-2] + 3*y[i-1] - 3*y[i] + y[i+1])/6d) * Math.pow(tm, 3) + ((y[i-2] - 2*y[i-1] + y[i])/2d) * Math.pow(tm, 2) + ((-y[i-2] + y[i])/2d) * tm + (y[i-2] + 4*y[i-1] + y[i])/6d;
                path.add(new LatLng(bZx, bZy));
            }
        }

        path.add(points.get(points.size()-1));

        return path;
    }

    /**
     * Applies the line's colour set to the toolbar and status bar. It needs tipoLinea and
     * codigoLinea, so it runs only after CargarBDTask has read them.
     */
    private void colorCabecera() {
        int[] linesColor = getColorLinea();
        // The array holds line colour, status colour, text colour and back icon, while setColores
        // takes the status colour first, so indices 1, 0, 2 and 3 are passed in that order.
        setColores(linesColor[1], linesColor[0], linesColor[2], linesColor[3]);
    }

    /**
     * Returns four resource ids: line colour, status-bar colour, title text colour and back-arrow
     * drawable. In the dark theme every line gets the same fixed set; otherwise tipoLinea picks a
     * family and codigoLinea a colour within it.
     */
    private int[] getColorLinea() {
        if(TemaUtils.getTemaDiaNoche(this) == TemaUtils.OSCURO) {
            return new int[] {R.color.colorCabecera, R.color.colorStatus, R.color.colorLNegro, R.drawable.ic_menu_back_white};
        }

        // tipoLinea values 1, 3, 5, 4 and 2 go to getColorMetro, getColorCercanias, getColorBus,
        // getColorFGC and getColorTram; any other value falls back to the metro defaults.
        switch (tipoLinea) {
            case 1:
                return getColorMetro();
            case 3:
                return getColorCercanias();
            case 5:
                return getColorBus();
            case 4:
                return getColorFGC();
            case 2:
                return getColorTram();
            default:
                return new int[]{R.color.colorMetro, R.color.colorStatusMetro, R.color.colorLetraMetro, R.drawable.ic_menu_back_white};
        }
    }

    /**
     * Exact code match. L4 and L11 pair their colours with the black back arrow, the rest with the
     * white one, and unknown codes get the generic metro set.
     */
    private int[] getColorMetro() {
        switch (codigoLinea) {
            case "FM":
                return new int[] {R.color.colorLineaMetroLFM, R.color.colorStatusLineaMetroLFM, R.color.colorLetraLineaMetroLFM, R.drawable.ic_menu_back_white};
            case "L1":
                return new int[] {R.color.colorLineaMetroL1, R.color.colorStatusLineaMetroL1, R.color.colorLetraLineaMetroL1, R.drawable.ic_menu_back_white};
            case "L2":
                return new int[] {R.color.colorLineaMetroL2, R.color.colorStatusLineaMetroL2, R.color.colorLetraLineaMetroL2, R.drawable.ic_menu_back_white};
            case "L3":
                return new int[] {R.color.colorLineaMetroL3, R.color.colorStatusLineaMetroL3, R.color.colorLetraLineaMetroL3, R.drawable.ic_menu_back_white};
            case "L4":
                return new int[] {R.color.colorLineaMetroL4, R.color.colorStatusLineaMetroL4, R.color.colorLetraLineaMetroL4, R.drawable.ic_menu_back_black};
            case "L5":
                return new int[] {R.color.colorLineaMetroL5, R.color.colorStatusLineaMetroL5, R.color.colorLetraLineaMetroL5, R.drawable.ic_menu_back_white};
            case "L9S":
                return new int[] {R.color.colorLineaMetroL9S, R.color.colorStatusLineaMetroL9S, R.color.colorLetraLineaMetroL9S, R.drawable.ic_menu_back_white};
            case "L9N":
                return new int[] {R.color.colorLineaMetroL9N, R.color.colorStatusLineaMetroL9N, R.color.colorLetraLineaMetroL9N, R.drawable.ic_menu_back_white};
            case "L10S":
                return new int[] {R.color.colorLineaMetroL10S, R.color.colorStatusLineaMetroL10S, R.color.colorLetraLineaMetroL10S, R.drawable.ic_menu_back_white};
            case "L10N":
                return new int[] {R.color.colorLineaMetroL10N, R.color.colorStatusLineaMetroL10N, R.color.colorLetraLineaMetroL10N, R.drawable.ic_menu_back_white};
            case "L11":
                return new int[] {R.color.colorLineaMetroL11, R.color.colorStatusLineaMetroL11, R.color.colorLetraLineaMetroL11, R.drawable.ic_menu_back_black};
            default:
                return new int[] {R.color.colorMetro, R.color.colorStatusMetro, R.color.colorLetraMetro, R.drawable.ic_menu_back_white};
        }
    }

    /**
     * Exact code match; codes not listed here get the generic colours of this family.
     */
    private int[] getColorCercanias() {
        switch (codigoLinea) {
            case "R1":
                return new int[] {R.color.colorLineaCercaniasR1, R.color.colorStatusLineaCercaniasR1, R.color.colorLetraLineaCercaniasR1, R.drawable.ic_menu_back_white};
            case "R2":
                return new int[] {R.color.colorLineaCercaniasR2, R.color.colorStatusLineaCercaniasR2, R.color.colorLetraLineaCercaniasR2, R.drawable.ic_menu_back_white};
            case "R2S":
                return new int[] {R.color.colorLineaCercaniasR2S, R.color.colorStatusLineaCercaniasR2S, R.color.colorLetraLineaCercaniasR2S, R.drawable.ic_menu_back_white};
            case "R2N":
                return new int[] {R.color.colorLineaCercaniasR2N, R.color.colorStatusLineaCercaniasR2N, R.color.colorLetraLineaCercaniasR2N, R.drawable.ic_menu_back_white};
            case "R3":
                return new int[] {R.color.colorLineaCercaniasR3, R.color.colorStatusLineaCercaniasR3, R.color.colorLetraLineaCercaniasR3, R.drawable.ic_menu_back_white};
            case "R4":
                return new int[] {R.color.colorLineaCercaniasR4, R.color.colorStatusLineaCercaniasR4, R.color.colorLetraLineaCercaniasR4, R.drawable.ic_menu_back_white};
            case "R7":
                return new int[] {R.color.colorLineaCercaniasR7, R.color.colorStatusLineaCercaniasR7, R.color.colorLetraLineaCercaniasR7, R.drawable.ic_menu_back_white};
            case "R8":
                return new int[] {R.color.colorLineaCercaniasR8, R.color.colorStatusLineaCercaniasR8, R.color.colorLetraLineaCercaniasR8, R.drawable.ic_menu_back_white};
            default:
                return new int[] {R.color.colorCercanias, R.color.colorStatusCercanias, R.color.colorLetraCercanias, R.drawable.ic_menu_back_white};
        }
    }

    /**
     * Matched by first letter in the order D, H, V, X, N; after that, a code starting with a digit
     * gets one shared set and anything else gets the default set.
     */
    private int[] getColorBus() {
        if(codigoLinea.startsWith("D")) {
            return new int[] {R.color.colorLineaBusD, R.color.colorStatusLineaBusD, R.color.colorLetraLineaBusD, R.drawable.ic_menu_back_white};
        } else if(codigoLinea.startsWith("H")) {
            return new int[] {R.color.colorLineaBusH, R.color.colorStatusLineaBusH, R.color.colorLetraLineaBusH, R.drawable.ic_menu_back_white};
        } else if(codigoLinea.startsWith("V")) {
            return new int[] {R.color.colorLineaBusV, R.color.colorStatusLineaBusV, R.color.colorLetraLineaBusV, R.drawable.ic_menu_back_white};
        } else if(codigoLinea.startsWith("X")) {
            return new int[] {R.color.colorLineaBusXPlano, R.color.colorStatusLineaBusX, R.color.colorLetraLineaBusX, R.drawable.ic_menu_back_white};
        } else if(codigoLinea.startsWith("N")) {
            return new int[] {R.color.colorLineaBusN, R.color.colorStatusLineaBusN, R.color.colorLetraLineaBusN, R.drawable.ic_menu_back_white};
        } else if(Character.isDigit(codigoLinea.charAt(0))) {
            return new int[] {R.color.colorLineaBus1, R.color.colorStatusLineaBus1, R.color.colorLetraLineaBus1, R.drawable.ic_menu_back_white};
        } else {
            return new int[] {R.color.colorBusU, R.color.colorStatusBus, R.color.colorLetraBusU, R.drawable.ic_menu_back_white};
        }
    }

    /**
     * Exact code match; only L12 uses the black back arrow, and unknown codes get the generic set.
     */
    private int[] getColorFGC() {
        switch (codigoLinea) {
            case "L6":
                return new int[] {R.color.colorLineaFGCL6, R.color.colorStatusLineaFGCL6, R.color.colorLetraLineaFGCL6, R.drawable.ic_menu_back_white};
            case "L7":
                return new int[] {R.color.colorLineaFGCL7, R.color.colorStatusLineaFGCL7, R.color.colorLetraLineaFGCL7, R.drawable.ic_menu_back_white};
            case "L8":
                return new int[] {R.color.colorLineaFGCL8, R.color.colorStatusLineaFGCL8, R.color.colorLetraLineaFGCL8, R.drawable.ic_menu_back_white};
            case "L12":
                return new int[] {R.color.colorLineaFGCL12, R.color.colorStatusLineaFGCL12, R.color.colorLetraLineaFGCL12, R.drawable.ic_menu_back_black};
            case "R5":
                return new int[] {R.color.colorLineaFGCR5, R.color.colorStatusLineaFGCR5, R.color.colorLetraLineaFGCR5, R.drawable.ic_menu_back_white};
            case "R6":
                return new int[] {R.color.colorLineaFGCR6, R.color.colorStatusLineaFGCR6, R.color.colorLetraLineaFGCR6, R.drawable.ic_menu_back_white};
            case "R50":
                return new int[] {R.color.colorLineaFGCR50, R.color.colorStatusLineaFGCR50, R.color.colorLetraLineaFGCR50, R.drawable.ic_menu_back_white};
            case "R60":
                return new int[] {R.color.colorLineaFGCR60, R.color.colorStatusLineaFGCR60, R.color.colorLetraLineaFGCR60, R.drawable.ic_menu_back_white};
            case "S1":
                return new int[] {R.color.colorLineaFGCS1, R.color.colorStatusLineaFGCS1, R.color.colorLetraLineaFGCS1, R.drawable.ic_menu_back_white};
            case "S2":
                return new int[] {R.color.colorLineaFGCS2, R.color.colorStatusLineaFGCS2, R.color.colorLetraLineaFGCS2, R.drawable.ic_menu_back_white};
            case "S3":
                return new int[] {R.color.colorLineaFGCS3, R.color.colorStatusLineaFGCS3, R.color.colorLetraLineaFGCS3, R.drawable.ic_menu_back_white};
            case "S4":
                return new int[] {R.color.colorLineaFGCS4, R.color.colorStatusLineaFGCS4, R.color.colorLetraLineaFGCS4, R.drawable.ic_menu_back_white};
            case "S5":
                return new int[] {R.color.colorLineaFGCS5, R.color.colorStatusLineaFGCS5, R.color.colorLetraLineaFGCS5, R.drawable.ic_menu_back_white};
            case "S6":
                return new int[] {R.color.colorLineaFGCS6, R.color.colorStatusLineaFGCS6, R.color.colorLetraLineaFGCS6, R.drawable.ic_menu_back_white};
            case "S7":
                return new int[] {R.color.colorLineaFGCS7, R.color.colorStatusLineaFGCS7, R.color.colorLetraLineaFGCS7, R.drawable.ic_menu_back_white};
            case "S8":
                return new int[] {R.color.colorLineaFGCS8, R.color.colorStatusLineaFGCS8, R.color.colorLetraLineaFGCS8, R.drawable.ic_menu_back_white};
            case "S9":
                return new int[] {R.color.colorLineaFGCS9, R.color.colorStatusLineaFGCS9, R.color.colorLetraLineaFGCS9, R.drawable.ic_menu_back_white};
            default:
                return new int[] {R.color.colorFGC, R.color.colorStatusFGC, R.color.colorLetraFGC, R.drawable.ic_menu_back_white};
        }
    }

    /**
     * Exact code match for T1 to T6; other codes get the generic tram colours.
     */
    private int[] getColorTram() {
        switch (codigoLinea) {
            case "T1":
                return new int[] {R.color.colorLineaTramT1, R.color.colorStatusLineaTramT1, R.color.colorLetraLineaTramT1, R.drawable.ic_menu_back_white};
            case "T2":
                return new int[] {R.color.colorLineaTramT2, R.color.colorStatusLineaTramT2, R.color.colorLetraLineaTramT2, R.drawable.ic_menu_back_white};
            case "T3":
                return new int[] {R.color.colorLineaTramT3, R.color.colorStatusLineaTramT3, R.color.colorLetraLineaTramT3, R.drawable.ic_menu_back_white};
            case "T4":
                return new int[] {R.color.colorLineaTramT4, R.color.colorStatusLineaTramT4, R.color.colorLetraLineaTramT4, R.drawable.ic_menu_back_white};
            case "T5":
                return new int[] {R.color.colorLineaTramT5, R.color.colorStatusLineaTramT5, R.color.colorLetraLineaTramT5, R.drawable.ic_menu_back_white};
            case "T6":
                return new int[] {R.color.colorLineaTramT6, R.color.colorStatusLineaTramT6, R.color.colorLetraLineaTramT6, R.drawable.ic_menu_back_white};
            default:
                return new int[] {R.color.colorTram, R.color.colorStatusTram, R.color.colorLetraTram, R.drawable.ic_menu_back_white};
        }
    }

    /**
     * Colours the toolbar background and title and swaps the back arrow. The status bar is
     * coloured only from API 21, where FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
     * setStatusBarColor to take effect.
     */
    private void setColores(int colorStatusBar, int colorBackgroundTitleBar, int colorForegroundTitleBar, int backArrowIcon) {
        appbar.setBackgroundResource(colorBackgroundTitleBar);
        appbar.setTitleTextColor(getResources().getColor(colorForegroundTitleBar));

        /* Poner la flecha de atrás */
        //noinspection ConstantConditions
        getSupportActionBar().setHomeAsUpIndicator(backArrowIcon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, colorStatusBar));
        }
    }

    /* MAP Current Location */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The flag is reset first, so any answer other than a granted first result, including an
        // empty array from a cancelled dialog, leaves location disabled.
        mLocationPermissionGranted = false;
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
            }
        }
        // Refreshes the layer for the answer; before the map is ready this returns early, and
        // onMapReady applies the flag later.
        updateLocationUI();
    }

    /********************************************************************************************/

    private class CargarBDTask extends AsyncTask<Uri, Void, Void> {

        /**
         * Loads everything onMapReady needs: the line row, its stops and, when needed, a path
         * built from stop positions. It writes the activity's fields directly, and AsyncTask runs
         * onPostExecute only after this returns, which is why the map is requested there.
         */
        @Override
        protected Void doInBackground(Uri... params) {
            if(params.length == 0)
                return null;

            /* Recuperar datos */
            Cursor cursor = getContentResolver().query(params[0], null, null, null, null);
            List<String> codParadas = null;
            try {
                // Only the first row is read. Any exception while reading it, such as a missing
                // column or a null stop list, is swallowed, and the remaining fields and
                // codParadas stay null.
                if(cursor.moveToNext()) {
                    tipoLinea = cursor.getInt(cursor.getColumnIndex("tipo"));
                    codigoLinea = cursor.getString(cursor.getColumnIndex("codigo"));
                    recorridoI = cursor.getString(cursor.getColumnIndex("recorridoIda"));
                    recorridoV = cursor.getString(cursor.getColumnIndex("recorridoVuelta"));
                    nombreLinea = cursor.getString(cursor.getColumnIndex("nombre"));
                    String codParada = cursor.getString(cursor.getColumnIndex("paradas"));
                    // The line's stops are a comma-separated list of stop codes, so "100,101,102"
                    // gives three codes; their order is the travel order used for the fallback
                    // path.
                    codParadas = Arrays.asList(codParada.split(","));
                    try {
                        // Titles of tipo 5 lines show the code before the name.
                        if(tipoLinea == 5) {
                            nombreLinea = codigoLinea + " - " + nombreLinea;
                        }
                    } catch (Exception e) {
                        // La linea se mostrará sin nombre
                    }
                }
            } catch (Exception e) {
                // Cursor vacío
            } finally {
                cursor.close();
            }

            /* Iterar paradas */
            String[] queryArgs = new String[] {tipoLinea + ""};
            // All stops of the same tipo are fetched, and membership in the line is decided below
            // in Java.
            cursor = getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null, "tipo = ?", queryArgs, null);
            try {
                while(cursor.moveToNext()) {
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String codigo = cursor.getString(cursor.getColumnIndex("codigo"));
                    String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
                    String lineas = cursor.getString(cursor.getColumnIndex("lineas"));
                    double x = cursor.getDouble(cursor.getColumnIndex("x"));
                    double y = cursor.getDouble(cursor.getColumnIndex("y"));
                    // A stop row may list several codes; it belongs to the line if any of them
                    // appears in codParadas. With codParadas null, no stop matches.
                    List<String> codigosParada = Arrays.asList(codigo.split(","));
                    boolean addParada = false;
                    for(String codigoParada : codigosParada) {
                        if(codParadas != null && codParadas.contains(codigoParada)) {
                            addParada = true;
                        }
                    }

                    if(!addParada) {
                        continue;
                    }

                    // If another station has the same x and y, shift this one slightly to separate the markers
                    while(coord.containsKey(x) && coord.get(x) == y) {
                        x = x + 0.0001;
                        y = y + 0.0001;
                    }
                    coord.put(x, y);

                    Parada parada = new Parada(id, tipoLinea, codigo, nombre, lineas, false, "", "", "", "", "", x, y);
                    ArrayList<Parada> lineaParada;
                    // Every kept stop goes under the single key tipoLinea.
                    if(paradas.containsKey(tipoLinea)) {
                        lineaParada = paradas.get(tipoLinea);
                        lineaParada.add(parada);
                        paradas.put(tipoLinea, lineaParada);
                    } else {
                        lineaParada = new ArrayList<>();
                        lineaParada.add(parada);
                        paradas.put(tipoLinea, lineaParada);
                    }
                }
            } catch (Exception e) {
                // Iterator is empty
            } finally {
                cursor.close();
            }

            /* Construir el recorrido a partir de las paradas si la línea no tiene */
            if((recorridoI == null || recorridoI.isEmpty()) && (recorridoV == null || recorridoV.isEmpty())) {
                // When the line has neither path, one is built by walking codParadas in order and
                // adding the position of each kept stop that lists that code. A code shared by
                // several stops adds each of them. The result is encoded into recorridoI so
                // onMapReady draws it like a stored path, and no matches encode to an empty
                // string.
                List<LatLng> recorrido = new ArrayList<>();
                if(codParadas != null) {
                    for(String codParada : codParadas) {
                        if(paradas.containsKey(tipoLinea)) {
                            for(Parada aParada : paradas.get(tipoLinea)) {
                                List<String> codigoAParada = Arrays.asList(aParada.getCodigo().split(","));
                                if(codigoAParada.contains(codParada)) {
                                    LatLng pAdd = new LatLng(aParada.getY(), aParada.getX());
                                    recorrido.add(pAdd);
                                }
                            }
                        }
                    }
                }

                recorridoI = encodePolyLine(recorrido);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null name, as after an empty cursor, leaves the toolbar's current title.
            if(nombreLinea != null) {
                appbar.setTitle(nombreLinea);
            }
            colorCabecera();
            // The map is requested only now, so onMapReady sees the loaded fields; the activity
            // itself is the callback.
            mapFragment.getMapAsync(LineaActivity.this);
        }
    }

    private class DynamicallyAddMarkerTask extends AsyncTask<LatLngBounds, Void, Void> {

        /**
         * Shows the spinner on the main thread before the background pass.
         */
        @Override
        protected void onPreExecute() {
            pbLoading.setVisibility(View.VISIBLE);
        }

        /**
         * Rebuilds the cluster manager's items from markers, keeping only those whose position
         * lies inside the bounds that were visible when the camera went idle; items outside are
         * left out until a later idle event takes them in.
         */
        @Override
        protected Void doInBackground(LatLngBounds... latLngBounds) {
            LatLngBounds currentScreen = latLngBounds[0];

            mClusterManager.clearItems();
            for(Map.Entry<Integer, ArrayList<MapItem>> entry : markers.entrySet()) {
                ArrayList<MapItem> markersSet = entry.getValue();
                for(MapItem aMarker : markersSet)
                    if (currentScreen.contains(aMarker.getPosition())) {
                        aMarker.setVisible(true);
                        mClusterManager.addItem(aMarker);
                    }
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Hides the spinner and runs clustering again, so the map shows exactly the items
            // chosen.
            pbLoading.setVisibility(View.GONE);
            mClusterManager.cluster();
        }
    }
}
