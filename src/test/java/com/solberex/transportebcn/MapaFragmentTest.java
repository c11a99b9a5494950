/*
 * Robolectric tests of the map screen reached through the navigation drawer. abrirMapa seeds three
 * stops of different types through the content provider, stores the privacy preference, starts
 * MainActivity, picks the map entry and registers for the GoogleMap. That callback only fires as
 * the main looper runs, so every test then calls esperarParadas, which pumps the looper until the
 * visible marker titles match the expected set. The fields main, mapaFragment and mapa are filled
 * by abrirMapa, so it must run first in each test. The tests cover the type filter buttons, the
 * marker info window and its tap, and the location button after the permission is granted.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.solberex.transportebcn.data.ParadaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MapaFragmentTest {

    /**
     * Set by abrirMapa. mapa stays null until the map callback has run on the looper, which is why
     * esperarParadas tests it before reading markers.
     */
    private MainActivity main;
    private SupportMapFragment mapaFragment;
    private GoogleMap mapa;

    /**
     * Inserts one stop row through the app's provider and returns the URI the provider assigns.
     * Code, address, fare and codigoe go in as empty strings, and only type, name, lines and
     * position vary. The callers pass x near 2.1 and y near 41.4, the same ranges the camera
     * assertions check as longitude and latitude.
     */
    private static Uri insertarParada(int tipo, String nombre, String lineas, double x, double y) {
        ContentValues valores = new ContentValues();
        valores.put("tipo", tipo);
        valores.put("codigo", "");
        valores.put("nombre", nombre);
        valores.put("lineas", lineas);
        valores.put("direccion", "");
        valores.put("poblacion", "Barcelona");
        valores.put("tarifa", "");
        valores.put("codigoe", "");
        valores.put("x", x);
        valores.put("y", y);
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        return cr.insert(ParadaContract.ParadaEntry.CONTENT_URI, valores);
    }

    /** Three stops apart from each other (too few to cluster), then drawer → Map. */
    private Uri abrirMapa() {
        // The types line up with the filter buttons, as the first test shows: hiding tram hides
        // Glòries (2), cercanías hides Barcelona-Sants (3) and metro hides Liceu (1).
        insertarParada(1, "Liceu", "L3", 2.1736, 41.3807);
        Uri glories = insertarParada(2, "Glòries", "T4,T5,T6", 2.1878, 41.4018);
        insertarParada(3, "Barcelona-Sants", "R1,R2", 2.1405, 41.3791);

        Context ctx = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the preference is in place before MainActivity is built
        // below.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.pref_privacidad_key), true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NavigationView nav = main.findViewById(R.id.main_navview);
        nav.getMenu().performIdentifierAction(R.id.menu_mapa, 0);
        // The drawer action goes through the looper. Idling here makes MapaFragment present before
        // the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // If no MapaFragment is found, mapaFragment stays null and the getMapAsync call fails with
        // a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MapaFragment)
                mapaFragment = (SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.mapa_mapa);
        mapaFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapa = googleMap;
            }
        });
        // The Glòries URI is returned so a test can compare it with the data of the intent its
        // marker opens.
        return glories;
    }

    /** Runs the looper (the stops load and the clusters render off it) until those stops show. */
    private void esperarParadas(String... nombres) throws InterruptedException {
        Set<String> esperadas = new TreeSet<>(Arrays.asList(nombres));
        Set<String> visibles = null;
        // Up to 500 rounds of 20 ms, about ten seconds. The sleep leaves time for work off the
        // main thread, and the idle delivers its results. Markers that exist but are hidden do not
        // count.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (mapa != null) {
                visibles = new TreeSet<>();
                for (Marker m : mapa.getMarkers())
                    if (m.isVisible())
                        visibles.add(m.getTitle());
                // The match must be exact, so a stop that should be hidden but still shows keeps
                // the loop waiting. If mapa never arrives, visibles stays null and the assertion
                // below fails.
                if (visibles.equals(esperadas))
                    break;
            }
            Thread.sleep(20);
        }
        assertEquals(esperadas, visibles);
    }

    private void pulsar(int idOpcion) {
        // Clicks the view with that id in the activity, such as a type filter button.
        main.findViewById(idOpcion).performClick();
    }

    @Test
    public void cadaBotonQuitaYDevuelveLasParadasDeSuTipo() throws Exception {
        abrirMapa();
        esperarParadas("Liceu", "Glòries", "Barcelona-Sants");
        // La cámara empieza sobre Barcelona
        assertEquals(41.40, mapa.getCameraPosition().target.latitude, 0.01);
        assertEquals(2.175, mapa.getCameraPosition().target.longitude, 0.01);

        // Each button toggles its type. Tram off leaves Liceu and Sants, cercanías off leaves
        // Liceu, and tram on brings Glòries back. Then metro off plus cercanías on leave Glòries
        // and Sants; those last two taps are checked together.
        pulsar(R.id.action_sel_tram);
        esperarParadas("Liceu", "Barcelona-Sants");
        pulsar(R.id.action_sel_cercanias);
        esperarParadas("Liceu");
        pulsar(R.id.action_sel_tram);
        esperarParadas("Liceu", "Glòries");
        pulsar(R.id.action_sel_metro);
        pulsar(R.id.action_sel_cercanias);
        esperarParadas("Glòries", "Barcelona-Sants");
    }

    @Test
    public void laVentanaMuestraLasLineasYSuToqueAbreLaParada() throws Exception {
        Uri glories = abrirMapa();
        esperarParadas("Liceu", "Glòries", "Barcelona-Sants");
        // clickMarker opens the info window, whose views are read below from mapaFragment's
        // layout.
        for (Marker m : mapa.getMarkers())
            if (m.getTitle().equals("Glòries"))
                mapa.clickMarker(m);

        assertEquals("Glòries", ((TextView) mapaFragment.getView().findViewById(R.id.marker_nombre)).getText().toString());
        // Glòries was inserted with "T4,T5,T6", so the line grid has three entries.
        assertEquals(3, ((GridView) mapaFragment.getView().findViewById(R.id.marker_lineas)).getAdapter().getCount());

        // The tap is expected to start ParadaActivity with the stop's URI as data.
        mapa.clickInfoWindow();
        Intent abierta = shadowOf(main).getNextStartedActivity();
        // The location permission request started first has no component
        while (abierta != null && abierta.getComponent() == null)
            abierta = shadowOf(main).getNextStartedActivity();
        assertEquals(ParadaActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(glories, abierta.getData());
    }

    @Test
    public void laUbicacionSeEnciendeCuandoElUsuarioConcedeElPermisoQuePideElMapa() throws Exception {
        abrirMapa();
        esperarParadas("Liceu", "Glòries", "Barcelona-Sants");
        // Before any grant the location button is off.
        assertFalse(mapa.getUiSettings().isMyLocationButtonEnabled());

        // The user grants the system prompt the map opened with
        ShadowActivity.PermissionsRequest peticion = shadowOf(main).getLastRequestedPermission();
        // The grant goes into the shadow application first so later permission checks pass. The
        // result is then delivered to the activity by hand, since nothing answers the prompt, and
        // the idle runs what the result posts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(peticion.requestedPermissions);
        main.onRequestPermissionsResult(peticion.requestCode, peticion.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(mapa.getUiSettings().isMyLocationButtonEnabled());
    }
}
