/*
 * Loads stop and line data from two semicolon-separated raw resource files into the app's content
 * provider, and keeps that data in step when the bundled files change. cargar does a plain first
 * load, inserting every parsed row, then records the load date and VERSION in
 * PreferenciasServicioCargador. actualizar runs only when the stored version is below VERSION. For
 * each table it reads the file into one map and the stored rows into another with the same key. It
 * then deletes stored rows missing from the file, updates rows whose fields differ and inserts the
 * rest. Inserts go through BDUtils in batches of 200.
 */
package com.solberex.transportebcn.cargadordatos;

import android.content.Context;
import android.database.Cursor;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.pojo.Linea;
import com.solberex.transportebcn.pojo.Parada;
import com.solberex.transportebcn.utils.BDUtils;
import com.solberex.transportebcn.utils.CSVUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CargadorBDFichero {

    /**
     * Raising this makes actualizar resync on its next run: a stored version of 5 is below 6, so
     * the sync runs, while a stored 6 skips it.
     */
    private static final int VERSION = 6;

    /**
     * Field separator given to CSVUtils.parseLine for both resource files.
     */
    private static final char SEPARADOR = ';';

    // ********************************************************************************************
    // *** CARGA INICIAL DE LA BASE DE DATOS
    // ********************************************************************************************
    public static void cargar(Context contexto) {
        // The date and version are saved after both files are processed, even if a read error
        // stopped reading early, because the loaders swallow their exceptions.
        cargarFicheroParadas(contexto);
        // Stops are loaded before lines. Neither loader reads existing rows first; each just
        // inserts what it parses.
        cargarFicheroLineas(contexto);

        PreferenciasServicioCargador pServicioCarga = new PreferenciasServicioCargador(contexto);
        pServicioCarga.setFechaCarga();
        pServicioCarga.setVersionCarga(VERSION);
    }

    // Carga en la base de datos las paradas del fichero inicial
    private static void cargarFicheroParadas(Context contexto) {
        // Rows are inserted in batches of 200. Each line needs ten fields in the order read below.
        // A short line or an unparseable number is skipped.
        List<Parada> lParadas = new ArrayList<>();

        InputStream inputStream = contexto.getResources().openRawResource(R.raw.carga_inicial_estaciones);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If UTF-8 is reported as unsupported, the platform default charset is used instead.
            inputStreamReader = new InputStreamReader(inputStream);
        }

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String linea;
        try {
            while ((linea = bufferedReader.readLine()) != null) {
                // Blank lines are skipped and do not count as errors.
                if (linea.length()==0) {
                    continue;
                }

                try {
                    List<String> lCampos = CSVUtils.parseLine(linea, SEPARADOR);

                    // A line with fewer than ten fields throws on one of these gets, and a
                    // non-numeric tipo or coordinate throws on parsing; either way the inner catch
                    // drops only that line.
                    String strTipo = lCampos.get(0);
                    String codigo = lCampos.get(1);
                    String nombre = lCampos.get(2);
                    String lineas = lCampos.get(3);
                    String direccion = lCampos.get(4);
                    String poblacion = lCampos.get(5);
                    String tarifa = lCampos.get(6);
                    String codigoE = lCampos.get(7);
                    String strcoordX = lCampos.get(8);
                    String strcoordY = lCampos.get(9);

                    double coordX = Double.parseDouble(strcoordX);
                    double coordY = Double.parseDouble(strcoordY);

                    lParadas.add(new Parada(0L, Integer.parseInt(strTipo), codigo, nombre, lineas, false, direccion, poblacion, tarifa, codigoE, "", coordX, coordY));
                } catch (Exception e) {
                    // Una línea mal formada se salta y se sigue leyendo
                }

                // This check sits outside the parse try, so only stops that parsed count toward a
                // batch.
                if (lParadas.size() == 200) {
                    BDUtils.insertParada(contexto, lParadas);
                    lParadas.clear();
                }
            }

            // Flushes the remainder: 450 parsed stops go in as 200, 200 and 50. This flush is
            // inside the outer try, so a read error skips it and the pending stops are not
            // inserted.
            if (lParadas.size() != 0) {
                BDUtils.insertParada(contexto, lParadas);
                lParadas.clear();
            }
        } catch (Exception e) {
            ;
        }
    }

    // Carga en la base de datos las líneas del fichero inicial
    private static void cargarFicheroLineas(Context contexto) {
        // Lines are keyed by tipo/codigo/poblacion, so a later line with the same key replaces the
        // earlier one. The whole file is read before inserting; a line that can't be parsed is
        // skipped.
        Map<String, Linea> mLinea = new HashMap<>();

        InputStream inputStream = contexto.getResources().openRawResource(R.raw.carga_inicial_lineas);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            inputStreamReader = new InputStreamReader(inputStream);
        }

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String linea;
        try {
            while ((linea = bufferedReader.readLine()) != null) {
                if (linea.length()==0) {
                    continue;
                }

                try {
                    List<String> lCampos = CSVUtils.parseLine(linea, SEPARADOR);

                    String strTipo = lCampos.get(0);
                    String codigo = lCampos.get(1);
                    String poblacion = lCampos.get(2);
                    String nombre = lCampos.get(3);
                    String paradas = lCampos.get(4);
                    String recorridoIda = lCampos.get(5);
                    String recorridoVuelta = lCampos.get(6);

                    // For tipo "1", codigo "L1" and poblacion "P" the key is "1/L1/P".
                    String key = strTipo + "/" + codigo + "/" + poblacion;
                    mLinea.put(key, new Linea(0L, Integer.parseInt(strTipo), codigo, poblacion, nombre, paradas, recorridoIda, recorridoVuelta));
                } catch (Exception e) {
                    // Una línea mal formada se salta y se sigue leyendo
                }
            }
        } catch (Exception e) {
            ;
        }

        List<Linea> lLinea = new ArrayList<>();

        // HashMap iteration order is unspecified, so lines reach the database in no fixed order
        // relative to the file.
        for (Map.Entry<String, Linea> entry : mLinea.entrySet()) {
            lLinea.add(entry.getValue());

            if (lLinea.size() == 200) {
                BDUtils.insertLinea(contexto, lLinea);
                lLinea.clear();
            };
        }

        if (lLinea.size() != 0) {
            BDUtils.insertLinea(contexto, lLinea);
            lLinea.clear();
        }
    }

    // ********************************************************************************************
    // *** ACTUALIZAR DATOS
    // ********************************************************************************************
    public static void actualizar(Context contexto) {
        PreferenciasServicioCargador pServicioCarga = new PreferenciasServicioCargador(contexto);

        // getVersionCarga returns 1 when nothing is stored, so a device with no recorded version
        // still syncs while VERSION is above 1. Date and version are written only when a sync
        // runs.
        if (pServicioCarga.getVersionCarga() < VERSION) {
            actualizarFicheroParadas(contexto);
            actualizarFicheroLineas(contexto);

            pServicioCarga.setFechaCarga();
            pServicioCarga.setVersionCarga(VERSION);
        }
    }

    // Sincroniza las paradas de la base de datos con las del fichero inicial
    private static void actualizarFicheroParadas(Context contexto) {
        // Both maps are keyed by tipo/codigo. Unlike lines, poblacion is not part of the key, so
        // two file rows with the same tipo and codigo keep only the later one.
        Map<String, Parada> mFichero = new HashMap<>();
        Map<String, Parada> mParadas = new HashMap<>();

        InputStream inputStream = contexto.getResources().openRawResource(R.raw.carga_inicial_estaciones);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            inputStreamReader = new InputStreamReader(inputStream);
        }

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String linea;
        try {
            while ((linea = bufferedReader.readLine()) != null) {
                if (linea.length()==0) {
                    continue;
                }

                try {
                    List<String> lCampos = CSVUtils.parseLine(linea, SEPARADOR);

                    String strTipo = lCampos.get(0);
                    String codigo = lCampos.get(1);
                    String nombre = lCampos.get(2);
                    String lineas = lCampos.get(3);
                    String direccion = lCampos.get(4);
                    String poblacion = lCampos.get(5);
                    String tarifa = lCampos.get(6);
                    String codigoE = lCampos.get(7);
                    String strcoordX = lCampos.get(8);
                    String strcoordY = lCampos.get(9);

                    double coordX = Double.parseDouble(strcoordX);
                    double coordY = Double.parseDouble(strcoordY);

                    String key = strTipo + "/" + codigo;
                    Parada parada = new Parada(0L, Integer.parseInt(strTipo), codigo, nombre, lineas, false, direccion, poblacion, tarifa, codigoE, "", coordX, coordY);
                    mFichero.put(key, parada);
                } catch (Exception e) {
                    // Una línea mal formada se salta y se sigue leyendo
                }
            }
        } catch (Exception e) {
            // A read error stops reading. Every stored stop whose line comes after that point is
            // then missing from mFichero and is deleted below.
            ;
        }

        try {
            // Reads every stored stop with all columns. If the query or a column read throws,
            // mParadas keeps only the rows read so far, and file stops for the unread rows stay in
            // mFichero and are inserted at the end.
            Cursor cursor = contexto.getContentResolver().query(
                    ParadaContract.ParadaEntry.CONTENT_URI, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int tipo = cursor.getInt(cursor.getColumnIndex("tipo"));
                    String codigo = cursor.getString(cursor.getColumnIndex("codigo"));
                    String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
                    String lineas = cursor.getString(cursor.getColumnIndex("lineas"));
                    String direccion = cursor.getString(cursor.getColumnIndex("direccion"));
                    String poblacion = cursor.getString(cursor.getColumnIndex("poblacion"));
                    String tarifa = cursor.getString(cursor.getColumnIndex("tarifa"));
                    String codigoE = cursor.getString(cursor.getColumnIndex("codigoe"));
                    double coordX = cursor.getDouble(cursor.getColumnIndex("x"));
                    double coordY = cursor.getDouble(cursor.getColumnIndex("y"));

                    String key = tipo + "/" + codigo;
                    // The stored stop is rebuilt with the same id, flag and empty-string arguments
                    // as the file stop, so only the fields read here take part in the comparison
                    // below.
                    Parada parada = new Parada(0L, tipo, codigo, nombre, lineas, false, direccion, poblacion, tarifa, codigoE, "", coordX, coordY);
                    mParadas.put(key, parada);
                }

                cursor.close();
            }
        } catch (Exception e) {
            ;
        }

        // Each stored stop is deleted when the file lacks its key, updated with the file's values
        // when any compared field differs, or else left alone. Each matched key is removed from
        // mFichero, so what remains afterwards are stops found only in the file.
        for (Map.Entry<String, Parada> entry : mParadas.entrySet()) {
            Parada paradaVieja = entry.getValue();
            Parada paradaNueva = mFichero.get(entry.getKey());

            if (paradaNueva == null) {
                BDUtils.deleteParada(contexto, paradaVieja);
                continue;
            }

            // Coordinates use exact double equality, so any difference in the parsed value,
            // however small, counts as a change and causes an update.
            if (paradaVieja.getTipo() != paradaNueva.getTipo() ||
                    !paradaVieja.getCodigo().equals(paradaNueva.getCodigo()) ||
                    !paradaVieja.getNombre().equals(paradaNueva.getNombre()) ||
                    !paradaVieja.getLineas().equals(paradaNueva.getLineas()) ||
                    !paradaVieja.getDireccion().equals(paradaNueva.getDireccion()) ||
                    !paradaVieja.getPoblacion().equals(paradaNueva.getPoblacion()) ||
                    !paradaVieja.getTarifa().equals(paradaNueva.getTarifa()) ||
                    !paradaVieja.getCodigoExt().equals(paradaNueva.getCodigoExt()) ||
                    paradaVieja.getX() != paradaNueva.getX() ||
                    paradaVieja.getY() != paradaNueva.getY()) {
                BDUtils.updateParada(contexto, paradaNueva);
                mFichero.remove(entry.getKey());
                continue;
            }

            mFichero.remove(entry.getKey());
        }

        List<Parada> lParadas = new ArrayList<>();

        // The leftover file stops are new; they are inserted in batches of 200, with a final
        // partial batch after the loop.
        for (Map.Entry<String, Parada> entry : mFichero.entrySet()) {
            lParadas.add(entry.getValue());

            if (lParadas.size() == 200) {
                BDUtils.insertParada(contexto, lParadas);
                lParadas.clear();
            }
        }

        if (lParadas.size() != 0) {
            BDUtils.insertParada(contexto, lParadas);
            lParadas.clear();
        }
    }

    // Sincroniza las líneas de la base de datos con las del fichero inicial
    private static void actualizarFicheroLineas(Context contexto) {
        // Same three-way sync as for stops, but both maps are keyed by tipo/codigo/poblacion, the
        // same key the first load uses.
        Map<String, Linea> mFichero = new HashMap<>();
        Map<String, Linea> mLineas = new HashMap<>();

        InputStream inputStream = contexto.getResources().openRawResource(R.raw.carga_inicial_lineas);
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            inputStreamReader = new InputStreamReader(inputStream);
        }

        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String linea;
        try {
            while ((linea = bufferedReader.readLine()) != null) {
                if (linea.length()==0) {
                    continue;
                }

                try {
                    List<String> lCampos = CSVUtils.parseLine(linea, SEPARADOR);

                    String strTipo = lCampos.get(0);
                    String codigo = lCampos.get(1);
                    String poblacion = lCampos.get(2);
                    String nombre = lCampos.get(3);
                    String paradas = lCampos.get(4);
                    String recorridoIda = lCampos.get(5);
                    String recorridoVuelta = lCampos.get(6);

                    String key = strTipo + "/" + codigo + "/" + poblacion;
                    mFichero.put(key, new Linea(0L, Integer.parseInt(strTipo), codigo, poblacion, nombre, paradas, recorridoIda, recorridoVuelta));
                } catch (Exception e) {
                    // Una línea mal formada se salta y se sigue leyendo
                }
            }
        } catch (Exception e) {
            // As with stops, a read error here leaves mFichero short, and stored lines whose keys
            // were not reached are deleted below.
            ;
        }

        try {
            // Columns are looked up by literal names that must match the stored table. A failed
            // lookup or read stops filling mLineas, and the exception is swallowed.
            Cursor cursor = contexto.getContentResolver().query(
                    ParadaContract.LineaEntry.CONTENT_URI, null, null, null, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int tipo = cursor.getInt(cursor.getColumnIndex("tipo"));
                    String codigo = cursor.getString(cursor.getColumnIndex("codigo"));
                    String poblacion = cursor.getString(cursor.getColumnIndex("poblacion"));
                    String nombre = cursor.getString(cursor.getColumnIndex("nombre"));
                    String paradas = cursor.getString(cursor.getColumnIndex("paradas"));
                    String recorridoIda = cursor.getString(cursor.getColumnIndex("recorridoIda"));
                    String recorridoVuelta = cursor.getString(cursor.getColumnIndex("recorridoVuelta"));

                    String key = tipo + "/" + codigo + "/" + poblacion;
                    Linea lineaBD = new Linea(0L, tipo, codigo, poblacion, nombre, paradas, recorridoIda, recorridoVuelta);
                    mLineas.put(key, lineaBD);
                }

                cursor.close();
            }
        } catch (Exception e) {
            ;
        }

        // Stored lines missing from the file are deleted, changed ones are updated from the file,
        // and every matched key is removed from mFichero.
        for (Map.Entry<String, Linea> entry : mLineas.entrySet()) {
            Linea lineaVieja = entry.getValue();
            Linea lineaNueva = mFichero.get(entry.getKey());

            if (lineaNueva == null) {
                BDUtils.deleteLinea(contexto, lineaVieja);
                continue;
            }

            if (lineaVieja.getTipo() != lineaNueva.getTipo() ||
                    !lineaVieja.getCodigo().equals(lineaNueva.getCodigo()) ||
                    !lineaVieja.getPoblacion().equals(lineaNueva.getPoblacion()) ||
                    !lineaVieja.getNombre().equals(lineaNueva.getNombre()) ||
                    !lineaVieja.getParadas().equals(lineaNueva.getParadas()) ||
                    !lineaVieja.getRecorridoIda().equals(lineaNueva.getRecorridoIda()) ||
                    !lineaVieja.getRecorridoVuelta().equals(lineaNueva.getRecorridoVuelta())) {
                BDUtils.updateLinea(contexto, lineaNueva);
                mFichero.remove(entry.getKey());
                continue;
            }

            mFichero.remove(entry.getKey());
        }

        List<Linea> lLineas = new ArrayList<>();

        // Whatever is left in mFichero exists only in the file and is inserted in 200-row batches.
        for (Map.Entry<String, Linea> entry : mFichero.entrySet()) {
            lLineas.add(entry.getValue());

            if (lLineas.size() == 200) {
                BDUtils.insertLinea(contexto, lLineas);
                lLineas.clear();
            };
        }

        if (lLineas.size() != 0) {
            BDUtils.insertLinea(contexto, lLineas);
            lLineas.clear();
        }
    }
}
