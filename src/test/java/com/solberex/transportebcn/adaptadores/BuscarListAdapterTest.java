/*
 * Checks that BuscarListAdapter, given a real cursor over all stops and then null, reports zero
 * items and notifies its observers exactly once.
 */
package com.solberex.transportebcn.adaptadores;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.solberex.transportebcn.cargadordatos.CargadorBDFichero;
import com.solberex.transportebcn.data.ParadaContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuscarListAdapterTest {

    @Test
    public void sinCursorLaListaQuedaVaciaYSeAvisa() {
        Context ctx = RuntimeEnvironment.getApplication();
        CargadorBDFichero.cargar(ctx);
        BuscarListAdapter adaptador = new BuscarListAdapter(ctx, null);
        // A full cursor goes in first so the null swap is a real change. The observer is
        // registered afterwards, so only the second swap is counted.
        adaptador.swapCursor(ctx.getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null, null, null, null));
        final int[] avisos = {0};
        adaptador.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                avisos[0]++;
            }
        });

        // As BuscarFragment's onLoaderReset does
        adaptador.swapCursor(null);

        assertEquals(0, adaptador.getItemCount());
        assertEquals(1, avisos[0]);
    }
}
