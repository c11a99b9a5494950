package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.solberex.transportebcn.data.ParadaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LineaListadoFragmentTest {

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
        for (int i = 0; i < 500 && lista.getAdapter().getItemCount() != filas; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filtroDadoAntesDeLaVistaSeAplicaAlCargarYUnToqueAbreLaLinea() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        insertarLinea(cr, 1, "L1", "Hospital de Bellvitge - Fondo");
        Uri l3 = insertarLinea(cr, 1, "L3", "Zona Universitària - Trinitat Nova");
        // Same name, other type: the metro page never shows it.
        insertarLinea(cr, 5, "H6", "Zona Universitària - Fabra i Puig");

        // As LineaFragmentAdapter does: the filter reaches the page before it is shown.
        LineaListadoFragment fragment = new LineaListadoFragment(1);
        fragment.filtrar("universitaria");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        RecyclerView lista = fragment.getView().findViewById(R.id.rv_lista_linea);
        esperarFilas(lista, 1);
        assertEquals(1, lista.getAdapter().getItemCount());

        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 1000);
        RecyclerView.ViewHolder fila = lista.findViewHolderForAdapterPosition(0);
        assertTrue(((TextView) fila.itemView.findViewById(R.id.lista_linea_texto)).getText().toString().contains("Trinitat Nova"));

        ((ViewGroup) fila.itemView.findViewById(R.id.lista_linea_ripple)).getChildAt(0).performClick();
        Intent abierta = shadowOf(activity).getNextStartedActivity();
        assertEquals(LineaActivity.class.getName(), abierta.getComponent().getClassName());
        assertEquals(l3, abierta.getData());
    }
}
