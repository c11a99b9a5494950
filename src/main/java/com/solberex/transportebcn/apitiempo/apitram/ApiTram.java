/*
 * Fetches upcoming tram arrivals for one stop from the tram open-data web service and returns them
 * as a sorted list of Tiempo objects. getTiempo calls getTiempoAPINoExt, which first gets an
 * access token through a client-credentials POST. The id and key for that POST come from the
 * native library and are Base64-decoded. It then calls getTiempoNoExtDir once per stop code,
 * merging arrivals into a map keyed by line and destination, and diferenciaHora turns each arrival
 * time into seconds from now.
 */
package com.solberex.transportebcn.apitiempo.apitram;

import android.util.Base64;

import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.QueryUtils;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiTram {
    static {
        // Must run before getId or getKey is called, since both are resolved from this library.
        System.loadLibrary("native-lib");
    }

    private static final String URL_TOKEN = "https://opendata.tram.cat/connect/token";
    /**
     * XXX is replaced by the stop code in getTiempoNoExtDir.
     */
    private static final String URL_TIEMPO = "https://opendata.tram.cat/api/v1/stopTimes/XXX";

    public static List<Tiempo> getTiempo(int tipoTransporte, String codExtParada, String codParada) {
        List<Tiempo> lTiempo = getTiempoAPINoExt(codExtParada);

        // An empty result, whether from a failed call or from no arrivals, triggers one more
        // attempt, and the second result is returned as it is.
        if (lTiempo.size() == 0) {
            lTiempo = getTiempoAPINoExt(codExtParada);
        }

        return lTiempo;
    }

    private static List<Tiempo> getTiempoAPINoExt(String codExtParada) {
        List<Tiempo> lTiempo = new ArrayList<>();

        Map<String, Tiempo> mTiempo = new HashMap<>();

        try {
            // The stop codes arrive as comma-separated text, and only the second and third parts
            // are queried: for "A,B,C" the calls use B and C. With fewer than three parts the
            // index throws, the catch below swallows it and an empty list is returned.
            String[] lCodExt = codExtParada.split(",");

            Map<String, String> parametros = new HashMap<>();
            parametros.put("grant_type", "client_credentials");
            parametros.put("client_id", new String(Base64.decode(getId(), Base64.DEFAULT)));
            parametros.put("client_secret", new String(Base64.decode(getKey(), Base64.DEFAULT)));
            // Realizar la petición POST
            URL url = QueryUtils.createUrl(URL_TOKEN, null);
            String response = QueryUtils.makeHttpPostRequest(url, parametros);

            JSONObject jsObj = new JSONObject(response);
            String token = jsObj.getString("access_token");

            // Both calls fill the same mTiempo, so arrivals for one line and destination from the
            // two codes end up in a single Tiempo.
            getTiempoNoExtDir(token, lCodExt[1], mTiempo);
            getTiempoNoExtDir(token, lCodExt[2], mTiempo);
        } catch (Exception ex) {
            // Any failure, from the token request to JSON parsing, ends the fetch, but arrivals
            // already merged into mTiempo are still returned.
            ex.printStackTrace();
        }

        for (Map.Entry<String, Tiempo> entry : mTiempo.entrySet()) {
            lTiempo.add(entry.getValue());
        }

        // The order comes from Tiempo's own comparison.
        Collections.sort(lTiempo);

        return lTiempo;
    }

    private static void getTiempoNoExtDir(String token, String codigo, Map<String, Tiempo> mTiempo) throws Exception {
        URL url = QueryUtils.createUrl(URL_TIEMPO.replace("XXX", codigo), null);

        String response = QueryUtils.makeHttpGetRequest(url, token);

        JSONArray jsArr = new JSONArray(response);

        for (int i=0; i<jsArr.length(); i++) {
            JSONObject jsObj = jsArr.getJSONObject(i);

            String linea = jsObj.getString("lineName");
            String destino = jsObj.getString("destination");
            int segundos = diferenciaHora(jsObj.getString("arrivalTime"));

            // For lineName "T1" and destination "D" the key is "T1_D". A later arrival with that
            // key is added to the existing Tiempo instead of creating a new entry.
            String key = linea + "_" + destino;

            if (mTiempo.containsKey(key)) {
                Tiempo tiempo = mTiempo.get(key);
                tiempo.addTiempo(segundos, Tiempo.INFINITO, "");
                mTiempo.put(key, tiempo);
            } else {
                mTiempo.put(key, new Tiempo(2, linea, destino, segundos, Tiempo.INFINITO, ""));
            }
        }
    }

    /**
     * Returns the absolute gap in seconds between the given time and now, so past and future times
     * are both positive. An arrival two minutes away gives 120. Text not in yyyy-MM-dd HH:mm:ss
     * form gives Tiempo.INFINITO.
     */
    private static int diferenciaHora(String hora) {
        try {
            Date fecha1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(hora);
            Date fecha2 = GregorianCalendar.getInstance().getTime();

            long diffInMillies = Math.abs(fecha1.getTime() - fecha2.getTime());
            long diffInSegundos = TimeUnit.SECONDS.convert(diffInMillies, TimeUnit.MILLISECONDS);

            return (int) diffInSegundos;
        } catch (Exception ex) {
            return Tiempo.INFINITO;
        }
    }

    private static native String getId();

    private static native String getKey();
}
