/*
 * Works out the current metro headways for one station by chaining the GTFS text files. The
 * station's stop_ids lead to the trips that stop there, and each trip leads to its service and
 * route. Calendar dates decide which services run today or ran yesterday, and frequencies give the
 * headway of the band that holds the current time. leerFichero reads every file whole on each
 * call, on the caller's thread, so the cost grows with file size.
 */
package com.solberex.transportebcn.apitiempo.apimetro;

import android.content.Context;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.pojo.Tiempo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Frecuencias de paso del metro, leídas de los ficheros GTFS locales (res/raw/metro_*).
 * codigoExt es la lista, separada por comas, de los stop_id GTFS de la estación (uno por línea).
 */
public class ApiMetro {

    /**
     * Devuelve un Tiempo de frecuencia (headway en segundos) por línea y dirección, para los
     * servicios de hoy cuya franja de frecuencias contiene la hora actual. Se usa el mismo orden
     * de argumentos que ApiFGC.getTiempo; sólo codigoExt hace falta.
     */
    public static List<Tiempo> getTiempo(Context context, String sCodigo, String sCodigoExt, String sNombre, String sLineas) {
        // Only sCodigoExt is used; the current moment comes from a calendar in the default time
        // zone.
        return getTiempo(context, sCodigoExt, GregorianCalendar.getInstance());
    }

    /**
     * The moment is a parameter, so any time can be evaluated. A null sCodigoExt, or no match at
     * one of the early steps, gives an empty list.
     */
    static List<Tiempo> getTiempo(Context context, String sCodigoExt, Calendar ahora) {
        List<Tiempo> listTiempos = new ArrayList<Tiempo>();
        // Clave <linea>_<direccion>: el TreeMap deja la lista por línea y dirección
        Map<String, Tiempo> mapTiempos = new TreeMap<String, Tiempo>();

        if (sCodigoExt == null)
            return listTiempos;
        // For example "A,B" gives the set {"A", "B"}; parts are not trimmed, so " B" would not
        // match.
        Set<String> setCodigos = new HashSet<String>(Arrays.asList(sCodigoExt.split(",")));

        // 1.- stops.txt: 0stop_id, 1stop_code, 2stop_name, ... Me quedo con los stop_id de la estación
        Set<String> setStopId = new HashSet<String>();
        for (String[] aDatos : leerFichero(context, R.raw.metro_stops)) {
            // Codes that do not appear in stops.txt are dropped here.
            if (setCodigos.contains(aDatos[0]))
                setStopId.add(aDatos[0]);
        }
        if (setStopId.isEmpty())
            return listTiempos;

        // 2.- stop_times.txt: 0trip_id, 1arrival_time, 2departure_time, 3stop_id, 4stop_sequence
        // Viajes que pasan por la estación
        Set<String> setTrips = new HashSet<String>();
        for (String[] aDatos : leerFichero(context, R.raw.metro_stop_times)) {
            // A trip appears once in the set however many stop_times rows it has at the station.
            if (setStopId.contains(aDatos[3]))
                setTrips.add(aDatos[0]);
        }
        if (setTrips.isEmpty())
            return listTiempos;

        // 3.- trips.txt: 0route_id, 1service_id, 2trip_id, 3trip_headsign
        Map<String, String[]> mapTrip_Id = new HashMap<String, String[]>();
        for (String[] aDatos : leerFichero(context, R.raw.metro_trips)) {
            if (setTrips.contains(aDatos[2]))
                mapTrip_Id.put(aDatos[2], aDatos);
        }

        // 4.- calendar_dates.txt: 0service_id, 1date, 2exception_type (1 = hay servicio)
        // Las horas de 24h en adelante son del servicio del día anterior
        String sHoy = fecha(ahora);
        // Works on a clone so that ahora is not moved back a day.
        Calendar calAyer = (Calendar) ahora.clone();
        calAyer.add(Calendar.DAY_OF_MONTH, -1);
        String sAyer = fecha(calAyer);
        Set<String> setServiciosHoy = new HashSet<String>();
        Set<String> setServiciosAyer = new HashSet<String>();
        for (String[] aDatos : leerFichero(context, R.raw.metro_calendar_dates)) {
            // Only rows with exception_type 1 count; any other row is skipped, so that service is
            // simply absent.
            if (!aDatos[2].equals("1"))
                continue;
            // The else-if means a row dated today is never also counted as yesterday.
            if (aDatos[1].equals(sHoy))
                setServiciosHoy.add(aDatos[0]);
            else if (aDatos[1].equals(sAyer))
                setServiciosAyer.add(aDatos[0]);
        }

        // 5.- routes.txt: 0route_id, 1route_short_name
        Map<String, String> mapRoute_Id = new HashMap<String, String>();
        for (String[] aDatos : leerFichero(context, R.raw.metro_routes)) {
            mapRoute_Id.put(aDatos[0], aDatos[1]);
        }

        // 6.- frequencies.txt: 0trip_id, 1start_time, 2end_time, 3headway_secs
        // Me quedo con las franjas que contienen la hora actual
        int segAhora = ahora.get(Calendar.HOUR_OF_DAY) * 3600 + ahora.get(Calendar.MINUTE) * 60 + ahora.get(Calendar.SECOND);
        // segAhora counts seconds since midnight: 08:15:30 gives 29730.
        for (String[] aDatos : leerFichero(context, R.raw.metro_freq)) {
            String[] aTrip = mapTrip_Id.get(aDatos[0]);
            // Frequency rows for trips that do not stop at the station are skipped.
            if (aTrip == null)
                continue;

            int inicio = segundos(aDatos[1]);
            int fin = segundos(aDatos[2]);
            // Yesterday's services are compared one day later. At 00:30 segAhora is 1800, and a
            // band from 24:00:00 to 25:30:00 (86400 to 91800) holds 1800 + 86400 = 88200, so it
            // counts. The end of a band is excluded.
            boolean enFranja = (setServiciosHoy.contains(aTrip[1]) && inicio <= segAhora && segAhora < fin)
                    || (setServiciosAyer.contains(aTrip[1]) && inicio <= segAhora + 86400 && segAhora + 86400 < fin);
            if (!enFranja)
                continue;

            // Falls back to the raw route_id when routes.txt has no short name for it.
            String sLinea = mapRoute_Id.containsKey(aTrip[0]) ? mapRoute_Id.get(aTrip[0]) : aTrip[0];
            String sDireccion = aTrip[3].replace("\"", "");
            String id = sLinea + "_" + sDireccion;
            // The first band found for a line and direction wins; later rows with the same key are
            // ignored, even with a different headway.
            if (!mapTiempos.containsKey(id))
                mapTiempos.put(id, new Tiempo(1, sLinea, sDireccion, Integer.parseInt(aDatos[3])));
        }

        for (Map.Entry<String, Tiempo> entry : mapTiempos.entrySet()) {
            listTiempos.add(entry.getValue());
        }

        Collections.sort(listTiempos);
        return listTiempos;
    }


    // Lee un fichero GTFS de res/raw (sin su cabecera), cada línea separada por comas
    private static List<String[]> leerFichero(Context context, int idRaw) {
        List<String[]> lista = new ArrayList<String[]>();
        try {
            InputStream inputStream = context.getResources().openRawResource(idRaw);
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            BufferedReader br = new BufferedReader(inputStreamReader);
            // The first line is the header and is discarded.
            String sLineaFich = br.readLine();
            while ((sLineaFich = br.readLine()) != null) {
                // Lines are trimmed and blank ones skipped. String.split drops trailing empty
                // fields, so a row can have fewer entries than the header.
                if (!sLineaFich.trim().isEmpty())
                    lista.add(sLineaFich.trim().split(","));
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            // On any error the rows read so far are returned, and the streams above may stay open.
            e.printStackTrace();
        }
        return lista;
    }

    // yyyyMMdd
    private static String fecha(Calendar calendar) {
        // Calendar.MONTH counts from 0, so month index 2 is written as "03".
        return String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    // HH:mm:ss (las horas pueden pasar de 24) a segundos
    private static int segundos(String sHora) {
        String[] aHora = sHora.split(":");
        // Hours may exceed 23: "25:10:00" gives 25 * 3600 + 600 = 90600. Integer.parseInt throws
        // on a malformed field.
        return Integer.parseInt(aHora[0]) * 3600 + Integer.parseInt(aHora[1]) * 60 + Integer.parseInt(aHora[2]);
    }
}
