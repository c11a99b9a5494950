/*
 * Checks that CargadorBDFichero copies the stations and lines raw files into the ParadaEntry and
 * LineaEntry tables of the content provider. It also checks that actualizar brings those tables
 * back to the files' contents only when the stored load version is lower than the current one.
 * Each test first runs cargar, then reads the provider through the ContentResolver with the
 * helpers cuenta and valor. Expected row counts come from filas, which reads the raw files
 * themselves, so the tests follow the data files without hardcoded totals.
 */
package com.solberex.transportebcn.cargadordatos;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.data.ParadaContract.LineaEntry;
import com.solberex.transportebcn.data.ParadaContract.ParadaEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CargadorBDFicheroTest {

    /**
     * This is the selection every lookup uses: type and code, both bound as string arguments.
     */
    private static final String POR_CODIGO = "tipo = ? AND codigo = ?";

    private Context contexto;
    private ContentResolver resolver;

    @Before
    public void setUp() {
        contexto = RuntimeEnvironment.getApplication();
        resolver = contexto.getContentResolver();
    }

    @Test
    public void cargarLlevaLosFicherosAlProveedor() throws IOException {
        CargadorBDFichero.cargar(contexto);

        // Expected counts are taken from the files at run time. This assumes each non-empty line
        // becomes exactly one row.
        int paradas = filas(R.raw.carga_inicial_estaciones);
        int lineas = filas(R.raw.carga_inicial_lineas);
        assertEquals(paradas, cuenta(ParadaEntry.CONTENT_URI));
        assertEquals(lineas, cuenta(LineaEntry.CONTENT_URI));

        // Campos entre comillas con comas y coordenadas (x longitud, y latitud)
        try (Cursor c = resolver.query(ParadaEntry.CONTENT_URI, null, POR_CODIGO, new String[]{"1", "126,326"}, null)) {
            // The station with type 1 and code "126,326" must exist as a single row. That shows
            // the quoted code was not split at its comma.
            assertTrue(c.moveToFirst());
            assertEquals("Catalunya", c.getString(c.getColumnIndex("nombre")));
            assertEquals("L1,L3", c.getString(c.getColumnIndex("lineas")));
            assertEquals("1.126,1.326", c.getString(c.getColumnIndex("codigoe")));
            assertEquals(2.17, c.getDouble(c.getColumnIndex("x")), 1e-9);
            assertEquals(41.387, c.getDouble(c.getColumnIndex("y")), 1e-9);
        }
        // Lines are also keyed by poblacion, and the empty string selects the L3 row that has no
        // town value.
        try (Cursor c = resolver.query(LineaEntry.CONTENT_URI, null, "tipo = ? AND codigo = ? AND poblacion = ?",
                new String[]{"1", "L3", ""}, null)) {
            assertTrue(c.moveToFirst());
            // The line's stops are stored as one comma-separated string of codes.
            assertEquals("319,325,326,327,328", c.getString(c.getColumnIndex("paradas")));
            assertFalse(c.getString(c.getColumnIndex("recorridoIda")).isEmpty());
            assertFalse(c.getString(c.getColumnIndex("recorridoVuelta")).isEmpty());
        }
        // After loading, cargar has stored load version 6 in PreferenciasServicioCargador, which
        // is the value actualizar compares against.
        assertEquals(6, new PreferenciasServicioCargador(contexto).getVersionCarga());

        // Una segunda carga no duplica: las claves únicas descartan las filas ya presentes
        CargadorBDFichero.cargar(contexto);
        assertEquals(paradas, cuenta(ParadaEntry.CONTENT_URI));
        assertEquals(lineas, cuenta(LineaEntry.CONTENT_URI));
    }

    @Test
    public void actualizarSincronizaSoloConUnaVersionMenor() throws IOException {
        // Start from a full load, then change the data by hand so the test can see what actualizar
        // restores.
        CargadorBDFichero.cargar(contexto);

        // Una fila cambiada, una que falta y una que sobra, en paradas y en líneas
        ContentValues cambio = new ContentValues();
        cambio.put("nombre", "Otro nombre");
        // The station is renamed, a type 5 stop is deleted and an extra stop with code 9999 is
        // inserted. These cover a changed row, a missing row and a surplus row.
        resolver.update(ParadaEntry.CONTENT_URI, cambio, POR_CODIGO, new String[]{"1", "126,326"});
        resolver.delete(ParadaEntry.CONTENT_URI, POR_CODIGO, new String[]{"5", "1279"});
        ContentValues sobra = new ContentValues();
        sobra.put("tipo", 5);
        sobra.put("codigo", "9999");
        sobra.put("nombre", "Parada retirada");
        resolver.insert(ParadaEntry.CONTENT_URI, sobra);

        ContentValues cambioLinea = new ContentValues();
        cambioLinea.put("paradas", "125");
        resolver.update(LineaEntry.CONTENT_URI, cambioLinea, POR_CODIGO, new String[]{"1", "L1"});
        // The original outbound route of L3 is read before it is blanked, so it can be compared
        // after the resync.
        String rutaL3 = valor(LineaEntry.CONTENT_URI, "1", "L3", "recorridoIda");
        ContentValues cambioRuta = new ContentValues();
        cambioRuta.put("recorridoIda", "");
        resolver.update(LineaEntry.CONTENT_URI, cambioRuta, POR_CODIGO, new String[]{"1", "L3"});
        resolver.delete(LineaEntry.CONTENT_URI, POR_CODIGO, new String[]{"2", "T4"});
        ContentValues sobraLinea = new ContentValues();
        sobraLinea.put("tipo", 5);
        sobraLinea.put("codigo", "99");
        sobraLinea.put("poblacion", "");
        resolver.insert(LineaEntry.CONTENT_URI, sobraLinea);

        // Con la versión ya guardada, actualizar no toca nada
        CargadorBDFichero.actualizar(contexto);
        // The stored version is still 6, so actualizar changes nothing: the rename and the extra
        // stop survive.
        assertEquals("Otro nombre", valor(ParadaEntry.CONTENT_URI, "1", "126,326", "nombre"));
        assertEquals(1, cuenta(ParadaEntry.CONTENT_URI, "5", "9999"));

        // Con una versión menor, la base de datos vuelve a ser la de los ficheros
        new PreferenciasServicioCargador(contexto).setVersionCarga(5);
        // The stored version is now 5, below 6, so actualizar resynchronizes both tables with the
        // files.
        CargadorBDFichero.actualizar(contexto);

        // Each kind of change is undone: the name is back, the deleted stop exists once, the extra
        // stop is gone and the total equals the file's rows.
        assertEquals("Catalunya", valor(ParadaEntry.CONTENT_URI, "1", "126,326", "nombre"));
        assertEquals(1, cuenta(ParadaEntry.CONTENT_URI, "5", "1279"));
        assertEquals(0, cuenta(ParadaEntry.CONTENT_URI, "5", "9999"));
        assertEquals(filas(R.raw.carga_inicial_estaciones), cuenta(ParadaEntry.CONTENT_URI));

        // The L1 stop list returns from "125" to "125,126", and the blanked L3 route returns to
        // its original value.
        assertEquals("125,126", valor(LineaEntry.CONTENT_URI, "1", "L1", "paradas"));
        assertEquals(rutaL3, valor(LineaEntry.CONTENT_URI, "1", "L3", "recorridoIda"));
        assertEquals(1, cuenta(LineaEntry.CONTENT_URI, "2", "T4"));
        assertEquals(0, cuenta(LineaEntry.CONTENT_URI, "5", "99"));
        assertEquals(filas(R.raw.carga_inicial_lineas), cuenta(LineaEntry.CONTENT_URI));

        // The version is raised back to 6, so a further actualizar would again do nothing.
        assertEquals(6, new PreferenciasServicioCargador(contexto).getVersionCarga());
    }

    /**
     * This helper counts every row behind the URI, with no selection.
     */
    private int cuenta(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * This helper counts rows that match type and code. The assertions expect 0 or 1.
     */
    private int cuenta(Uri uri, String tipo, String codigo) {
        try (Cursor c = resolver.query(uri, null, POR_CODIGO, new String[]{tipo, codigo}, null)) {
            return c.getCount();
        }
    }

    /**
     * If no row matches, the assertion fails the test. Otherwise the helper returns the given
     * column of the first matching row as a string.
     */
    private String valor(Uri uri, String tipo, String codigo, String columna) {
        try (Cursor c = resolver.query(uri, null, POR_CODIGO, new String[]{tipo, codigo}, null)) {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex(columna));
        }
    }

    // Líneas no vacías del fichero raw: una fila cada una
    private int filas(int idRaw) throws IOException {
        // The files are read as UTF-8, line by line. Empty lines such as a trailing newline are
        // not counted.
        int n = 0;
        try (BufferedReader br = new BufferedReader(new InputStreamReader(
                contexto.getResources().openRawResource(idRaw), "UTF-8"))) {
            String linea;
            while ((linea = br.readLine()) != null) {
                if (!linea.isEmpty()) n++;
            }
        }
        return n;
    }
}
