/*
 * Robolectric tests of the stop screen opened from a stop URI, backed by the ServidorTiempos
 * server started once for the class. Its address goes into the system property QueryUtils reads,
 * and setUp reloads the database with CargadorBDFichero before each test so stops can be found by
 * type and name. abrir builds the activity and pumps the main looper until the address field is
 * filled and the progress bar is hidden. destinos then reads the destination of every time row by
 * binding adapter rows by hand, and esperarAlias polls the favourites table. llenarFuentes
 * refills, after every test, the bus source a test may have emptied.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solberex.transportebcn.apitiempo.apimetro.ApiMetro;
import com.solberex.transportebcn.cargadordatos.CargadorBDFichero;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.servidor.ServidorTiempos;
import com.solberex.transportebcn.utils.QueryUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * La pantalla de parada abierta como la abre la app (URI de la parada), con el servidor de
 * sustitución: datos, colores y tiempos de cada fuente, favorito con alias y aviso sin tiempos.
 */
@RunWith(RobolectricTestRunner.class)
public class ParadaActivityTest {

    private Context ctx;

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        // Port 0 lets the system pick a free port; the address iniciar returns is what the API
        // classes are pointed at.
        System.setProperty(QueryUtils.PROP_SERVIDOR, ServidorTiempos.iniciar(0));
    }

    @AfterClass
    public static void pararServidor() {
        ServidorTiempos.parar();
        // Cleared so test classes that run later in the same JVM do not read the address of a
        // stopped server.
        System.clearProperty(QueryUtils.PROP_SERVIDOR);
    }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        CargadorBDFichero.cargar(ctx);
    }

    @After
    public void llenarFuentes() {
        // This runs even when sinTiemposSaleElAvisoYRefrescarLosTrae fails midway, so the empty
        // bus source never leaks into the next test.
        ServidorTiempos.setVacia(ServidorTiempos.BUS, false);
    }

    @Test
    public void cadaTipoMuestraSusDatosSusColoresYLosTiemposDeSuFuente() throws Exception {
        // tipo, parada, color de cabecera, un destino que su fuente da allí (metro: el GTFS local),
        // primera línea de la rejilla
        Object[][] casos = {
                {2, "Glòries", R.color.colorCabeceraTram, "Gorg", "T4"},
                {3, "Barcelona-Sants", R.color.colorCabeceraCercanias, "Vic", "R1"},
                {4, "Gràcia", R.color.colorCabeceraFGC, "Plaça Catalunya", "S1"},
                {5, "Pg de Gràcia - Gran Via", R.color.colorCabeceraBus, "Besòs Verneda", "7"},
                {1, "Passeig de Gràcia", R.color.colorCabeceraMetro, null, "L2"}};
        for (Object[] caso : casos) {
            // parada returns a cursor already on its row. It is closed after the detail checks,
            // and the variable is reused for the line query.
            Cursor c = parada((int) caso[0], (String) caso[1]);
            ParadaActivity a = abrir(c.getLong(c.getColumnIndex("_id")));
            Toolbar appbar = a.findViewById(R.id.parada_appbar);

            assertEquals(caso[1], appbar.getTitle());
            // The toolbar background is read as a ColorDrawable, so a different drawable would
            // fail the cast rather than the comparison.
            assertEquals(ContextCompat.getColor(ctx, (int) caso[2]), ((ColorDrawable) appbar.getBackground()).getColor());
            assertEquals(c.getString(c.getColumnIndex("direccion")), texto(a, R.id.parada_dir_parada));
            assertEquals(c.getString(c.getColumnIndex("poblacion")), texto(a, R.id.parada_muncipio_parada));
            assertEquals(c.getString(c.getColumnIndex("tarifa")), texto(a, R.id.parada_tarifa_parada));
            // The grid holds one cell per comma-separated line, e.g. "L6,L7,S1" gives 3.
            String[] lineas = c.getString(c.getColumnIndex("lineas")).split(",");
            assertEquals(lineas.length, ((GridView) a.findViewById(R.id.parada_galeria_lineas)).getAdapter().getCount());

            List<String> destinos = destinos(a);
            if (caso[3] != null) {
                assertTrue(caso[1] + ": " + destinos, destinos.contains(caso[3]));
            } else {
                // El metro da frecuencias según la hora: de madrugada no hay ninguna
                List<String> esperados = new ArrayList<>();
                // The expected directions come from calling ApiMetro directly with the same stop
                // columns. Compared as sets, order and repeats do not matter, and an empty result
                // at night still passes.
                for (Tiempo t : ApiMetro.getTiempo(ctx, c.getString(c.getColumnIndex("codigo")),
                        c.getString(c.getColumnIndex("codigoe")), (String) caso[1], c.getString(c.getColumnIndex("lineas"))))
                    esperados.add(t.getDireccion());
                assertEquals(new HashSet<>(esperados), new HashSet<>(destinos));
            }
            // The no-times notice shows exactly when the list is empty, and is INVISIBLE, not
            // GONE, otherwise.
            assertEquals(destinos.isEmpty() ? View.VISIBLE : View.INVISIBLE, a.findViewById(R.id.tv_parada_tiempos).getVisibility());
            c.close();

            // Un toque en una línea abre su mapa
            ((GridView) a.findViewById(R.id.parada_galeria_lineas)).performItemClick(null, 0, 0);
            // The launch is polled for up to 200 rounds of 20 ms, since it may not be recorded
            // right after the click.
            Intent linea = null;
            for (int i = 0; i < 200 && linea == null; i++) {
                Thread.sleep(20);
                linea = shadowOf(a).getNextStartedActivity();
            }
            assertEquals(LineaActivity.class.getName(), linea.getComponent().getClassName());
            // The intent's URI points at the line row. Its codigo must be the first line in the
            // grid and its tipo that of the stop, e.g. T4 with tipo 2 for Glòries.
            c = ctx.getContentResolver().query(linea.getData(), null, null, null, null);
            assertTrue(c.moveToFirst());
            assertEquals(caso[4], c.getString(c.getColumnIndex("codigo")));
            assertEquals(caso[0], c.getInt(c.getColumnIndex("tipo")));
            c.close();
        }
    }

    @Test
    public void sinTiemposSaleElAvisoYRefrescarLosTrae() throws Exception {
        // The bus source is emptied before opening, so the first load finds no times.
        ServidorTiempos.setVacia(ServidorTiempos.BUS, true);
        Cursor c = parada(5, "Gran Via - Pau Claris");
        ParadaActivity a = abrir(c.getLong(c.getColumnIndex("_id")));
        c.close();

        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_parada_tiempos).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rv_parada_tiempos).getVisibility());

        // Refilled before the refresh so the refresh brings times back.
        ServidorTiempos.setVacia(ServidorTiempos.BUS, false);
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        // El icono gira mientras se cargan
        assertNotNull(((Toolbar) a.findViewById(R.id.parada_appbar)).getMenu().findItem(R.id.action_refresh).getActionView().getAnimation());
        // Waits for the progress bar to hide before the list is checked.
        esperarTiempos(a);

        assertEquals(View.INVISIBLE, a.findViewById(R.id.tv_parada_tiempos).getVisibility());
        assertTrue(destinos(a).contains("Diagonal Mar"));
    }

    @Test
    public void elCorazonGuardaElAliasConElCodigoDelBusYLoQuita() throws Exception {
        Cursor c = parada(5, "Pg de Gràcia - Gran Via");
        ParadaActivity a = abrir(c.getLong(c.getColumnIndex("_id")));
        c.close();
        Toolbar appbar = a.findViewById(R.id.parada_appbar);

        // marcar taps the heart and returns the alias dialog it shows.
        Dialog dialogo = marcar(a);
        ((EditText) dialogo.findViewById(R.id.dialogo_input_alias_entrada)).setText(" Casa ");
        dialogo.findViewById(R.id.dialogo_input_alias_aceptar).performClick();
        // The input " Casa " is stored trimmed and prefixed with the stop's bus code and " - ",
        // and the toolbar title shows the same text.
        assertEquals("1280 - Casa", esperarAlias(true));
        assertEquals("1280 - Casa", appbar.getTitle());

        // Desmarcar no pregunta nada
        shadowOf(a).clickMenuItem(R.id.action_favorito);
        // Returns once the favourites row is gone.
        esperarAlias(false);
        assertEquals("Pg de Gràcia - Gran Via", appbar.getTitle());

        // Omitir deja la parada en favoritos sin alias
        marcar(a).findViewById(R.id.dialogo_input_alias_cancelar).performClick();
        // Skipping stores an empty alias, not null, so the row exists and the title falls back to
        // the stop name.
        assertEquals("", esperarAlias(true));
        assertEquals("Pg de Gràcia - Gran Via", appbar.getTitle());
    }

    /**
     * The assertion message is the stop name, so a missing stop reports which one.
     */
    private Cursor parada(int tipo, String nombre) {
        Cursor c = ctx.getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null,
                "tipo = ? AND nombre = ?", new String[]{"" + tipo, nombre}, null);
        assertTrue(nombre, c.moveToFirst());
        return c;
    }

    // Como la abren favoritos, la búsqueda y los mapas: la URI de la parada
    private ParadaActivity abrir(long id) throws InterruptedException {
        Intent intent = new Intent(ctx, ParadaActivity.class);
        intent.setData(ContentUris.withAppendedId(ParadaContract.ParadaEntry.CONTENT_URI, id));
        ParadaActivity a = Robolectric.buildActivity(ParadaActivity.class, intent).setup().visible().get();
        // Los datos de la parada llegan antes que los tiempos, que se piden al mostrarlos
        for (int i = 0; i < 200 && texto(a, R.id.parada_dir_parada).isEmpty(); i++) {
            // Runs for up to 200 rounds of about 20 ms. If the address never fills, the loop just
            // ends and esperarTiempos still runs.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        esperarTiempos(a);
        return a;
    }

    private static void esperarTiempos(ParadaActivity a) throws InterruptedException {
        // Loops for up to 500 rounds of 20 ms, about ten seconds, while the progress bar is
        // VISIBLE. The assertion requires INVISIBLE, so a bar left GONE also fails.
        for (int i = 0; i < 500 && a.findViewById(R.id.pb_parada_tiempos).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.INVISIBLE, a.findViewById(R.id.pb_parada_tiempos).getVisibility());
    }

    private static String texto(ParadaActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // El destino de cada fila de la lista de tiempos
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> destinos(ParadaActivity a) {
        // Rows are created and bound one by one with view type 0 instead of being read from
        // laid-out children, so every item counts even if it would be off screen.
        RecyclerView lista = a.findViewById(R.id.rv_parada_tiempos);
        RecyclerView.Adapter adaptador = lista.getAdapter();
        List<String> destinos = new ArrayList<>();
        for (int i = 0; i < adaptador.getItemCount(); i++) {
            RecyclerView.ViewHolder fila = adaptador.createViewHolder(lista, 0);
            adaptador.bindViewHolder(fila, i);
            destinos.add(((TextView) fila.itemView.findViewById(R.id.tiempos_direccion)).getText().toString());
        }
        return destinos;
    }

    private static Dialog marcar(ParadaActivity a) {
        shadowOf(a).clickMenuItem(R.id.action_favorito);
        // The idle lets the dialog show before it is taken as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        return dialogo;
    }

    // Espera a que la parada esté (o deje de estar) en favoritos y devuelve su alias
    private String esperarAlias(boolean favorito) throws InterruptedException {
        // Each of up to 200 rounds queries the favourites row for tipo 5 and code 1280. A missing
        // row gives null, so a row whose alias column is null would look unmarked. Returns the
        // alias once presence matches, and throws otherwise.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Cursor c = ctx.getContentResolver().query(ParadaContract.FavoritoEntry.CONTENT_URI, null,
                    "tipo = ? AND codigo = ?", new String[]{"5", "1280"}, null);
            String alias = c.moveToFirst() ? c.getString(c.getColumnIndex("alias")) : null;
            c.close();
            if (favorito == (alias != null))
                return alias;
            Thread.sleep(20);
        }
        throw new AssertionError(favorito ? "no se marca" : "no se desmarca");
    }
}
