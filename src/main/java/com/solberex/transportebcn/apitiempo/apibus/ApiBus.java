/*
 * Fetches bus arrival times for a stop from a JSON HTTP API and groups them into Tiempo objects.
 * getTiempo runs the private fetch, and runs it once more if the first list is empty. The fetch
 * fills placeholders in the URL template, reads the data.ibus array, and merges arrivals that
 * share a line and destination. The two native methods supply Base64 strings that are decoded into
 * the credential placeholders.
 */
package com.solberex.transportebcn.apitiempo.apibus;

import android.util.Base64;

import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.QueryUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiBus {

    static {
        // Loads the library that backs getId and getKey; without it those native calls throw
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * The stop code replaces ZZZ, and the decoded id and key replace XXX and YYY.
     */
    private static final String URL_tiempoBus = "https://api.tmb.cat/v1/ibus/stops/ZZZ?app_id=XXX&app_key=YYY";

    /**
     * Retries once, only when the first call yields no arrivals, so an empty list can still come
     * back; tipoTransporte and codExtParada are not used.
     */
    public static List<Tiempo> getTiempo(int tipoTransporte, String codParada, String codExtParada){
        List<Tiempo> llegadas = getTiempoAPINoExt(codParada);

        if (llegadas.size()==0){
            llegadas = getTiempoAPINoExt(codParada);
        }

        return llegadas;
    }

    private static List<Tiempo> getTiempoAPINoExt(String codParada){


        List<Tiempo> llegadas = new ArrayList<>();
        // Keyed by line and destination, so repeated arrivals of the same route build up one
        // Tiempo.
        Map<String, Tiempo> mapTiempos = new HashMap<>();

        String jsonResponse = "";

        try {
            // URL de llamada a la API
            URL url = QueryUtils.createUrl(
                    URL_tiempoBus.replace("ZZZ",codParada).replace("XXX",new String(Base64.decode(getId(), Base64.DEFAULT))).replace("YYY",new String(Base64.decode(getKey(), Base64.DEFAULT))),
                    null
            );

            jsonResponse = QueryUtils.makeHttpGetRequest(url);

            JSONObject json = new JSONObject(jsonResponse);
            JSONArray array = json.getJSONObject("data").getJSONArray("ibus");

            JSONObject unObjeto;
            String line,dest;
            int segundos;
            for(int i=0; i<array.length(); i++){
                unObjeto = array.getJSONObject(i);

                line = unObjeto.getString("line");
                segundos = unObjeto.getInt("t-in-s");
                dest = unObjeto.getString("destination");

                // For line "V15" with destination "Pl. X" the key is "V15_Pl. X"; a second such
                // entry adds its seconds to the existing Tiempo.
                String key = line + "_" + dest;

                if (mapTiempos.containsKey(key)){
                    Tiempo tiempo = mapTiempos.get(key);
                    tiempo.addTiempo(segundos,Tiempo.INFINITO,"");
                    mapTiempos.put(key,tiempo);
                } else{
                    mapTiempos.put(key,new Tiempo(5,line,dest,segundos,Tiempo.INFINITO,""));
                }
            }

        } catch (Exception e) {
        }

        // Any exception in the request or parsing is swallowed, so entries parsed before it still
        // come back.
        for (Map.Entry<String, Tiempo> entry : mapTiempos.entrySet()) {
            llegadas.add(entry.getValue());
        }
        // The order comes from Tiempo's own compareTo.
        Collections.sort(llegadas);


        return llegadas;
    }

    private static native String getId();
    private static native String getKey();

}
