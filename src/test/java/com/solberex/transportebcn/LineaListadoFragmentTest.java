/*
 * Drives LineaListadoFragment, the list of lines of one type, both alone in a bare
 * FragmentActivity and inside the lines pager of MainActivity. Rows reach the adapter through a
 * loader on a background thread, so every check first polls the main looper with esperarFilas
 * until the adapter holds the expected count. A filter may reach a page before its view exists and
 * must still apply once the loader delivers. Taps are read back from the started Intent, and the
 * pager test finds each page's list through the fragment tags the pager assigns.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.solberex.transportebcn.cargadordatos.CargadorBDFichero;
import com.solberex.transportebcn.data.ParadaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineaListadoFragmentTest {

    /**
     * Inserts a line of the given type with an empty town, stop list and routes, and returns the
     * row URI the provider gives back, which a test later compares with an opened Intent's data.
     */
    private static Uri insertarLinea(ContentResolver cr, int tipo, String codigo, String nombre) {
        ContentValues valores = new ContentValues();
        valores.put("tipo", tipo);
        valores.put("codigo", codigo);
        valores.put("poblacion", "");
        valores.put("nombre", nombre);
        valores.put("paradas", "");
        valores.put("recorridoIda", "");
        valores.put("recorridoVuelta", "");
        return cr.insert(ParadaContract.LineaEntry.CONTENT_URI, valores);
    }

    /** Runs the main looper until the loader and the filter have posted their results. */
    private static void esperarFilas(RecyclerView lista, int filas) throws InterruptedException {
        // Stops once the adapter holds exactly filas rows or after 500 rounds of about 10 ms;
        // callers assert the count themselves.
        for (int i = 0; i < 500 && lista.getAdapter().getItemCount() != filas; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filtroDadoAntesDeLaVistaSeAplicaAlCargarYUnToqueAbreLaLinea() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        // Three lines, of which only L3 is both of type 1 and a match for the filter below.
        insertarLinea(cr, 1, "L1", "Hospital de Bellvitge - Fondo");
        Uri l3 = insertarLinea(cr, 1, "L3", "Zona Universitària - Trinitat Nova");
        // Same name, other type: the metro page never shows it.
        insertarLinea(cr, 5, "H6", "Zona Universitària - Fabra i Puig");

        // As LineaFragmentAdapter does: the filter reaches the page before it is shown.
        LineaListadoFragment fragment = new LineaListadoFragment(1);
        // "universitaria" has neither capitals nor an accent, yet it must match L3's
        // "Universitària", so the filter ignores both; L1's name does not match.
        fragment.filtrar("universitaria");

        // A bare FragmentActivity hosts the page, so the fragment is the only thing loading rows.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its view at once, so getView() below is not
        // null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        RecyclerView lista = fragment.getView().findViewById(R.id.rv_lista_linea);
        esperarFilas(lista, 1);
        assertEquals(1, lista.getAdapter().getItemCount());

        // Without a measure and layout pass the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition would return null.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder fila = lista.findViewHolderForAdapterPosition(0);
        assertTrue(((TextView) fila.itemView.findViewById(R.id.lista_linea_texto)).getText().toString().contains("Trinitat Nova"));

        ((ViewGroup) fila.itemView.findViewById(R.id.lista_linea_ripple)).getChildAt(0).performClick();
        // The tap on the row's ripple container's first child starts LineaActivity with the
        // inserted L3 row's URI.
        Intent abierta = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineaActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(l3, abierta.getData());
    }

    @Test
    public void sinFiltroUnaLineaNuevaSaleUnaSolaVez() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        insertarLinea(cr, 2, "T1", "Francesc Macià - Bon Viatge");
        // A type 2 page that holds only T1 until the second insert.
        LineaListadoFragment fragment = new LineaListadoFragment(2);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView lista = fragment.getView().findViewById(R.id.rv_lista_linea);
        esperarFilas(lista, 1);

        // The loader reloads when the lines change; the empty filter shows the new list as it is
        insertarLinea(cr, 2, "T2", "Francesc Macià - Llevant");
        // Exactly 2 rows are expected: the reloaded cursor replaces the shown list instead of
        // being added to it.
        esperarFilas(lista, 2);
        assertEquals(2, lista.getAdapter().getItemCount());
    }

    /** The list of the page shown (FragmentPagerAdapter tags each page with the pager's id and its position). */
    private static RecyclerView listaVisible(MainActivity main, ViewPager paginas) {
        // The lines screen is the fragment in main_content_frame, whose child manager owns the
        // pager's pages; a page not yet built has no fragment under its tag, and pagina is then
        // null.
        Fragment lineas = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        Fragment pagina = lineas.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + paginas.getId() + ":" + paginas.getCurrentItem());
        return pagina.getView().findViewById(R.id.rv_lista_linea);
    }

    private static String primeraFila(RecyclerView lista) {
        // Lays the list out before reading row 0, since a holder exists only for laid-out
        // children.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        return ((TextView) lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lista_linea_texto)).getText().toString();
    }

    @Test
    public void elSelectorCambiaDePaginaYLaBusquedaFiltraTodasLasPaginas() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Real data this time: the bus page starts with 4 lines.
        CargadorBDFichero.cargar(ctx);
        // Committed before MainActivity is built, so the launch already reads it.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.pref_privacidad_key), true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Drawer -> Lines: the bus page first
        ((NavigationView) main.findViewById(R.id.main_navview)).getMenu().performIdentifierAction(R.id.menu_lineas, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager paginas = main.findViewById(R.id.viewpager_linea);
        assertEquals(0, paginas.getCurrentItem());
        esperarFilas(listaVisible(main, paginas), 4);

        // Typed in the toolbar search: the bus page, already built, keeps line 22 alone
        MenuItem buscar = shadowOf(main).getOptionsMenu().findItem(R.id.action_search);
        // The search item must be expanded before its SearchView takes a query; TIBIDABO in
        // capitals must still match, and false sets the text without submitting it.
        buscar.expandActionView();
        ((SearchView) buscar.getActionView()).setQuery("TIBIDABO", false);
        RecyclerView lista = listaVisible(main, paginas);
        esperarFilas(lista, 1);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Pl. Catalunya - Av. Tibidabo", primeraFila(lista));

        // The selector's FGC option: page 3 in FGC colours, built after the search and filtered too
        main.findViewById(R.id.action_nav_fgc).performClick();
        // The FGC option moves the pager to position 3 and recolours main_appbar.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, paginas.getCurrentItem());
        assertEquals(ContextCompat.getColor(ctx, R.color.colorCabeceraFGC),
                ((ColorDrawable) main.findViewById(R.id.main_appbar).getBackground()).getColor());
        // The FGC page is built only after the query was typed, yet it must come up already
        // filtered to its one matching line.
        lista = listaVisible(main, paginas);
        esperarFilas(lista, 1);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Barcelona Pl. Catalunya - Av. Tibidabo", primeraFila(lista));
    }
}
