/*
 * Writes stop (paradas) and line (linea) records to the app's SQLite store. Deletes and updates go
 * through the ContentResolver at the contract URIs. Stops are keyed by tipo and codigo, and lines
 * also by poblacion. Bulk inserts instead open the database directly through ParadaDbHelper. They
 * buffer ContentValues and hand them to bulkInsert in blocks of at most limiteTransaccion rows,
 * each block in its own transaction.
 */
package com.solberex.transportebcn.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.data.ParadaDbHelper;
import com.solberex.transportebcn.pojo.Linea;
import com.solberex.transportebcn.pojo.Parada;

import java.util.ArrayList;
import java.util.List;

public class BDUtils {

    /**
     * Maximum rows per transaction; for example, 450 stops are committed as blocks of 200, 200 and
     * 50.
     */
    public static final int limiteTransaccion = 200;

    private BDUtils() {
        // Constructor privado para ocultar constructor
    }

    /**
     * Removes every stop of the given tipo; the number travels as its decimal string, e.g. 3
     * becomes "3".
     */
    public static void borrarParadas(final Context context, int tipo) {
        Uri uri = ParadaContract.ParadaEntry.CONTENT_URI;
        String strWhere = "tipo = ?";
        String[] args = new String[]{tipo + ""};
        context.getContentResolver().delete(uri, strWhere, args);
    }

    public static void insertParada(final Context context, List<Parada> paradas) {
        // Inserts bypass the ContentResolver and write through a helper-opened database, which is
        // closed at the end of the method.
        SQLiteDatabase db = new ParadaDbHelper(context).getWritableDatabase();

        List<ContentValues> lista = new ArrayList<ContentValues>();
        for (Parada parada : paradas) {

            ContentValues values = new ContentValues();
            values.put("tipo", parada.getTipo());
            values.put("codigo", parada.getCodigo());
            values.put("nombre", parada.getNombre());
            values.put("lineas", parada.getLineas());
            values.put("direccion", parada.getDireccion());
            values.put("poblacion", parada.getPoblacion());
            values.put("tarifa", parada.getTarifa());
            values.put("codigoe", parada.getCodigoExt());
            values.put("x", parada.getX());
            values.put("y", parada.getY());

            lista.add(values);

            // Flushing exactly at the limit commits full blocks as the loop runs, so the buffer
            // never holds more than 200 rows.
            if (lista.size() == limiteTransaccion) {
                // Insertar bloque de registros
                bulkInsert(db, "paradas", lista);
                // Vaciar la lista
                lista.clear();
            }
        }
        // Writes the final partial block; an empty input list skips bulkInsert entirely and only
        // opens and closes the database.
        if (lista.size() != 0) {
            bulkInsert(db, "paradas", lista);
            // Vaciar la lista
            lista.clear();
        }

        db.close();
    }

    /**
     * Only non-key columns are written, so tipo and codigo cannot change here; the returned row
     * count is ignored, so a stop that does not exist goes unnoticed.
     */
    public static void updateParada(final Context context, Parada parada) {
        final String strWhere = "tipo = ? AND codigo = ?";
        final String[] strArgs = new String[]{"" + parada.getTipo(), parada.getCodigo()};

        ContentValues values = new ContentValues();
        values.put("nombre", parada.getNombre());
        values.put("lineas", parada.getLineas());
        values.put("direccion", parada.getDireccion());
        values.put("poblacion", parada.getPoblacion());
        values.put("tarifa", parada.getTarifa());
        values.put("codigoe", parada.getCodigoExt());
        values.put("x", parada.getX());
        values.put("y", parada.getY());

        context.getContentResolver().update(ParadaContract.ParadaEntry.CONTENT_URI, values, strWhere, strArgs);
    }

    // Eliminar parada
    public static void deleteParada(final Context context, Parada parada) {
        final String strWhere = "tipo = ? AND codigo = ?";
        final String[] strArgs = new String[]{"" + parada.getTipo(), parada.getCodigo()};

        context.getContentResolver().delete(ParadaContract.ParadaEntry.CONTENT_URI, strWhere, strArgs);
    }

    public static void borrarLineas(final Context context, int tipo) {
        Uri uri = ParadaContract.LineaEntry.CONTENT_URI;
        String strWhere = "tipo = ?";
        String[] args = new String[]{tipo + ""};
        context.getContentResolver().delete(uri, strWhere, args);
    }

    public static void insertLinea(Context context, List<Linea> lineas) {
        SQLiteDatabase db = new ParadaDbHelper(context).getWritableDatabase();

        List<ContentValues> lista = new ArrayList<ContentValues>();
        // Same buffering as insertParada, but the rows go into the table named "linea".
        for (Linea linea : lineas) {

            ContentValues values = new ContentValues();
            values.put("tipo", linea.getTipo());
            values.put("codigo", linea.getCodigo());
            values.put("poblacion", linea.getPoblacion());
            values.put("nombre", linea.getNombre());
            values.put("paradas", linea.getParadas());
            values.put("recorridoIda", linea.getRecorridoIda());
            values.put("recorridoVuelta", linea.getRecorridoVuelta());

            lista.add(values);

            if (lista.size() == limiteTransaccion) {
                // Insertar bloque de registros
                bulkInsert(db, "linea", lista);
                // Vaciar la lista
                lista.clear();
            }
        }
        if (lista.size() != 0) {
            bulkInsert(db, "linea", lista);
            // Vaciar la lista
            lista.clear();
        }

        db.close();
    }

    public static void updateLinea(final Context context, Linea linea) {
        // Lines also match on poblacion, so the same tipo and codigo can exist once per poblacion
        // and are updated independently.
        final String strWhere = "tipo = ? AND codigo = ? AND poblacion = ?";
        final String[] strArgs = new String[]{"" + linea.getTipo(), linea.getCodigo(), linea.getPoblacion()};

        ContentValues values = new ContentValues();
        values.put("nombre", linea.getNombre());
        values.put("paradas", linea.getParadas());
        values.put("recorridoIda", linea.getRecorridoIda());
        values.put("recorridoVuelta", linea.getRecorridoVuelta());

        context.getContentResolver().update(ParadaContract.LineaEntry.CONTENT_URI, values, strWhere, strArgs);
    }

    public static void deleteLinea(final Context context, Linea linea) {
        final String strWhere = "tipo = ? AND codigo = ? AND poblacion = ?";
        final String[] strArgs = new String[]{"" + linea.getTipo(), linea.getCodigo(), linea.getPoblacion()};

        context.getContentResolver().delete(ParadaContract.LineaEntry.CONTENT_URI, strWhere, strArgs);
    }

    /**
     * setTransactionSuccessful is reached only if no insert throws; endTransaction then commits
     * the block, otherwise it rolls the whole block back. SQLiteDatabase.insert returns -1 on a
     * constraint failure instead of throwing, so such rows are skipped while the rest of the block
     * still commits.
     */
    private static void bulkInsert(SQLiteDatabase db, String tabla, List<ContentValues> lista) {
        db.beginTransaction();
        try {
            for (ContentValues values : lista) {
                db.insert(tabla, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
