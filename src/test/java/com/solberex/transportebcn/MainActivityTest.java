/*
 * Runs MainActivity through Robolectric on the data CargadorBDFichero loads, the way a user would.
 * The tests cover favourites with the type filter, drag reordering and the help overlay, search by
 * name or code, the language and theme choices, back navigation and the state kept across
 * recreation, and the rating dialog. preparar loads the rows, stores the privacy preference and
 * starts the ads before each test, and restaurar resets the process-wide Locale and night mode
 * afterwards. Background loaders are awaited with esperarFilas, and the helpers read stops and
 * favourites back through the content resolver.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.solberex.transportebcn.cargadordatos.CargadorBDFichero;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.dialogo.DialogoRate;
import com.solberex.transportebcn.utils.AdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The main screen's jobs, run through MainActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Stop names as their rows show them: CATALUNYA is the type 1 stop 126,326, GLORIES the type 2
     * stop 403,4031,4032 and BUS_1280 the type 5 stop 1280, as the favorito calls in the tests
     * pair them.
     */
    private static final String CATALUNYA = "Catalunya", GLORIES = "Glòries", BUS_1280 = "Pg de Gràcia - Gran Via";

    private Context ctx;
    /**
     * Default locale at the start, put back by restaurar so that a language change does not carry
     * into the next test.
     */
    private Locale localeInicial;

    @Before
    public void preparar() {
        ctx = RuntimeEnvironment.getApplication();
        localeInicial = Locale.getDefault();
        CargadorBDFichero.cargar(ctx);
        // Stored before any activity is built, so every launch starts with the privacy preference
        // already true.
        prefs().edit().putBoolean(ctx.getString(R.string.pref_privacidad_key), true).commit();
        // As InitActivity does, so the banner does not wait for the ads start.
        AdUtils.inicializarAnuncios(ctx);
    }

    @After
    public void restaurar() {
        Locale.setDefault(localeInicial);
        // The default night mode is static, so the MODE_NIGHT_YES set by the theme test would
        // otherwise carry into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task due by then, delayed ones
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The loaders run on background threads: runs the looper until the list holds n rows and
     *  shows them all (or a screenful when n is large). */
    private static RecyclerView esperarFilas(MainActivity a, int id, int n) throws InterruptedException {
        // Looks the list up again each round, because a recreation or a screen change can replace
        // the view; after 300 rounds of 20 ms of looper time plus 10 ms of real sleep it throws an
        // AssertionError naming n.
        for (int i = 0; i < 300; i++) {
            RecyclerView lista = a.findViewById(id);
            // A row count alone is not enough, because the rows must also be laid out as children;
            // above 10 rows one child is enough, since a screen may not hold them all. Example: n
            // = 3 needs exactly 3 children, while n = 29 passes with any child shown.
            if (lista != null && lista.getAdapter().getItemCount() == n && (lista.getChildCount() == n || n > 10 && lista.getChildCount() > 0))
                return lista;
            idle(20);
            Thread.sleep(10);
        }
        throw new AssertionError("la lista no muestra " + n + " filas");
    }

    private static List<String> nombres(RecyclerView lista, int idTexto) {
        // In the order shown, top to bottom.
        List<View> filas = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++)
            filas.add(lista.getChildAt(i));
        // Child index order need not match the on-screen position after a drag, so the rows are
        // sorted by their y coordinate.
        filas.sort((f1, f2) -> Float.compare(f1.getY(), f2.getY()));
        List<String> nombres = new ArrayList<>();
        for (View fila : filas)
            nombres.add(((TextView) fila.findViewById(idTexto)).getText().toString());
        return nombres;
    }

    private long idParada(int tipo, String codigo) {
        try (Cursor c = ctx.getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null,
                "tipo = ? AND codigo = ?", new String[]{"" + tipo, codigo}, null)) {
            c.moveToFirst();
            // Reads the first match's _id; the pair of type and code is expected to name a single
            // stop.
            return c.getLong(c.getColumnIndex("_id"));
        }
    }

    /** Saves a favourite with the columns ParadaActivity's FavoritoTask writes. */
    private void favorito(int tipo, String codigo) {
        try (Cursor c = ctx.getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null,
                "tipo = ? AND codigo = ?", new String[]{"" + tipo, codigo}, null)) {
            c.moveToFirst();
            ContentValues v = new ContentValues();
            v.put("tipo", tipo);
            v.put("codigo", codigo);
            // Every favourite gets the same orden of 99999; after the drag in the first test the
            // screen rewrites the orders as 0, 1 and 2.
            v.put("orden", 99999);
            v.put("alias", "");
            v.put("idparada", c.getLong(c.getColumnIndex("_id")));
            v.put("nombre", c.getString(c.getColumnIndex("nombre")));
            v.put("lineas", c.getString(c.getColumnIndex("lineas")));
            ctx.getContentResolver().insert(ParadaContract.FavoritoEntry.CONTENT_URI, v);
        }
    }

    private static ActivityController<MainActivity> arrancar() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // 100 ms of looper time lets the start-up tasks run.
        idle(100);
        return c;
    }

    private static void menu(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.main_navview)).getMenu().performIdentifierAction(id, 0);
        // Runs the drawer item's action directly, then gives the fragment change 100 ms of looper
        // time.
        idle(100);
    }

    private static boolean hayAyuda(MainActivity a) {
        // Checks only the decor view's direct children and matches the overlay by the simple name
        // of its class.
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i).getClass().getSimpleName().equals("FancyShowCaseView"))
                return true;
        return false;
    }

    /** A long press on one row, moved over another and released, as ItemTouchHelper reads it. */
    private static void arrastrar(RecyclerView lista, int de, int a) {
        View fila = lista.getChildAt(de);
        View destino = lista.getChildAt(a);
        // The gesture runs from the centre of row de to 10 pixels past the centre of row a, so the
        // dragged row crosses the target's midpoint. Example: rows of height 100 at tops 0 and 100
        // give y0 = 50 and y1 = 160.
        float x = fila.getWidth() / 2f, y0 = fila.getTop() + fila.getHeight() / 2f;
        float y1 = destino.getTop() + destino.getHeight() / 2f + 10;
        long t = SystemClock.uptimeMillis();
        lista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Holding still for 800 ms outlasts the long-press timeout, so ItemTouchHelper starts the
        // drag.
        idle(800);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of a tenth of the distance each, 20 ms apart; with the example above, y
            // runs 61, 72 and so on up to 160.
            lista.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
            idle(20);
        }
        lista.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y1, 0));
        // A second of looper time for the drop animation and for writing the new order.
        idle(1000);
    }

    private int orden(int tipo, String codigo) {
        try (Cursor c = ctx.getContentResolver().query(ParadaContract.FavoritoEntry.CONTENT_URI, null,
                "tipo = ? AND codigo = ?", new String[]{"" + tipo, codigo}, null)) {
            c.moveToFirst();
            // Reads the saved orden of the favourite with that type and code.
            return c.getInt(c.getColumnIndex("orden"));
        }
    }

    @Test
    public void favoritosFiltraPorTipoGuardaElOrdenArrastradoYAbreLaParada() throws Exception {
        favorito(1, "126,326");
        favorito(2, "403,4031,4032");
        favorito(5, "1280");

        ActivityController<MainActivity> c = arrancar();
        MainActivity a = c.get();
        RecyclerView lista = esperarFilas(a, R.id.rv_lista_favoritos, 3);
        assertEquals(Arrays.asList(CATALUNYA, GLORIES, BUS_1280), nombres(lista, R.id.lista_parada_parada));
        ViewGroup anuncio = a.findViewById(R.id.ll_favoritos_anuncio);
        // Exactly one banner view is placed in the ad container.
        assertEquals(1, anuncio.getChildCount());
        // The banner refreshes: the next ad loads into the view already shown
        ((AdView) anuncio.getChildAt(0)).loadAd(new AdRequest.Builder().build());
        idle(100);
        // Still one child: a refresh loads into the AdView already shown instead of adding
        // another.
        assertEquals(1, anuncio.getChildCount());
        // The help overlay shows on this first launch.
        assertTrue(hayAyuda(a));

        // The tram button hides the tram stop alone (type 2).
        a.findViewById(R.id.action_nav_tram).performClick();
        // The tram button hides type 2, so GLORIES drops out of the list.
        lista = esperarFilas(a, R.id.rv_lista_favoritos, 2);
        assertEquals(Arrays.asList(CATALUNYA, BUS_1280), nombres(lista, R.id.lista_parada_parada));

        // Dragging in the filtered list moves the row past the hidden one too, and is saved.
        arrastrar(lista, 0, 1);
        assertEquals(Arrays.asList(BUS_1280, CATALUNYA), nombres(lista, R.id.lista_parada_parada));
        // The new order is written off the main thread, so this polls up to 100 times until
        // CATALUNYA's orden reaches 2.
        for (int i = 0; i < 100 && orden(1, "126,326") != 2; i++) {
            Thread.sleep(20);
            idle(20);
        }
        // The full order was CATALUNYA, GLORIES, BUS_1280; moving CATALUNYA below BUS_1280 also
        // puts it after the hidden GLORIES, which gives orders 0, 1 and 2 to GLORIES, BUS_1280 and
        // CATALUNYA.
        assertEquals(0, orden(2, "403,4031,4032"));
        assertEquals(1, orden(5, "1280"));
        assertEquals(2, orden(1, "126,326"));

        // A new start shows every type in the saved order, without the hint; a tap opens the stop.
        c.pause().stop().destroy();
        MainActivity b = arrancar().get();
        lista = esperarFilas(b, R.id.rv_lista_favoritos, 3);
        assertEquals(Arrays.asList(GLORIES, BUS_1280, CATALUNYA), nombres(lista, R.id.lista_parada_parada));
        // No overlay on the second launch: the help shows only once.
        assertFalse(hayAyuda(b));
        ((ViewGroup) lista.getChildAt(2).findViewById(R.id.lista_parada_ripple)).getChildAt(0).performClick();
        // The third row on screen is CATALUNYA, so the tap opens ParadaActivity on stop 126,326.
        Intent abierta = shadowOf(b).getNextStartedActivity();
        assertEquals(ParadaActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(ParadaContract.ParadaEntry.CONTENT_URI, idParada(1, "126,326")), abierta.getData());
    }

    @Test
    public void buscarIgnoraMayusculasYAcentosEncuentraElBusPorCodigoYAlCerrarVuelveAFavoritos() throws Exception {
        MainActivity a = arrancar().get();
        Toolbar barra = a.findViewById(R.id.main_appbar);
        // Opening the search shows the search list with 29 rows before any text is typed, and
        // hides the type filter bar.
        barra.findViewById(R.id.action_search).performClick();
        esperarFilas(a, R.id.rv_lista_buscar, 29);
        assertEquals(View.GONE, a.findViewById(R.id.main_filtro).getVisibility());

        SearchView busqueda = (SearchView) barra.getMenu().findItem(R.id.action_search).getActionView();
        // PLAÇA in capitals must still find the two names that contain Plaça.
        busqueda.setQuery("PLAÇA", false);
        RecyclerView lista = esperarFilas(a, R.id.rv_lista_buscar, 2);
        assertEquals(Arrays.asList("Barcelona-Plaça de Catalunya", "Plaça Catalunya"), nombres(lista, R.id.lista_buscar_parada));

        // A stop code matches too, and its row reads the code, a dash and the name.
        busqueda.setQuery("1280", false);
        lista = esperarFilas(a, R.id.rv_lista_buscar, 1);
        assertEquals("1280 - " + BUS_1280, nombres(lista, R.id.lista_buscar_parada).get(0));
        ((ViewGroup) lista.getChildAt(0).findViewById(R.id.lista_buscar_ripple)).getChildAt(0).performClick();
        Intent abierta = shadowOf(a).getNextStartedActivity();
        assertEquals(ParadaActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(ContentUris.withAppendedId(ParadaContract.ParadaEntry.CONTENT_URI, idParada(5, "1280")), abierta.getData());

        // Collapsing the search brings back the favourites list and the filter bar.
        barra.collapseActionView();
        idle(100);
        assertNotNull(a.findViewById(R.id.rv_lista_favoritos));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_filtro).getVisibility());
    }

    @Test
    public void laBanderaCambiaElIdiomaRehaceLaPantallaYQuedaMarcada() {
        ActivityController<MainActivity> c = arrancar();
        NavigationView menu = c.get().findViewById(R.id.main_navview);
        ((ViewGroup) menu.getHeaderView(0).findViewById(R.id.navheader_catalan_ripple)).getChildAt(0).performClick();
        idle(100);

        MainActivity b = c.get();
        // The Catalan flag saves "ca", and the rebuilt screen's title reads in Catalan.
        assertEquals("ca", prefs().getString(ctx.getString(R.string.pref_idioma_key), null));
        assertEquals("Preferits", b.getSupportActionBar().getTitle().toString());
        View cabecera = ((NavigationView) b.findViewById(R.id.main_navview)).getHeaderView(0);
        // The chosen flag's background has a colour filter different from the one the two unchosen
        // flags share.
        Object es = cabecera.findViewById(R.id.navheader_spanish).getBackground().getColorFilter();
        assertEquals(es, cabecera.findViewById(R.id.navheader_english).getBackground().getColorFilter());
        assertNotEquals(es, cabecera.findViewById(R.id.navheader_catalan).getBackground().getColorFilter());
    }

    @Test
    public void elTemaElegidoSeGuardaYSeAplicaAhoraYAlArrancar() {
        MainActivity a = arrancar().get();
        menu(a, R.id.menu_tema);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the option at index 2 in the dialog's list and then confirms it.
        dialogo.getListView().performItemClick(dialogo.getListView().getChildAt(2), 2, 2);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the button's message: the recreations that AppCompat posts next would also reach
        // the activities that earlier tests left behind.
        for (int i = 0; i < 20 && prefs().getInt(ctx.getString(R.string.pref_tema_key), -1) != 2; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // Theme option 2 is saved and maps to MODE_NIGHT_YES.
        assertEquals(2, prefs().getInt(ctx.getString(R.string.pref_tema_key), -1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // Resets the mode and runs the application's onCreate again, which must read the saved
        // theme and set night mode back to YES.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((TransporteBcnApp) ctx).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void atrasVuelveAFavoritosYElFiltroYLaPaginaSobrevivenAlRehacer() throws Exception {
        favorito(1, "126,326");
        favorito(5, "1280");
        ActivityController<MainActivity> c = arrancar();
        esperarFilas(c.get(), R.id.rv_lista_favoritos, 2);
        // The bus button hides the type 5 favourite.
        c.get().findViewById(R.id.action_nav_bus).performClick();
        // After recreation the filter still holds, leaving CATALUNYA alone, and the bus button
        // shows as not selected.
        c.recreate();
        idle(100);
        assertEquals(Arrays.asList(CATALUNYA), nombres(esperarFilas(c.get(), R.id.rv_lista_favoritos, 1), R.id.lista_parada_parada));
        assertFalse(c.get().findViewById(R.id.action_nav_bus).isSelected());

        // Lines: the metro button shows page 1 and gives the header the metro colours.
        menu(c.get(), R.id.menu_lineas);
        // The metro button moves the lines pager to page 1 and gives the drawer header the metro
        // colour.
        c.get().findViewById(R.id.action_nav_metro).performClick();
        View fondo = ((NavigationView) c.get().findViewById(R.id.main_navview)).getHeaderView(0).findViewById(R.id.navheader_fondo);
        assertEquals(ContextCompat.getColor(ctx, R.color.colorMenuLateralMetro), ((ColorDrawable) fondo.getBackground()).getColor());
        // Both the page index and the metro button's selection come back after recreation.
        c.recreate();
        idle(100);
        MainActivity b = c.get();
        assertEquals(1, ((LineaFragment) b.getSupportFragmentManager().findFragmentById(R.id.main_content_frame)).getPagina());
        assertTrue(b.findViewById(R.id.action_nav_metro).isSelected());

        // Back from the lines screen returns to favourites with the bus filter still on and leaves
        // the activity open; a second back finishes it.
        b.onBackPressed();
        idle(100);
        assertEquals(Arrays.asList(CATALUNYA), nombres(esperarFilas(b, R.id.rv_lista_favoritos, 1), R.id.lista_parada_parada));
        assertFalse(b.isFinishing());
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void elDialogoPropioDeValoracionSaleAlArrancarYSiAbreLaTiendaYNoVuelve() throws Exception {
        // Help is set to true, the launch count to 2 and the first run to four days ago, which
        // makes the rating dialog show at this start.
        prefs().edit().putBoolean(ctx.getString(R.string.pref_ayuda_key), true)
                .putLong(ctx.getString(R.string.pref_rater_key), 2)
                .putLong(ctx.getString(R.string.pref_rater_primera_ejec_key), System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)
                .commit();
        ActivityController<MainActivity> c = arrancar();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo instanceof DialogoRate && dialogo.isShowing());

        // Later leaves it on and counts the launches again from 0.
        dialogo.findViewById(R.id.dialogo_rate_despues).performClick();
        // The count drops to 0, the no-show flag stays false and no activity is started.
        idle(100);
        assertFalse(prefs().getBoolean(ctx.getString(R.string.pref_rater_no_mostrar_key), false));
        assertEquals(0, prefs().getLong(ctx.getString(R.string.pref_rater_key), -1));
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // Sets the count back to 2, so the next launch shows the dialog again.
        prefs().edit().putLong(ctx.getString(R.string.pref_rater_key), 2).commit();
        c.pause().stop().destroy();
        c = arrancar();
        dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        // Yes opens the app's store page and sets the no-show flag.
        dialogo.findViewById(R.id.dialogo_rate_si).performClick();
        idle(100);
        assertEquals(Uri.parse("market://details?id=com.solberex.transportebcn"), shadowOf(c.get()).getNextStartedActivity().getData());
        assertTrue(prefs().getBoolean(ctx.getString(R.string.pref_rater_no_mostrar_key), false));

        // Even with a count of 5, the no-show flag keeps the dialog from showing at the next
        // launch.
        prefs().edit().putLong(ctx.getString(R.string.pref_rater_key), 5).commit();
        c.pause().stop().destroy();
        arrancar();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogoRate && ShadowDialog.getLatestDialog().isShowing());
    }
}
