/*
 * Stores the date and data version of the last load done by CargadorBDFichero in a private
 * SharedPreferences file. The date is kept as an int made from its yyyyMMdd digits, and
 * hayQueCargarPorFecha subtracts the stored number from today's and compares the result with
 * limite.
 */
package com.solberex.transportebcn.cargadordatos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.solberex.transportebcn.R;

import java.util.Calendar;
import java.util.Date;

public class PreferenciasServicioCargador {
    private SharedPreferences opciones;
    private SharedPreferences.Editor editorOpciones;
    Context contexto;
    /**
     * A threshold on the difference of two yyyyMMdd numbers, not a day count: the 1st to the 31st
     * of one month gives 30, while the 31st of one month to the 1st of the next already gives 70.
     */
    private final int limite = 30;

    public PreferenciasServicioCargador(Context contexto) {
        this.contexto = contexto;
        opciones = contexto.getSharedPreferences("cargadorPreferencias", Context.MODE_PRIVATE);
        editorOpciones = opciones.edit();
    }

    public void setFechaCarga() {
        Date date = Calendar.getInstance().getTime();

        String dd = (String) DateFormat.format("dd", date);
        String mm = (String) DateFormat.format("MM", date);
        String yyyy = (String) DateFormat.format("yyyy", date);

        String strFecha = yyyy + mm + dd;

        int fecha = Integer.parseInt(strFecha);

        editorOpciones.putInt(contexto.getString(R.string.pref_carga_fecha_key), fecha);
        // commit writes to storage synchronously before returning.
        editorOpciones.commit();
    }

    public boolean hayQueCargarPorFecha() {
        // This is 0 when no load date has been stored, so the difference is large and the method
        // returns true.
        int fechaCarga = opciones.getInt(contexto.getString(R.string.pref_carga_fecha_key), 0);

        // Averiguar la fecha actual
        Date date = Calendar.getInstance().getTime();

        String dd = (String) DateFormat.format("dd", date);
        String mm = (String) DateFormat.format("MM", date);
        String yyyy = (String) DateFormat.format("yyyy", date);

        String strFecha = yyyy + mm + dd;

        int fecha = Integer.parseInt(strFecha);

        if (fecha - fechaCarga >= limite) {
            return true;
        } else {
            return false;
        }
    }

    public void setVersionCarga(int versionCargada) {
        editorOpciones.putInt(contexto.getString(R.string.pref_carga_version_key), versionCargada);
        editorOpciones.commit();
    }

    public int getVersionCarga() {
        // Defaults to 1 when unset, so CargadorBDFichero.actualizar treats a missing version as
        // older than its VERSION.
        return opciones.getInt(contexto.getString(R.string.pref_carga_version_key), 1);
    }
}
