/*
 * Replacement server (stubs/): it stands in for the real-time services that the apitiempo classes
 * call and that can't be reached here: TMB iBus (ApiBus), the tram open-data token and stop-times
 * API (ApiTram), ADIF's departures page (ApiCercanias), FGC's next-train service and search page
 * and the FGC GTFS files on a raw-file host (ApiFGC). It listens on localhost and routes by the
 * path of each real URL; QueryUtils.createUrl sends the app here when the system property
 * transportebcn.servidor holds its base URL. Every answer is computed from the small timetable
 * below (lines, destinations, headways, platforms) and the current time.
 */
package com.solberex.transportebcn.servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ServidorTiempos {

    // Fuentes que se pueden dejar vacías con setVacia (responden con la forma de siempre, sin datos)
    public static final String BUS = "bus";
    public static final String TRAM = "tram";
    public static final String CERCANIAS = "cercanias";
    public static final String FGC_PROXIMOS = "fgc_proximos";
    public static final String FGC_CERCADOR = "fgc_cercador";
    public static final String FGC_GTFS = "fgc_gtfs";

    // Credenciales de native-lib, tal como las manda la app una vez decodificadas
    private static final String BUS_ID = "bus-id", BUS_KEY = "bus-key";
    private static final String TRAM_ID = "tram-id", TRAM_KEY = "tram-key";
    private static final String BASIC_CERCANIAS = "Basic " + Base64.getEncoder()
            .encodeToString("cercanias-u:cercanias-p".getBytes(StandardCharsets.UTF_8));

    private static final String RUTA_GTFS = "/example-dev/GTFS_BCN/master/";
    private static final String JSON = "application/json", HTML = "text/html", TEXTO = "text/plain";

    private static HttpServer servidor;
    private static final Set<String> vacias = ConcurrentHashMap.newKeySet();
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private static final List<Sentido> horario = new ArrayList<>();
    private static final Map<String, String> estacionesFGC = new LinkedHashMap<>();

    /**
     * Un sentido de una línea: sale de la primera parada cada 'intervalo' minutos, a los minutos
     * del día que dan 'fase' módulo 'intervalo', todo el día; 'minutos' es lo que tarda hasta cada
     * parada. La última parada es el final: allí no hay salidas.
     */
    private static class Sentido {
        int tipo, intervalo, fase;
        String linea, destino, anden;
        String[] paradas;
        int[] minutos;
    }

    private static class Salida {
        final Sentido sentido;
        final LocalDateTime hora;

        Salida(Sentido sentido, LocalDateTime hora) {
            this.sentido = sentido;
            this.hora = hora;
        }
    }

    static {
        // Bus TMB (5): paradas por número TMB; los códigos en letras son cabeceras fuera de los datos
        sentido(5, "22", 12, 0, "Av Tibidabo", "", "1279:0 1280:2 1281:4 1282:6 1283:8 TIB:22");
        sentido(5, "24", 10, 5, "El Carmel", "", "1279:0 1280:2 1281:4 1282:6 1283:8 CAR:25");
        sentido(5, "7", 10, 3, "Diagonal Mar", "", "ZU:0 1280:18 1418:20 DM:40");
        sentido(5, "H12", 8, 1, "Besòs Verneda", "", "GOR:0 1280:16 1418:18 BV:40");
        // Tram (2): parada de cada sentido (x1 y x2 del código de estación)
        sentido(2, "T1", 10, 0, "Bon Viatge", "", "1011:0 1021:2 1031:3 BV:25");
        sentido(2, "T1", 10, 5, "Francesc Macià", "", "BV:0 1032:22 1022:23 1012:25");
        sentido(2, "T2", 15, 4, "Llevant | Les Planes", "", "1011:0 1021:2 1031:3 LP:30");
        sentido(2, "T2", 15, 11, "Francesc Macià", "", "LP:0 1032:27 1022:28 1012:30");
        sentido(2, "T3", 15, 9, "Sant Feliu | Consell Comarcal", "", "1011:0 1021:2 1031:3 SF:35");
        sentido(2, "T3", 15, 2, "Francesc Macià", "", "SF:0 1032:32 1022:33 1012:35");
        sentido(2, "T4", 12, 0, "Estació de Sant Adrià", "", "4011:0 4021:2 4031:6 SA:25");
        sentido(2, "T4", 12, 6, "Ciutadella | Vila Olímpica", "", "SA:0 4032:19 4022:23 4012:25");
        sentido(2, "T5", 10, 3, "Gorg", "", "4031:0 GO:18");
        sentido(2, "T5", 10, 8, "Glòries", "", "GO:0 4032:18");
        sentido(2, "T6", 20, 13, "Estació de Sant Adrià", "", "4031:0 SA:20");
        sentido(2, "T6", 20, 3, "Glòries", "", "SA:0 4032:20");
        // Cercanías (3): estaciones ADIF; el andén es la vía
        sentido(3, "R1", 20, 2, "Maçanet-Massanes", "3", "HOS:0 71801:4 78805:9 78804:12 79009:15 MAC:120");
        sentido(3, "R1", 20, 12, "Molins de Rei", "4", "MAC:0 79009:105 78804:108 78805:111 71801:116 MOL:130");
        sentido(3, "R2", 30, 7, "Granollers Centre", "5", "CAS:0 71801:20 71802:25 79009:30 GRA:55");
        sentido(3, "R2", 30, 22, "Castelldefels", "6", "GRA:0 79009:25 71802:30 71801:35 CAS:55");
        sentido(3, "R2N", 30, 16, "Maçanet-Massanes", "5", "AER:0 71801:18 71802:23 79009:28 MAC:120");
        sentido(3, "R2N", 30, 1, "Aeroport", "6", "MAC:0 79009:92 71802:97 71801:102 AER:120");
        sentido(3, "R2S", 30, 10, "Barcelona-Estació de França", "5", "SVC:0 71801:70 71802:75 FRA:82");
        sentido(3, "R2S", 30, 25, "Sant Vicenç de Calders", "6", "FRA:0 71802:7 71801:12 SVC:82");
        sentido(3, "R3", 30, 13, "Vic", "1", "HOS:0 71801:4 78805:9 78804:12 VIC:90");
        sentido(3, "R3", 30, 28, "L'Hospitalet de Llobregat", "2", "VIC:0 78804:78 78805:81 71801:86 HOS:90");
        sentido(3, "R4", 30, 4, "Manresa", "1", "SVC:0 71801:65 78805:70 78804:73 MAN:150");
        sentido(3, "R4", 30, 19, "Sant Vicenç de Calders", "2", "MAN:0 78804:77 78805:80 71801:85 SVC:150");
        // FGC (4): códigos de estación; el destino es la estación final
        estaciones("PC Plaça Catalunya;PR Provença;GR Gràcia;SG Sant Gervasi;SR Sarrià;"
                + "NA Terrassa Nacions Unides;PN Sabadell Parc del Nord;SC Sant Cugat;TB Avinguda Tibidabo;"
                + "RE Reina Elisenda;PE Espanya;MN Molí Nou-Ciutat Cooperativa;CR Can Ros;"
                + "OL Olesa de Montserrat;ME Martorell Enllaç;QC Quatre Camins;MB Manresa-Baixador;IG Igualada");
        fgc("S1", 15, 0, "1", "PC:0 PR:2 GR:4 SG:6 SR:10 NA:55");
        fgc("S1", 15, 14, "2", "NA:0 SR:45 SG:49 GR:51 PR:53 PC:55");
        fgc("S2", 15, 7, "2", "PC:0 PR:2 GR:4 SG:6 SR:10 PN:50");
        fgc("S2", 15, 3, "2", "PN:0 SR:40 SG:44 GR:46 PR:48 PC:50");
        fgc("S5", 30, 12, "3", "PC:0 PR:2 GR:4 SG:6 SR:10 SC:25");
        fgc("S5", 30, 20, "2", "SC:0 SR:15 SG:19 GR:21 PR:23 PC:25");
        fgc("L6", 10, 8, "4", "PC:0 PR:2 GR:4 SG:6 SR:10");
        fgc("L6", 10, 3, "2", "SR:0 SG:4 GR:6 PR:8 PC:10");
        fgc("L7", 10, 4, "5", "PC:0 PR:2 GR:4 TB:10");
        fgc("L7", 10, 1, "2", "TB:0 GR:6 PR:8 PC:10");
        fgc("L12", 20, 5, "3", "SR:0 RE:3");
        fgc("L12", 20, 15, "3", "RE:0 SR:3");
        fgc("L8", 15, 2, "1", "PE:0 MN:22");
        fgc("L8", 15, 9, "1", "MN:0 PE:22");
        fgc("S3", 30, 5, "2", "PE:0 CR:35");
        fgc("S3", 30, 20, "2", "CR:0 PE:35");
        fgc("S4", 30, 14, "3", "PE:0 OL:55");
        fgc("S4", 30, 25, "3", "OL:0 PE:55");
        fgc("S8", 30, 22, "4", "PE:0 ME:45");
        fgc("S8", 30, 8, "4", "ME:0 PE:45");
        fgc("S9", 60, 33, "2", "PE:0 QC:40");
        fgc("S9", 60, 50, "2", "QC:0 PE:40");
        fgc("R5", 60, 10, "5", "PE:0 MB:95");
        fgc("R5", 60, 40, "5", "MB:0 PE:95");
        fgc("R50", 60, 40, "5", "PE:0 MB:80");
        fgc("R50", 60, 5, "5", "MB:0 PE:80");
        fgc("R6", 60, 25, "3", "PE:0 IG:100");
        fgc("R6", 60, 55, "3", "IG:0 PE:100");
        fgc("R60", 60, 52, "3", "PE:0 IG:85");
        fgc("R60", 60, 30, "3", "IG:0 PE:85");
    }

    private static void sentido(int tipo, String linea, int intervalo, int fase, String destino, String anden, String paradas) {
        Sentido s = new Sentido();
        s.tipo = tipo;
        s.linea = linea;
        s.intervalo = intervalo;
        s.fase = fase;
        s.destino = destino;
        s.anden = anden;
        String[] partes = paradas.split(" ");
        s.paradas = new String[partes.length];
        s.minutos = new int[partes.length];
        for (int i = 0; i < partes.length; i++) {
            s.paradas[i] = partes[i].split(":")[0];
            s.minutos[i] = Integer.parseInt(partes[i].split(":")[1]);
        }
        horario.add(s);
    }

    private static void estaciones(String lista) {
        for (String e : lista.split(";")) {
            estacionesFGC.put(e.substring(0, 2), e.substring(3));
        }
    }

    private static void fgc(String linea, int intervalo, int fase, String anden, String paradas) {
        // The destination is the station named by the last stop code: "PC:0 PR:2 GR:4 SG:6 SR:10
        // NA:55" gives NA, Terrassa Nacions Unides. So estaciones() must have run first in the
        // static block, or destino comes out null.
        sentido(4, linea, intervalo, fase, estacionesFGC.get(paradas.substring(paradas.lastIndexOf(' ') + 1, paradas.lastIndexOf(':'))), anden, paradas);
    }

    /**
     * Arranca el servidor en 127.0.0.1 (puerto 0: uno libre) y devuelve su URL base, para la
     * propiedad transportebcn.servidor. Si ya está arrancado devuelve la del que hay.
     */
    public static synchronized String iniciar(int puerto) throws IOException {
        if (servidor == null) {
            servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
            servidor.createContext("/", ServidorTiempos::atender);
            servidor.start();
        }
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + servidor.getAddress().getPort();
    }

    public static synchronized void parar() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
        vacias.clear();
        tokens.clear();
    }

    /**
     * Deja una fuente (BUS, TRAM, CERCANIAS, FGC_PROXIMOS, FGC_CERCADOR, FGC_GTFS) sin datos, o la
     * vuelve a llenar.
     */
    public static void setVacia(String fuente, boolean vacia) {
        if (vacia) vacias.add(fuente);
        else vacias.remove(fuente);
    }

    private static void atender(HttpExchange ex) throws IOException {
        try {
            String ruta = ex.getRequestURI().getPath();
            Map<String, String> query = parametros(ex.getRequestURI().getRawQuery());
            String metodo = ex.getRequestMethod();
            if (ruta.startsWith("/v1/ibus/stops/")) {
                bus(ex, ruta.substring(15), query);
            } else if (ruta.equals("/connect/token") && metodo.equals("POST")) {
                token(ex, parametros(cuerpo(ex)));
            } else if (ruta.startsWith("/api/v1/stopTimes/")) {
                tram(ex, ruta.substring(18));
            } else if (ruta.equals("/departures/reload") && metodo.equals("POST")) {
                cercanias(ex, parametros(cuerpo(ex)));
            } else if (ruta.equals("/next_train")) {
                fgcProximos(ex, query);
            } else if (ruta.equals("/cercador") && metodo.equals("POST")) {
                fgcCercador(ex, parametros(cuerpo(ex)));
            } else {
                String fichero = ruta.startsWith(RUTA_GTFS) ? gtfs(ruta.substring(RUTA_GTFS.length())) : null;
                responder(ex, fichero != null ? 200 : 404, TEXTO, fichero != null ? fichero : "Not found");
            }
        } catch (RuntimeException e) {
            responder(ex, 500, TEXTO, String.valueOf(e));
        }
    }

    // iBus: GET /v1/ibus/stops/{parada}?app_id=&app_key=
    private static void bus(HttpExchange ex, String parada, Map<String, String> query) throws IOException {
        if (!BUS_ID.equals(query.get("app_id")) || !BUS_KEY.equals(query.get("app_key"))) {
            responder(ex, 401, JSON, "{\"status\":\"error\",\"message\":\"Invalid app_id or app_key\"}");
            return;
        }
        StringBuilder sb = new StringBuilder();
        LocalDateTime ahora = LocalDateTime.now();
        for (Salida s : salidas(5, parada, null, BUS)) {
            long seg = Duration.between(ahora, s.hora).getSeconds();
            sb.append(sb.length() == 0 ? "" : ",").append("{\"line\":").append(texto(s.sentido.linea))
                    .append(",\"destination\":").append(texto(s.sentido.destino))
                    .append(",\"t-in-s\":").append(seg).append(",\"t-in-min\":").append(seg / 60)
                    .append(",\"text-ca\":\"").append(seg / 60).append(" min\"}");
        }
        responder(ex, 200, JSON, "{\"status\":\"success\",\"data\":{\"ibus\":[" + sb + "]}}");
    }

    // Tram: POST /connect/token (client credentials) da un token para GET /api/v1/stopTimes/{parada}
    private static void token(HttpExchange ex, Map<String, String> form) throws IOException {
        if (!"client_credentials".equals(form.get("grant_type")) || !TRAM_ID.equals(form.get("client_id"))
                || !TRAM_KEY.equals(form.get("client_secret"))) {
            responder(ex, 401, JSON, "{\"error\":\"invalid_client\"}");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        // The token stays accepted until parar() clears the set; the expires_in of 3600 is only
        // announced, never checked.
        tokens.add(token);
        responder(ex, 200, JSON, "{\"access_token\":\"" + token + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
    }

    private static void tram(HttpExchange ex, String parada) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7).trim())) {
            responder(ex, 401, JSON, "{\"error\":\"invalid_token\"}");
            return;
        }
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        StringBuilder sb = new StringBuilder();
        for (Salida s : salidas(2, parada, null, TRAM)) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"code\":").append(texto(parada))
                    .append(",\"lineName\":").append(texto(s.sentido.linea))
                    .append(",\"destination\":").append(texto(s.sentido.destino))
                    .append(",\"arrivalTime\":\"").append(s.hora.format(f)).append("\"}");
        }
        responder(ex, 200, JSON, "[" + sb + "]");
    }

    // ADIF: POST /departures/reload con autenticación básica; una fila <tr> por salida, en una línea
    private static void cercanias(HttpExchange ex, Map<String, String> form) throws IOException {
        if (!BASIC_CERCANIAS.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"departures\"");
            responder(ex, 401, HTML, "<html><body>Unauthorized</body></html>");
            return;
        }
        LocalDateTime ahora = LocalDateTime.now();
        StringBuilder sb = new StringBuilder("<html><body><table class=\"departures\">\n"
                + "<tr><th>Hora</th><th>Destino</th><th>Tren</th><th>Línea</th><th>Vía</th><th></th></tr>\n");
        for (Salida s : salidas(3, form.get("station"), null, CERCANIAS)) {
            long seg = Duration.between(ahora, s.hora).getSeconds();
            // Under ten minutes the time is rounded up to whole minutes, so 61 s gives (61+59)/60
            // = 2 min; later departures show the clock time, and under three minutes the platform
            // is wrapped in a blink span.
            String hora = seg < 600 ? ((seg + 59) / 60) + " min" : s.hora.format(DateTimeFormatter.ofPattern("HH:mm"));
            String via = seg < 180 ? "<span class=\"blink\">" + s.sentido.anden + "</span>" : s.sentido.anden;
            sb.append("<tr class=\"departure\"><td class=\"hour\">").append(hora)
                    .append("</td><td class=\"middle\">").append(s.sentido.destino)
                    .append("</td><td>Cercanías</td><td class=\"line\">").append(s.sentido.linea)
                    .append("</td><td>").append(via)
                    .append("</td><td><a href=\"/page/trainTech?train=").append(s.sentido.linea)
                    .append(s.hora.format(DateTimeFormatter.ofPattern("HHmm"))).append("\">+</a></td></tr>\n");
        }
        responder(ex, 200, HTML, sb.append("</table></body></html>").toString());
    }

    // FGC: GET /next_train?stop=&date= (todas las líneas de la estación)
    private static void fgcProximos(HttpExchange ex, Map<String, String> query) throws IOException {
        responder(ex, 200, JSON, viajesFGC(salidas(4, query.get("stop"), null, FGC_PROXIMOS)));
    }

    // FGC: POST /cercador (sólo la línea pedida); la página lleva los viajes en url_js = {...};
    private static void fgcCercador(HttpExchange ex, Map<String, String> form) throws IOException {
        String viajes = viajesFGC(salidas(4, form.get("estacion_origen"), form.get("liniasel"), FGC_CERCADOR));
        responder(ex, 200, HTML, "<!DOCTYPE html>\n<html><head><title>Cercador</title></head><body>\n"
                + "<div id=\"resultats\"></div>\n<script>\nvar url_js = " + viajes + ";\n</script>\n</body></html>");
    }

    private static String viajesFGC(List<Salida> salidas) {
        StringBuilder sb = new StringBuilder();
        for (Salida s : salidas) {
            sb.append(sb.length() == 0 ? "" : ",").append("{\"route\":").append(texto(s.sentido.linea))
                    .append(",\"destination\":").append(texto(s.sentido.paradas[s.sentido.paradas.length - 1]))
                    .append(",\"departure\":\"").append(s.hora.format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                    .append("\",\"departure_platform\":").append(texto(s.sentido.anden)).append("}");
        }
        return "{\"Trips\":[" + sb + "]}";
    }

    /**
     * Ficheros GTFS de FGC para hoy: el servicio "D" vale ayer y hoy, así las horas de 24 en
     * adelante del de ayer son la madrugada de hoy. Los viajes salen de 04:00 a 27:59.
     */
    private static String gtfs(String fichero) {
        LocalDate hoy = LocalDate.now();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyyMMdd");
        boolean vacia = vacias.contains(FGC_GTFS);
        StringBuilder sb = new StringBuilder();
        switch (fichero) {
            case "fgc_fecha.txt":
                return hoy.format(f) + "\n";
            case "fgc_stops.txt":
                sb.append("stop_id,stop_name,location_type,stop_code\n");
                for (Map.Entry<String, String> e : estacionesFGC.entrySet())
                    sb.append(e.getKey()).append(',').append(e.getValue()).append(",0,").append(e.getKey()).append('\n');
                return sb.toString();
            case "fgc_routes.txt":
                sb.append("route_id,route_short_name,route_type\n");
                for (Sentido s : horario)
                    if (s.tipo == 4 && sb.indexOf("\n" + s.linea + ",") < 0) sb.append(s.linea).append(',').append(s.linea).append(",2\n");
                return sb.toString();
            case "fgc_calendar_dates.txt":
                return "service_id,date,exception_type\nD," + hoy.minusDays(1).format(f) + ",1\nD," + hoy.format(f) + ",1\n";
            case "fgc_trips.txt":
            case "fgc_stop_times.txt":
                boolean trips = fichero.equals("fgc_trips.txt");
                sb.append(trips ? "route_id,service_id,trip_id,trip_headsign\n" : "trip_id,arrival_time,departure_time,stop_id,stop_sequence\n");
                // The index n in horario goes into the trip id, which keeps the ids of a line's
                // two directions apart.
                for (int n = 0; n < horario.size() && !vacia; n++) {
                    Sentido s = horario.get(n);
                    if (s.tipo != 4) continue;
                    // The first start is the first minute from 04:00 (240) that matches the phase:
                    // S1 with fase 14 and intervalo 15 gives 240 + floorMod(-226, 15) = 254, which
                    // is 04:14. Starts run below 28:00 (1680), and hours of 24 and more are
                    // written as they are, for example 25:10:00.
                    for (int t = 240 + Math.floorMod(s.fase - 240, s.intervalo); t < 28 * 60; t += s.intervalo) {
                        String viaje = s.linea + "_" + n + "_" + t;
                        if (trips) {
                            sb.append(s.linea).append(",D,").append(viaje).append(',').append(s.destino).append('\n');
                            continue;
                        }
                        for (int i = 0; i < s.paradas.length; i++) {
                            int m = t + s.minutos[i];
                            String hora = String.format("%02d:%02d:00", m / 60, m % 60);
                            sb.append(viaje).append(',').append(hora).append(',').append(hora).append(',')
                                    .append(s.paradas[i]).append(',').append(i + 1).append('\n');
                        }
                    }
                }
                return sb.toString();
            default:
                return null;
        }
    }

    /**
     * Próximas salidas (hasta tres por sentido) de la parada a partir de ahora, ordenadas por hora;
     * linea null da todas las líneas. Una fuente vacía no da ninguna.
     */
    private static List<Salida> salidas(int tipo, String parada, String linea, String fuente) {
        List<Salida> lista = new ArrayList<>();
        if (parada == null || vacias.contains(fuente)) return lista;
        LocalDateTime ahora = LocalDateTime.now();
        LocalDateTime hoy = ahora.toLocalDate().atStartOfDay();
        // Minuto entero siguiente al actual, así toda salida es futura
        int minuto = ahora.getHour() * 60 + ahora.getMinute() + 1;
        for (Sentido s : horario) {
            if (s.tipo != tipo || (linea != null && !linea.equals(s.linea))) continue;
            for (int i = 0; i < s.paradas.length - 1; i++) {
                if (!s.paradas[i].equals(parada)) continue;
                int t = minuto + Math.floorMod(s.fase + s.minutos[i] - minuto, s.intervalo);
                for (int j = 0; j < 3; j++) lista.add(new Salida(s, hoy.plusMinutes(t + j * s.intervalo)));
            }
        }
        lista.sort((a, b) -> a.hora.compareTo(b.hora));
        return lista;
    }

    private static Map<String, String> parametros(String texto) {
        Map<String, String> mapa = new HashMap<>();
        if (texto == null || texto.isEmpty()) return mapa;
        // A pair without '=' maps its key to an empty string, and a repeated key keeps its last
        // value.
        for (String par : texto.split("&")) {
            int i = par.indexOf('=');
            mapa.put(URLDecoder.decode(i < 0 ? par : par.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return mapa;
    }

    private static String cuerpo(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String texto(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void responder(HttpExchange ex, int codigo, String tipo, String cuerpo) throws IOException {
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        ex.sendResponseHeaders(codigo, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
