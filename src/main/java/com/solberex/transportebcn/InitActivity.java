/*
 * Shows the launch layout, starts the ads and review helpers, and runs one background task that
 * does either the full data load or the versioned update, as PreferenciasServicioCargador decides.
 * MainActivity opens only once that task has ended, and this activity then closes, so the main
 * screen never starts before the load returns.
 */
package com.solberex.transportebcn;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.solberex.transportebcn.cargadordatos.CargadorBDFichero;
import com.solberex.transportebcn.cargadordatos.PreferenciasServicioCargador;
import com.solberex.transportebcn.databinding.ActivityInitBinding;
import com.solberex.transportebcn.rater.Rater;
import com.solberex.transportebcn.utils.AdUtils;
import com.solberex.transportebcn.utils.IdiomaUtils;

/**
 * Launcher: loads the stop and line data off the main thread (the whole load on the first run
 * or once the stored load date is old enough, else the sync by data version), starts the ads and
 * the in-app review, then opens the main screen.
 */
public class InitActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language wrapper is applied here, before any resource is read, so the layout
        // inflated in onCreate already uses the chosen language.
        super.attachBaseContext(IdiomaUtils.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ActivityInitBinding.inflate(getLayoutInflater()).getRoot());

        // Both only start their own asynchronous work.
        AdUtils.inicializarAnuncios(getApplicationContext());
        Rater.inicializarInAppRater(getApplicationContext());

        // doInBackground runs off the main thread and onPostExecute runs back on it, so the
        // database work never blocks the launch layout.
        new CargaBDTask().execute();
    }

    private class CargaBDTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            Context contexto = getApplicationContext();
            if (new PreferenciasServicioCargador(contexto).hayQueCargarPorFecha())
                CargadorBDFichero.cargar(contexto);
            else
                CargadorBDFichero.actualizar(contexto);
            return null;
        }

        @Override
        protected void onPostExecute(Void resultado) {
            startActivity(new Intent(InitActivity.this, MainActivity.class));
            finish();
        }
    }
}
