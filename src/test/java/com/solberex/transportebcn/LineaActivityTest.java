/*
 * Opens LineaActivity on the lines CargadorBDFichero loads and checks what its map shows: the
 * toolbar title and colour, the route polylines and the stop markers, and that a marker's info
 * window opens ParadaActivity. Every test goes through abrirLinea, which builds the activity from
 * a line URI, takes the map from the fragment's callback and polls the main looper until the route
 * and the expected markers are there. The shared fields are set in order, ctx in cargarDatos and
 * then actividad and mapa in abrirLinea, before any assertion reads them.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.solberex.transportebcn.cargadordatos.CargadorBDFichero;
import com.solberex.transportebcn.data.ParadaContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineaActivityTest {

    private Context ctx;
    private LineaActivity actividad;
    private GoogleMap mapa;

    @Before
    public void cargarDatos() {
        ctx = RuntimeEnvironment.getApplication();
        // Runs before every test, so every test reads the same rows; the id lookups and the line
        // codes below rely on them.
        CargadorBDFichero.cargar(ctx);
    }

    /**
     * Returns the _id of the first row of uri whose columna equals valor, with valor passed as a
     * bound argument; if several rows match, the one the provider returns first wins.
     */
    private long id(Uri uri, String columna, String valor) {
        try (Cursor c = ctx.getContentResolver().query(uri, null, columna + " = ?", new String[]{valor}, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndex("_id"));
        }
    }

    /** Opens the line's map as the lines list does, and waits for its route and its stops' markers. */
    private void abrirLinea(String codigo, int paradas) throws InterruptedException {
        // Resolves the line code to its row id, so the intent carries the same content URI that a
        // tap on the list would build.
        abrirLinea(id(ParadaContract.LineaEntry.CONTENT_URI, "codigo", codigo), paradas);
    }

    private void abrirLinea(long idLinea, int paradas) throws InterruptedException {
        Intent intent = new Intent(ctx, LineaActivity.class).setData(ContentUris.withAppendedId(
                ParadaContract.LineaEntry.CONTENT_URI, idLinea));
        // setup() takes the activity through create, start and resume, and visible() makes its
        // window visible before the map is requested.
        actividad = Robolectric.buildActivity(LineaActivity.class, intent).setup().visible().get();
        ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.linea_mapa))
                .getMapAsync(m -> mapa = m);
        // The line loads on a background thread; the cluster renderer adds the markers on another.
        for (int i = 0; i < 500 && (mapa == null || mapa.getPolylines().isEmpty() || mapa.getMarkers().size() < paradas); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(paradas, mapa.getMarkers().size());
    }

    private static void assertEnElMismoSitio(LatLng esperado, LatLng real) {
        // A tolerance of 1e-5 degrees absorbs small differences between the expected and the
        // decoded or stored coordinates.
        assertEquals(esperado.latitude, real.latitude, 1e-5);
        assertEquals(esperado.longitude, real.longitude, 1e-5);
    }

    @Test
    public void recorridoGuardadoEnAmbosSentidosYLaVentanaDeUnaParadaAbreLaParada() throws Exception {
        abrirLinea("L3", 5);

        Toolbar barra = actividad.findViewById(R.id.linea_selec_appbar);
        assertEquals("Zona Universitària - Trinitat Nova", barra.getTitle().toString());
        // The toolbar background must be a plain ColorDrawable in the line's colour resource, or
        // the cast fails.
        assertEquals(ContextCompat.getColor(ctx, R.color.colorLineaMetroL3), ((ColorDrawable) barra.getBackground()).getColor());

        // Both ways decoded from recorridoIda and recorridoVuelta: Sants to Diagonal and back.
        List<Polyline> lineas = mapa.getPolylines();
        // One polyline per direction: index 0 holds the outbound route, index 1 the return.
        assertEquals(2, lineas.size());
        List<LatLng> ida = lineas.get(0).getPoints();
        List<LatLng> vuelta = lineas.get(1).getPoints();
        assertEquals(10, ida.size());
        assertEnElMismoSitio(new LatLng(41.37920, 2.14060), ida.get(0));
        assertEnElMismoSitio(new LatLng(41.39640, 2.15960), ida.get(9));
        // Reversing the return list allows a point-by-point comparison, so the return route must
        // be the outbound route traced backwards.
        Collections.reverse(vuelta);
        for (int i = 0; i < ida.size(); i++)
            assertEnElMismoSitio(ida.get(i), vuelta.get(i));

        Marker liceu = null;
        for (Marker m : mapa.getMarkers())
            if (m.getTitle().equals("Liceu"))
                liceu = m;
        assertNotNull(liceu);
        // y is the latitude, x the longitude
        assertEnElMismoSitio(new LatLng(41.38080, 2.17350), liceu.getPosition());

        // Tapping the marker must open its info window, and that window's own layout holds
        // marker_nombre with the stop name.
        mapa.clickMarker(liceu);
        assertEquals(liceu, mapa.getInfoWindowMarker());
        assertEquals("Liceu", ((TextView) actividad.findViewById(R.id.marker_nombre)).getText().toString());

        // Tapping the info window starts ParadaActivity with the stop's content URI, which the
        // test finds by the stop's name.
        mapa.clickInfoWindow();
        Intent abierta = shadowOf(actividad).getNextStartedActivity();
        assertEquals(ParadaActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(ParadaContract.ParadaEntry.CONTENT_URI,
                id(ParadaContract.ParadaEntry.CONTENT_URI, "nombre", "Liceu")), abierta.getData());
    }

    @Test
    public void sinRecorridoGuardadoSeConstruyeSobreSusParadas() throws Exception {
        // Bus 22 has no stored route: its stops 1279..1283, in that order, make it.
        abrirLinea("22", 5);

        // Only the first polyline is read; it is built from the five stops in their order.
        List<LatLng> ruta = mapa.getPolylines().get(0).getPoints();
        assertEquals(5, ruta.size());
        // Pl Catalunya - Pg de Gràcia (1279): x 2.16950, y 41.38740
        assertEnElMismoSitio(new LatLng(41.38740, 2.16950), ruta.get(0));
        List<LatLng> paradas = new ArrayList<>();
        for (Marker m : mapa.getMarkers())
            paradas.add(m.getPosition());
        // Every route point must fall within 1e-5 degrees of some marker, so the built route uses
        // no point except the stops.
        for (LatLng punto : ruta) {
            boolean enUnaParada = false;
            for (LatLng parada : paradas)
                enUnaParada |= Math.abs(parada.latitude - punto.latitude) < 1e-5
                        && Math.abs(parada.longitude - punto.longitude) < 1e-5;
            assertTrue("punto fuera de las paradas: " + punto.latitude + "," + punto.longitude, enUnaParada);
        }
    }

    @Test
    public void unaLineaQueNoSePuedeLeerAbreElMapaSinRecorridoNiParadas() throws Exception {
        // No line row: no stored route and no stop, so the route built from its stops is empty.
        abrirLinea(999999, 0);

        // With 0 stops the wait in abrirLinea ends as soon as the map holds a polyline; that
        // polyline is still added, only with no points.
        assertTrue(mapa.getPolylines().get(0).getPoints().isEmpty());
    }
}
