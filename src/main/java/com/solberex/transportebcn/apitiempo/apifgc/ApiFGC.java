/*
 * Builds the list of upcoming train times for one stop from three sources, tried in turn. The
 * first is a JSON next-train service queried by GET. The second is an HTML page queried by POST,
 * from which an embedded JSON object is cut out. The last is a set of GTFS timetable text files.
 * Every source turns its trips into Tiempo entries keyed by line and destination, so later
 * departures to the same destination are added to the first entry through addTiempo, and the list
 * is sorted before it is returned. The GTFS path reads the bundled raw resources first; only when
 * they give nothing does it refresh six files in app-private storage, if the stored date file is
 * stale, and then read those. Each source catches its own network and parse failures, so a failing
 * source gives an empty or partial list and the next one is tried.
 */
package com.solberex.transportebcn.apitiempo.apifgc;

import android.content.Context;
import android.database.Cursor;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.QueryUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static and keep no state between calls. The only thing that lasts from one call
 * to the next is the set of files written to the app's private storage by downloadFile.
 */
public class ApiFGC {
    // Pagina web (peticiones POST)
    private static final String dirFGC1 = "https://www.fgc.es/cercador";
    // Servicio de próximos trenes (con y sin hora)
    private static final String dirFGC2 = "http://search.chronos.fgc.cat/next_train?stop=XXX&date=YYY&hour=ZZZ";

    /**
     * Same next-train query without the hour parameter. XXX is replaced by the stop code and YYY
     * by the date as yyyyMMdd, and this is the template getTiempoAPINoExt2 uses.
     */
    private static final String dirFGC2_Sin_Hora = "http://search.chronos.fgc.cat/next_train?stop=XXX&date=YYY";

    /**
     * Names of the files kept in app-private storage. FICH_FECHA holds the date stamp that
     * hayQueActualizarFicheros reads to decide whether the other five must be downloaded again.
     */
    private static final String FICH_FECHA = "fgc_fecha.txt";
    private static final String FICH_STOPS = "fgc_stops.txt";
    private static final String FICH_STOP_TIMES = "fgc_stop_times.txt";
    private static final String FICH_TRIPS = "fgc_trips.txt";
    private static final String FICH_CALENDAR_DATES = "fgc_calendar_dates.txt";
    private static final String FICH_ROUTES = "fgc_routes.txt";

    /**
     * All six remote URLs share one base path and end in the local file name, so each file is
     * fetched from the address that carries its own name.
     */
    private static final String URL_FICH_FECHA = "https://raw.githubusercontent.com/example-dev/GTFS_BCN/master/" + FICH_FECHA;
    private static final String URL_FICH_STOPS = "https://raw.githubusercontent.com/example-dev/GTFS_BCN/master/" + FICH_STOPS;
    private static final String URL_FICH_STOP_TIMES = "https://raw.githubusercontent.com/example-dev/GTFS_BCN/master/" + FICH_STOP_TIMES;
    private static final String URL_FICH_TRIPS = "https://raw.githubusercontent.com/example-dev/GTFS_BCN/master/" + FICH_TRIPS;
    private static final String URL_FICH_CALENDAR_DATES = "https://raw.githubusercontent.com/example-dev/GTFS_BCN/master/" + FICH_CALENDAR_DATES;
    private static final String URL_FICH_ROUTES = "https://raw.githubusercontent.com/example-dev/GTFS_BCN/master/" + FICH_ROUTES;


    /**
     * sParadaLinea must be "linea,codigoParada" for the two API calls. sParadaNombre and
     * sParadasExtra (comma-separated stop codes) feed only the GTFS fallback. A later source is
     * asked only when the earlier one returned an empty list.
     */
    public static List<Tiempo> getTiempo(Context context, String sParadaLinea, String sParadasExtra, String sParadaNombre, String sLineas) {
        List<Tiempo> listTiempos;

        // 1.- Obtengo información a través de la API
        // Se prueban los 2 accesos a la API
        listTiempos = getTiempoAPINoExt2(context, sParadaLinea);
        // Empty here covers both a station with no trips and any failure inside the GET call,
        // because both API methods swallow their exceptions and return what they collected.
        if (listTiempos.size() == 0)
            listTiempos = getTiempoAPINoExt1(context, sParadaLinea);

        // 2.- Leo tiempo desde ficheros GTFS
        if (listTiempos.size() == 0)
            listTiempos = getTiempoGTFS(context, sParadaNombre, sParadasExtra, sLineas);

        return listTiempos;
    }


    /**
     * Posts the line, the origin stop, today's date as dd-MM-yyyy and the current time as HH:mm as
     * form fields, then pulls the JSON object out of the HTML page it gets back. The departures in
     * it are grouped by trimmed line code and resolved destination name.
     */
    private static List<Tiempo> getTiempoAPINoExt1(Context context, String sParadaLinea) {
        List<Tiempo> listTiempos = new ArrayList<Tiempo>();
        Map<String, Tiempo> mapTiempos = new HashMap<String, Tiempo>();

        // Separo la info de código de parada y línea (linea,codigoParada)
        String[] aParadaLinea;
        aParadaLinea = sParadaLinea.split(",");
        // An input such as "S1,PC" passes. "S1" or "S1,PC,X" returns the empty list before any
        // date or network work is done.
        if (aParadaLinea.length != 2)
            return listTiempos;

        try {
            Date date = new Date();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            // Example: at 9:05 sHora is "09:05". Calendar.MONTH is zero-based, hence the +1 when
            // sFecha is built.
            String sHora = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE));
            String sFecha = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "-" +
                            String.format("%02d", calendar.get(Calendar.MONTH)+1) + "-" + calendar.get(Calendar.YEAR);

            // Construyo los parámetros
            Map<String, String> mapParams = new HashMap<String, String>();
            mapParams.put("liniasel", aParadaLinea[0]);       // Mando la línea para que me devuelva sólo los de esa línea
            mapParams.put("estacion_origen", aParadaLinea[1]);
            mapParams.put("estacion_destino", "");
            mapParams.put("fecha", sFecha);
            mapParams.put("hora", sHora);
            mapParams.put("hora_final", sHora);
            mapParams.put("direccion", "from");

            // Realizo petición al servicio web y obtengo su respuesta
            URL urlAPI = QueryUtils.createUrl(dirFGC1, null);
            // The whole response body comes back as one string, and all parsing below works on it.
            String sJSON = QueryUtils.makeHttpPostRequest(urlAPI, mapParams);
            // La respuesta contiene un archivo HTML con un objeto JSON en la línea:    url_js = {...};
            // Separo el objeto JSON del resto del HTML
            String sPatron = "url_js = \\{(.*?)\\};";
            // The pattern is lazy and, without DOTALL, cannot cross a line break. The object must
            // therefore sit on one line, and the capture stops at the first "};". With no match
            // the map stays empty and an empty list is returned.
            Matcher matcher = Pattern.compile(sPatron).matcher(sJSON);
            if (matcher.find()) {
                // The captured group lacks the outer braces, so they are added back before
                // JSONObject parses it.
                String sObjeto = "{" + matcher.group(1) + "}";

                // Parseo la info obtenida y la almaceno
                JSONObject jsonObject = new JSONObject(sObjeto);
                JSONArray jsonArray = jsonObject.getJSONArray("Trips");          // JSON formado por array de elementos "Trips"

                for (int i = 0; i < jsonArray.length(); i++) {
                    String sLinea = jsonArray.getJSONObject(i).getString("route");
                    // Route codes are cut to their first two characters, e.g. "S1x" becomes "S1".
                    // "P5" is then reported as "S5", so both group under one line label.
                    if (sLinea.length() > 2)
                        sLinea = sLinea.substring(0,2);
                    if (sLinea.equals("P5"))
                        sLinea = "S5";
                    String sDestino = jsonArray.getJSONObject(i).getString("destination");
                    String sDepartureTime = jsonArray.getJSONObject(i).getString("departure");
                    String sAnden = jsonArray.getJSONObject(i).getString("departure_platform");
                    // Seconds from now until the departure, wrapping past midnight; see
                    // diferenciaHora for the arithmetic.
                    int tiempo = diferenciaHora(sDepartureTime);

                    // Me quedo con el nombre del destino
                    String selection = "tipo = ? AND codigo = ?";
                    // The provider is looked up with tipo 4 and codigo "linea,destinationCode".
                    // When a row exists its nombre replaces the raw destination; otherwise the
                    // value from the JSON is kept.
                    String[] selectionArgs = {"4", aParadaLinea[0] + "," + sDestino};
                    Cursor cursor = context.getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null, selection, selectionArgs, null);
                    if (cursor.moveToNext()) {
                        sDestino = cursor.getString(cursor.getColumnIndex("nombre"));
                    }
                    // One query and one cursor per trip, each closed before the next trip is read.
                    cursor.close();

                    // Recorro Map para buscar entrada con clave <linea>_<destino>
                    String id = sLinea + "_" + sDestino;
                    // Trips with the same line and resolved destination collapse into one Tiempo.
                    // The first trip creates the entry, and later ones are appended with INFINITO
                    // as the second value and their own platform.
                    if (mapTiempos.containsKey(id)) {
                        Tiempo tiempoComprobar = mapTiempos.get(id);
                        tiempoComprobar.addTiempo(tiempo, Tiempo.INFINITO, sAnden);
                        mapTiempos.put(id, tiempoComprobar);
                    } else {
                        mapTiempos.put(id, new Tiempo(4, sLinea, sDestino, tiempo, 0, sAnden));
                    }
                }
            }

        } catch (Exception e) {
            // Any network, regex or JSON failure ends the loop early. Entries already placed in
            // the map before the failure are still returned.
            e.printStackTrace();
        }

        for (Map.Entry<String, Tiempo> entry : mapTiempos.entrySet()) {
            listTiempos.add(entry.getValue());
        }

        // Sorted by Tiempo's natural ordering, so the HashMap's arbitrary iteration order never
        // reaches the caller.
        Collections.sort(listTiempos);
        return listTiempos;
    }


    /**
     * Calls the next-train GET service with the stop code and today's date, then reads its Trips
     * array directly, with no HTML unwrapping. Route names are kept whole, unlike the POST
     * variant, which trims them to two characters.
     */
    private static List<Tiempo> getTiempoAPINoExt2(Context context, String sParadaLinea) {
        List<Tiempo> listTiempos = new ArrayList<Tiempo>();
        Map<String, Tiempo> mapTiempos = new HashMap<String, Tiempo>();

        // Separo la info de código de parada y línea (linea,codigoParada)
        String[] aParadaLinea;
        aParadaLinea = sParadaLinea.split(",");
        // Same two-field check as the POST variant, returning an empty list on any other shape.
        if (aParadaLinea.length != 2)
            return listTiempos;

        try {
            Date date = new Date();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            String sHora = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + String.format("%02d", calendar.get(Calendar.MINUTE));
            // Year, zero-padded month and zero-padded day are joined as yyyyMMdd. MONTH is
            // zero-based, hence the +1.
            String sFecha = calendar.get(Calendar.YEAR) + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));

            // Realizo petición al servicio web (sin hora) y obtengo su respuesta
            URL urlAPI = QueryUtils.createUrl(dirFGC2_Sin_Hora.replace("XXX", aParadaLinea[1]).replace("YYY", sFecha), null);
            String sJSON = QueryUtils.makeHttpGetRequestOKHTTP(urlAPI);

            // Parseo la info obtenida y la almaceno
            JSONObject jsonObject = new JSONObject(sJSON);
            // A response without a Trips array, or one that is not JSON, throws here and yields an
            // empty list.
            JSONArray jsonArray = jsonObject.getJSONArray("Trips");          // JSON formado por array de elementos "Trips"

            for (int i = 0; i < jsonArray.length(); i++) {
                String sLinea = jsonArray.getJSONObject(i).getString("route");
                String sDestino = jsonArray.getJSONObject(i).getString("destination");
                String sDepartureTime = jsonArray.getJSONObject(i).getString("departure");
                String sAnden = jsonArray.getJSONObject(i).getString("departure_platform");
                int tiempo = diferenciaHora(sDepartureTime);

                // Me quedo con el nombre del destino
                String selection = "tipo = ? AND codigo = ?";
                // Same destination resolution as the POST variant: the line from sParadaLinea, not
                // the trip's own route, forms the lookup key.
                String[] selectionArgs = {"4", aParadaLinea[0] + "," + sDestino};
                Cursor cursor = context.getContentResolver().query(ParadaContract.ParadaEntry.CONTENT_URI, null, selection, selectionArgs, null);
                if (cursor.moveToNext()) {
                    sDestino = cursor.getString(cursor.getColumnIndex("nombre"));
                }
                cursor.close();

                // Recorro Map para buscar entrada con clave <linea>_<destino>
                String id = sLinea + "_" + sDestino;
                // Grouping by route and destination name, so several departures to one terminus
                // share a single Tiempo.
                if (mapTiempos.containsKey(id)) {
                    Tiempo tiempoComprobar = mapTiempos.get(id);
                    tiempoComprobar.addTiempo(tiempo, Tiempo.INFINITO, sAnden);
                    mapTiempos.put(id, tiempoComprobar);
                } else {
                    mapTiempos.put(id, new Tiempo(4, sLinea, sDestino, tiempo, Tiempo.INFINITO, sAnden));
                }
            }

        } catch (Exception e) {
            // Entries collected before a failure are kept, as in the POST variant.
            e.printStackTrace();
        }

        for (Map.Entry<String, Tiempo> entry : mapTiempos.entrySet()) {
            listTiempos.add(entry.getValue());
        }

        // Sorted for the same reason as in the POST variant.
        Collections.sort(listTiempos);
        return listTiempos;
    }


    // Obtiene la diferencia horaria entre la hora actual y la hora recibida
    // El formato de la hora que se recibe es HH:mm:ss
    private static int diferenciaHora(String sHora) {
        try {
            // Null, empty or unparsable input falls through to Tiempo.INFINITO. Missing minutes or
            // seconds default to 0, so "10:17" is read as 10:17:00.
            if (sHora != null && !sHora.isEmpty()) {
                Calendar calendar = GregorianCalendar.getInstance();
                int hActual = calendar.get(Calendar.HOUR_OF_DAY);
                int mActual = calendar.get(Calendar.MINUTE);
                int sActual = calendar.get(Calendar.SECOND);

                String[] sParte = sHora.split(":");

                // Parsea los datos
                Integer h = Integer.parseInt(sParte[0]);
                Integer m = sParte.length > 1 ? Integer.parseInt(sParte[1]) : 0;
                Integer s = sParte.length > 2 ? Integer.parseInt(sParte[2]) : 0;

                // Calcula la diferencia de horas, minutos y segundos
                int dh = h - hActual;
                int dm = m - mActual;
                int ds = s - sActual;
                // Una salida del minuto en curso es ahora, no al día siguiente
                if (dh == 0 && dm == 0 && ds < 0) {
                    // Example: at 10:15:30 a departure of "10:15:20" gives ds -10, which is set to
                    // 0, so it reports 0 instead of nearly 24 hours.
                    ds = 0;
                }
                if (ds < 0) {
                    ds = 60 + ds;
                    dm--;
                }
                if (dm < 0) {
                    dm = 60 + dm;
                    dh--;
                }
                // A negative hour means the time has passed today and is read as tomorrow. At
                // 10:15:30, "09:00:00" gives dh -2, dm 44 and ds 30; dh then becomes 22, i.e.
                // 81870 seconds.
                dh = dh < 0 ? 24 + dh : dh;

                return (dh * 3600) + (dm * 60) + ds;
            }
        } catch (Exception e) {

        }

        return Tiempo.INFINITO;
    }


    /**
     * Turns the comma-separated stop codes into a sorted set of unique codes. It then tries the
     * bundled timetables, and falls back to the downloaded ones only when the first pass adds
     * nothing to the map.
     */
    private static List<Tiempo> getTiempoGTFS(Context context, String sParadaNombre, String sParadasExtra, String sLineas) {
        List<Tiempo> listTiempos = new ArrayList<Tiempo>();
        Map<String, Tiempo> mapTiempos = new HashMap<String, Tiempo>();

        // 0.- Trato info recibida
        Set<String> arraySet = new TreeSet<String>(Arrays.asList(sParadasExtra.split(",")));

        // 1.- Búsqueda del tiempo en los ficheros locales
            getTiempoGTFS_Res(context, sParadaNombre, arraySet, mapTiempos);

        // 2.- Búsqueda del tiempo en internet
        if (mapTiempos.isEmpty())
            getTiempoGTFS_Internet(context, sParadaNombre, arraySet, mapTiempos);

        // 3.- Trato resultado
        for (Map.Entry<String, Tiempo> entry : mapTiempos.entrySet()) {
            // Both passes write into the same map, so the list holds whichever pass filled it.
            listTiempos.add(entry.getValue());
        }

        // Sorted by Tiempo's natural ordering before returning.
        Collections.sort(listTiempos);
        return listTiempos;
    }


    /**
     * Runs the timetable scan over the app's bundled raw resources.
     */
    private static void getTiempoGTFS_Res(Context context, String sParadaNombre, Set<String> arraySet, Map<String, Tiempo> mapTiempos) {
        getTiempoGTFS(true, context, sParadaNombre, arraySet, mapTiempos);
    }


    /**
     * Downloads happen only when hayQueActualizarFicheros asks for them; otherwise the files
     * stored by an earlier download are reused. Either way the scan then reads from app-private
     * storage.
     */
    private static void getTiempoGTFS_Internet(Context context, String sParadaNombre, Set<String> arraySet, Map<String, Tiempo> mapTiempos) {
        // 1.- Conseguir ficheros en internet
        if (hayQueActualizarFicheros(context)) {
            // The date stamp is fetched first. Each download deletes the old copy before writing,
            // so a failed fetch leaves that file absent and the matching step of the scan reads
            // nothing.
            downloadFile(context, URL_FICH_FECHA, FICH_FECHA);
            downloadFile(context, URL_FICH_STOPS, FICH_STOPS);
            downloadFile(context, URL_FICH_STOP_TIMES, FICH_STOP_TIMES);
            downloadFile(context, URL_FICH_TRIPS, FICH_TRIPS);
            downloadFile(context, URL_FICH_CALENDAR_DATES, FICH_CALENDAR_DATES);
            downloadFile(context, URL_FICH_ROUTES, FICH_ROUTES);
        }

        // 2.- Obtener tiempos de los ficheros
        getTiempoGTFS(false, context, sParadaNombre, arraySet, mapTiempos);
    }


    /**
     * Joins the GTFS tables in the order stops, stop_times, trips, calendar_dates and routes. Each
     * table is read line by line, split on plain commas and taken by column position. isRes picks
     * bundled resources or private files. Times on today's service, arriving after the current
     * time of day and not ending at this stop, are added to mapTiempos, keyed by route label and
     * headsign.
     */
    private static void getTiempoGTFS(boolean isRes, Context context, String sParadaNombre, Set<String> arraySet, Map<String, Tiempo> mapTiempos) {
        List<String> listaStopCode = new ArrayList<String>();
        List<GTFS_Time> listaTiempos = new ArrayList<GTFS_Time>();
        Map<String, String> mapTrip_Id = new HashMap<String, String>();
        Map<String, String> mapService_Id = new HashMap<String, String>();
        Map<String, String> mapRoute_Id = new HashMap<String, String>();

        // 0.- Leo ficheros
        // 2.- Obtengo la entrada de stops.txt con stopCode
        try {
            BufferedReader br;
            InputStream inputStream;
            // All five reads follow this pattern: pick the source by isRes, decode as UTF-8 with a
            // platform-default fallback, read every line, then close reader and stream.
            if (isRes) {
                inputStream = context.getResources().openRawResource(R.raw.fgc_stops);
            } else {
                inputStream = context.openFileInput(FICH_STOPS);
            }
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            br = new BufferedReader(inputStreamReader);
            String sLineaFich;
            while ((sLineaFich = br.readLine()) != null) {
                String[] aDatos = sLineaFich.split(",");
                // Me quedo con la entrada del stopCode
                if (arraySet.contains(aDatos[3])) {
                    listaStopCode.add(aDatos[3]);
                }
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            // A failure here, including a line with fewer than four fields, stops the read but
            // keeps the codes already collected.
            e.printStackTrace();
        }

        if (listaStopCode.isEmpty())
            return;


        // 3.- Obtengo información de stop_times.txt
        try {
            BufferedReader br;
            InputStream inputStream;
            if (isRes) {
                inputStream = context.getResources().openRawResource(R.raw.fgc_stop_times);
            } else {
                inputStream = context.openFileInput(FICH_STOP_TIMES);
            }
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            br = new BufferedReader(inputStreamReader);
            String sLineaFich;
            while ((sLineaFich = br.readLine()) != null) {
                // stop_times.txt: 0trip_id, 1arrival_time, 2departure_time, 3stop_id, ...
                String[] aDatos = sLineaFich.split(",");
                // Me quedo con los datos relativos a paradas cuyo stopCode está en "listaStopCode"
                if (listaStopCode.contains(aDatos[3])) {
                    // Only trip id and arrival time are stored here. Route, service, headsign and
                    // date come from the later joins and stay null when the trip or its service is
                    // not found.
                    GTFS_Time GTFSTime = new GTFS_Time();
                    GTFSTime.setTrip_id(aDatos[0]);
                    GTFSTime.setArrival_time(aDatos[1]);

                    listaTiempos.add(GTFSTime);
                }
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // No scheduled stop times at these stops means there is nothing left to join.
        if (listaTiempos.isEmpty())
            return;


        // 4.- Obtengo información de trips.txt
        try {
            BufferedReader br;
            InputStream inputStream;
            if (isRes) {
                inputStream = context.getResources().openRawResource(R.raw.fgc_trips);
            } else {
                inputStream = context.openFileInput(FICH_TRIPS);
            }
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            br = new BufferedReader(inputStreamReader);
            String sLineaFich;
            while ((sLineaFich = br.readLine()) != null) {
                // trips.txt: 0route_id, 1service_id, 2trip_id, 3trip_headsign, ...
                String[] aDatos = sLineaFich.split(",");
                // Every trip is stored, keyed by trip_id, as "route_id,service_id,headsign". The
                // three values are recovered by position when the string is split again below.
                mapTrip_Id.put(aDatos[2], aDatos[0] + "," + aDatos[1] + "," + aDatos[3]);
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relleno información de listaTiempos con el mapTrip_Id cargado
        for (GTFS_Time GTFSTime : listaTiempos) {
            // Times whose trip is missing keep a null service_id. They never get a date and are
            // dropped in step 7.
            if (mapTrip_Id.containsKey(GTFSTime.getTrip_id())) {
                String[] aDatos = mapTrip_Id.get(GTFSTime.getTrip_id()).split(",");
                GTFSTime.setRoute_id(aDatos[0]);
                GTFSTime.setService_id(aDatos[1]);
                // Elimino caracteres del trip-headsign
                GTFSTime.setTrip_headsign(aDatos[2].replace("\"", ""));
            }
        }


        // 5.- Obtengo las fechas de calendar_dates
        try {
            BufferedReader br;
            InputStream inputStream;
            if (isRes) {
                inputStream = context.getResources().openRawResource(R.raw.fgc_calendar_dates);
            } else {
                inputStream = context.openFileInput(FICH_CALENDAR_DATES);
            }
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            br = new BufferedReader(inputStreamReader);
            String sLineaFich;
            while ((sLineaFich = br.readLine()) != null) {
                // calendar_dates.txt: 0service_id, 1date, 2exception_type
                String[] aDatos = sLineaFich.split(",");
                // Si ya existe en el Map, añado la fecha al service_id
                if (!mapService_Id.containsKey(aDatos[0])) {
                    // Dates build up per service as a comma-joined yyyyMMdd list; two rows for one
                    // service give "dateA,dateB". Step 7 later tests that list with contains.
                    mapService_Id.put(aDatos[0], aDatos[1]);
                } else {
                    mapService_Id.put(aDatos[0], mapService_Id.get(aDatos[0]) + "," + aDatos[1]);
                }
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relleno información de listaTiempos con el mapService_Id cargado
        for (GTFS_Time GTFSTime : listaTiempos) {
            if (mapService_Id.containsKey(GTFSTime.getService_id())) {
                // The date list must be set before actualizarFechaConHora runs, because that
                // method shifts these dates and reads the arrival time.
                GTFSTime.setDate(mapService_Id.get(GTFSTime.getService_id()));
                // Actualizo la fecha si la hora del tren va por encima de las 24h (00 es el día de hoy)
                actualizarFechaConHora(GTFSTime);
            }
        }


        // 6.- Obtengo la etiqueta de la línea a la que pertenece
        try {
            BufferedReader br;
            InputStream inputStream;
            if (isRes) {
                inputStream = context.getResources().openRawResource(R.raw.fgc_routes);
            } else {
                inputStream = context.openFileInput(FICH_ROUTES);
            }
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            br = new BufferedReader(inputStreamReader);
            String sLineaFich;
            while ((sLineaFich = br.readLine()) != null) {
                // routes.txt: 0route_id, 1route_short_name, ...
                String[] aDatos = sLineaFich.split(",");
                // Maps route_id to route_short_name, which becomes the line label shown for each
                // time.
                mapRoute_Id.put(aDatos[0], aDatos[1]);
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Relleno información de listaTiempos con el mapRoute_Id cargado
        for (GTFS_Time GTFSTime : listaTiempos) {
            if (mapRoute_Id.containsKey(GTFSTime.getRoute_id())) {
                GTFSTime.setRoute_short_name(mapRoute_Id.get(GTFSTime.getRoute_id()));
            } else {
                // A route not found in the table gets an empty label, so its grouping key starts
                // with "_".
                GTFSTime.setRoute_short_name("");
            }
        }


        // 7.- Trato todos los resultados
        Date date = new Date();
        // One snapshot of the current time serves every comparison below and is passed into
        // horaFGC, so all waits are measured from the same instant.
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        int hActual = calendar.get(Calendar.HOUR_OF_DAY);
        int mActual = calendar.get(Calendar.MINUTE);
        int sActual = calendar.get(Calendar.SECOND);

        int a = calendar.get(Calendar.YEAR);
        int mm = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        // Today as yyyyMMdd, the same format the calendar dates use, so contains can find it in a
        // date list.
        String sFecha = String.format("%04d%02d%02d", a, mm, d);

        int h;
        int m;
        int s;
        // A time is kept only if today's stamp appears in its date list, its headsign differs from
        // this stop's name, and it arrives strictly after now. Hours of 24 or more have already
        // been moved to the next day and reduced by 24.
        for (GTFS_Time GTFSTime : listaTiempos) {
            // Obtengo sólo los que sean del día de hoy (sin viaje o sin servicio no tienen fecha)
            if (GTFSTime.getDate() != null && GTFSTime.getDate().contains(sFecha)) {
                // Sólo meto los que no están en su final de línea
                if (esFinalLinea(sParadaNombre, GTFSTime.getTrip_headsign()))
                    continue;

                // Arrival is compared field by field: at 10:15:30, "10:15:31" is kept and
                // "10:15:30" is not.
                String[] aHora = GTFSTime.getArrival_time().split(":");

                h = Integer.parseInt(aHora[0]);
                m = Integer.parseInt(aHora[1]);
                s = Integer.parseInt(aHora[2]);

                if ( (h > hActual) || (h == hActual && m > mActual) ||
                     (h == hActual && m == mActual && s > sActual) ) {

                    // The grouping key is route label plus headsign. Repeated departures extend
                    // the same Tiempo, and only this path passes the extra 1800 argument to
                    // addTiempo.
                    String id = GTFSTime.getRoute_short_name() + "_" + GTFSTime.getTrip_headsign();
                    if (mapTiempos.containsKey(id)) {
                        Tiempo tiempoComprobar = mapTiempos.get(id);
                        tiempoComprobar.addTiempo(horaFGC(calendar, GTFSTime.getArrival_time()), Tiempo.INFINITO, "", 1800);
                        mapTiempos.put(id, tiempoComprobar);
                    } else {
                        // The first departure for a key creates the entry with an empty platform,
                        // since the timetable files carry none here.
                        mapTiempos.put(id, new Tiempo(4, GTFSTime.getRoute_short_name(), GTFSTime.getTrip_headsign(), horaFGC(calendar, GTFSTime.getArrival_time()), Tiempo.INFINITO, ""));
                    }
                }
            }
        }

    }


    /**
     * Returns true when the stored date file cannot be opened or read, for example before the
     * first download. Otherwise it compares today's yyyyMMdd with the file's last line.
     */
    private static boolean hayQueActualizarFicheros(Context context) {
        boolean actualizar = true;
        try {
            Date date = new Date();
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            int hActual = calendar.get(Calendar.HOUR_OF_DAY);
            int mActual = calendar.get(Calendar.MINUTE);
            int sActual = calendar.get(Calendar.SECOND);

            int a = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH) + 1;
            int d = calendar.get(Calendar.DAY_OF_MONTH);

            String sFecha = String.format("%04d%02d%02d", a, mm, d);

            FileInputStream inputStream = context.openFileInput(FICH_FECHA);

            BufferedReader br;
            InputStreamReader inputStreamReader;
            try {
                inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            } catch (UnsupportedEncodingException ee) {
                inputStreamReader = new InputStreamReader(inputStream);
            }
            br = new BufferedReader(inputStreamReader);
            String sLinea;
            // Se actualiza si la última fecha del fichero es anterior a hoy
            boolean fechaAntigua = false;
            while ((sLinea = br.readLine()) != null) {
                // Only the last line decides, since each pass overwrites fechaAntigua. Fixed-width
                // yyyyMMdd strings compare in date order, so a result above zero means the stored
                // stamp is earlier than today.
                fechaAntigua = sFecha.compareTo(sLinea) > 0;
            }

            br.close();
            inputStreamReader.close();
            inputStream.close();

            return fechaAntigua;

        } catch (Exception e) {

        }

        return actualizar;
    }


    /**
     * Streams the URL into an app-private file in 1024-byte chunks, removing any earlier copy
     * first. A failure is only logged, so callers go on and read whatever is stored.
     */
    private static void downloadFile(Context context, String sUrl, String sFile) {
        try {
            // Compruebo si está creado el fichero
            if (Arrays.asList(context.fileList()).contains(sFile)) {
                context.deleteFile(sFile);
            }

            URL url = QueryUtils.createUrl(sUrl, null);
            BufferedInputStream bis = new BufferedInputStream(url.openStream());
            FileOutputStream fos = context.openFileOutput(sFile, Context.MODE_PRIVATE);
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns the number of bytes it actually filled, so only that many are written;
            // -1 marks the end of the stream.
            while ((count = bis.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, count);
            }
            bis.close();
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Si la hora del tren especifica un valor por encima 24h, actualizo la fecha referente a hoy (00) al día siguiente
    private static void actualizarFechaConHora(GTFS_Time GTFSTime) {
        String[] aHora = GTFSTime.getArrival_time().split(":");
        int h = Integer.parseInt(aHora[0]);
        int m = Integer.parseInt(aHora[1]);
        int s = Integer.parseInt(aHora[2]);

        // Times before 24:00 keep their dates unchanged.
        if (h < 24)
            return;

        try {
            String[] aFecha = GTFSTime.getDate().split(",");
            StringBuilder sDateUpdated = new StringBuilder();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Calendar cal = Calendar.getInstance();
            // Every date of the service moves forward one day through Calendar, so month and year
            // ends roll over. Example: "25:10:00" becomes "01:10:00" on the following dates, and
            // step 7 then matches it against today.
            for (String sFecha : aFecha) {
                cal.setTime(formatter.parse(sFecha));
                cal.add(Calendar.DAY_OF_MONTH, 1);

                // Construyo el String a devolver (si no es el primero, antes añado ",")
                if (sDateUpdated.length() != 0)
                    sDateUpdated.append(",");
                sDateUpdated.append(formatter.format(cal.getTime()));
            }
            GTFSTime.setDate(sDateUpdated.toString());

            h = h - 24;
            GTFSTime.setArrival_time(String.format("%02d:%02d:%02d", h, m, s));
        } catch (Exception e) {

        }
    }

    // Busco para ver si la parada está en su línea final
    private static boolean esFinalLinea(String sParadaNombre, String sDestino) {
        // Both names are lowercased, each of the twelve accented letters is replaced by the letter
        // at the same position in aeio_mod, and anything not a letter or digit is dropped.
        // "Estació Nord" becomes "estacionord". Equal results mean the train ends at this stop.
        String aeio = "áéíóúàèìòùñç";
        String aeio_mod = "aeiouaeiounc";

        sParadaNombre = sParadaNombre.toLowerCase().replace(aeio.charAt(0), aeio_mod.charAt(0)).replace(aeio.charAt(1), aeio_mod.charAt(1)).replace(aeio.charAt(2), aeio_mod.charAt(2))
                .replace(aeio.charAt(3), aeio_mod.charAt(3)).replace(aeio.charAt(4), aeio_mod.charAt(4)).replace(aeio.charAt(5), aeio_mod.charAt(5)).replace(aeio.charAt(6), aeio_mod.charAt(6))
                .replace(aeio.charAt(7), aeio_mod.charAt(7)).replace(aeio.charAt(8), aeio_mod.charAt(8)).replace(aeio.charAt(9), aeio_mod.charAt(9)).replace(aeio.charAt(10), aeio_mod.charAt(10))
                .replace(aeio.charAt(11), aeio_mod.charAt(11)).replaceAll("[^A-Za-z0-9]", "");
        sDestino = sDestino.toLowerCase().replace(aeio.charAt(0), aeio_mod.charAt(0)).replace(aeio.charAt(1), aeio_mod.charAt(1)).replace(aeio.charAt(2), aeio_mod.charAt(2))
                .replace(aeio.charAt(3), aeio_mod.charAt(3)).replace(aeio.charAt(4), aeio_mod.charAt(4)).replace(aeio.charAt(5), aeio_mod.charAt(5)).replace(aeio.charAt(6), aeio_mod.charAt(6))
                .replace(aeio.charAt(7), aeio_mod.charAt(7)).replace(aeio.charAt(8), aeio_mod.charAt(8)).replace(aeio.charAt(9), aeio_mod.charAt(9)).replace(aeio.charAt(10), aeio_mod.charAt(10))
                .replace(aeio.charAt(11), aeio_mod.charAt(11)).replaceAll("[^A-Za-z0-9]", "");

        if (sParadaNombre.equals(sDestino))
            return true;

        return false;
    }

    // Obtiene el tiempo de la línea (formato HH:mm:ss) respecto a la hora actual
    private static int horaFGC(Calendar calendar, String sHora) {
        // Same borrow-and-wrap arithmetic as diferenciaHora, but measured from the passed
        // calendar, with all three fields required and no same-minute clamp. A parse failure gives
        // INFINITO.
        try {
            if (sHora != null && !sHora.isEmpty()) {

                int hActual = calendar.get(Calendar.HOUR_OF_DAY);
                int mActual = calendar.get(Calendar.MINUTE);
                int sActual = calendar.get(Calendar.SECOND);

                String[] sParte = sHora.split(":");

                // Parsea los datos
                int h = Integer.parseInt(sParte[0]);
                int m = Integer.parseInt(sParte[1]);
                int s = Integer.parseInt(sParte[2]);

                // Calcula la diferencia de horas, minutos y segundos
                int dh = h - hActual;
                int dm = m - mActual;
                int ds = s - sActual;
                if (ds < 0) {
                    ds = 60 + ds;
                    dm--;
                }
                if (dm < 0) {
                    dm = 60 + dm;
                    dh--;
                }
                // The timetable scan passes only times after now, so there the result stays below
                // one day. At 10:15:30, "11:00:00" gives dh 0, dm 44 and ds 30, i.e. 2670 seconds.
                dh = dh < 0 ? 24 + dh : dh;

                return (dh * 3600) + (dm * 60) + ds;
            }
        } catch (Exception e) {
            return Tiempo.INFINITO;
        }

        return 0;
    }


    /**
     * Mutable record of one stop_times row for the requested stops, filled in step by step as the
     * timetable joins run. Fields a join does not find stay null, except route_short_name, which
     * is set to an empty string.
     */
    static class GTFS_Time {
        private String trip_id;         // Varios viajes por trip_headsign
        private String arrival_time;
        private String route_id;        // 1 único por trip_id
        private String service_id;      // 1 único por trip_id
        private String trip_headsign;   // 1 único por trip_id
        private String date;            // 1 (o más) por service_id
        private String route_short_name;// 1

        public String getTrip_id() {
            return trip_id;
        }

        public void setTrip_id(String trip_id) {
            this.trip_id = trip_id;
        }

        public String getArrival_time() {
            return arrival_time;
        }

        public void setArrival_time(String arrival_time) {
            this.arrival_time = arrival_time;
        }

        public String getRoute_id() {
            return route_id;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public String getService_id() {
            return service_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public String getTrip_headsign() {
            return trip_headsign;
        }

        public void setTrip_headsign(String trip_headsign) {
            this.trip_headsign = trip_headsign;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getRoute_short_name() {
            return route_short_name;
        }

        public void setRoute_short_name(String route_short_name) {
            this.route_short_name = route_short_name;
        }
    }

}
