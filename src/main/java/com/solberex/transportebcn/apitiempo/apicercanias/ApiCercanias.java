package com.solberex.transportebcn.apitiempo.apicercanias;

import android.util.Base64;

import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.QueryUtils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiCercanias {

    static {
        // Must run before getU or getP is called, or those native calls throw
        // UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

    /**
     * URL de ADIF con los tiempos en Cercanías.
     */
    private static final String dirADIF = "https://elcanoweb.adif.es/departures/reload";

    /**
     * Carga de tiempos de cercanías. Si no se obtiene ningún resultado, se reintenta una vez.
     */
    public static List<Tiempo> getTiempo(int tipoTransporte, String codParada, String codExtParada){


        List<Tiempo> llegadas = getTiempoAPINoExt(codParada);

        if (llegadas.size()==0){
            llegadas = getTiempoAPINoExt(codParada);
        }

        return llegadas;
    }

    /**
     * Hace una llamada POST a ADIF y analiza su página html.
     */
    private static List<Tiempo> getTiempoAPINoExt(String codParada){

        List<Tiempo> llegadas = new ArrayList<>();
        Map<String,Tiempo> mapTiempos = new HashMap<>();

        URL url = QueryUtils.createUrl(
                dirADIF,
                null
        );

        try {
            String inputLine = "";

            Map<String,String> postDataParams = new HashMap<>();

            postDataParams.put("station",codParada);
            postDataParams.put("dest", "");
            postDataParams.put("previous", "1");
            postDataParams.put("showCercanias", "true");
            postDataParams.put("showOtros", "false");
            postDataParams.put("iframe", "false");
            postDataParams.put("isNative", "true");

            inputLine = QueryUtils.makeHttpPostRequestAuth(
                    url,
                    postDataParams,
                    new String(Base64.decode(getU(), Base64.DEFAULT)),
                    new String(Base64.decode(getP(), Base64.DEFAULT))
            );

            //AQUI ANALIZA EL HTML Y LO RECORRE BUSCANDO LAS FILAS TR
            Pattern pattern = Pattern.compile("<tr(.*?)</tr>");
            // The pattern has no DOTALL flag, so a row is only matched if it sits on one line.
            Matcher matcher = pattern.matcher(inputLine);

            int posicion1,posicion2;
            String htmlAPI,out,dest,blink,tag;


            while (matcher.find()) {
                htmlAPI = matcher.group(1);
                htmlAPI = htmlAPI.replace("\t","");


                // Only rows linking to /page/trainTech are departures; every other row is skipped.
                if(!htmlAPI.contains("/page/trainTech")) {
                    continue;
                }

                // NOTA: EL ORDEN DE APARICIÓN DE LOS DATOS EN LA TABLA ES HORA/DESTINO/TIPOTREN/LINEA/BLINK

                // ---------------------
                // 0 HORA
                if(htmlAPI.contains("hour")){
                    // The +6 skips "hour" and the two characters after it, e.g.
                    // class="hour">14:20< gives "14:20".
                    posicion1 = htmlAPI.indexOf("hour") + 6;
                    posicion2 = htmlAPI.indexOf("<",posicion1);
                    out = htmlAPI.substring(posicion1,posicion2);
                } else{
                    out = "";
                }

                // ---------------------
                // 1 PRIMER STRING ES EL DESTINO
                posicion1 = htmlAPI.indexOf("middle") + 8;
                posicion2 = htmlAPI.indexOf("<",posicion1);
                // As above, +8 skips "middle" and two more characters, and the text up to the next
                // "<" is the destination.
                dest = htmlAPI.substring(posicion1,posicion2);

                // ---------------------
                // DOS TAGS TD HASTA LLEGAR AL NOMBRE DE LA LINEA. ENTRE MEDIO HAY EL TIPO DE TREN
                for(int i = 0; i<2; i++){
                    // The +5 is the length of "</td>"; two cells are passed, leaving the search
                    // just before the line cell.
                    posicion1 = htmlAPI.indexOf("</td>",posicion1) + 5;
                }

                posicion1 = htmlAPI.indexOf(">",posicion1) + 1;
                posicion2 = htmlAPI.indexOf("<",posicion1);


                // ---------------------
                // EL NOMBRE DE LA LINEA. SI CONTIENE EL CARACTER "/" ENTONCES ES UN RG COMPARTIDO ENTRE 2 LÍNEAS
                tag = htmlAPI.substring(posicion1, posicion2);

                // ---------------------
                // ESTE TAG CONTIENE LOS MINUTOS DE RETRASO O ADELANTO. O "DEMORADO". EL CONTENIDO DE BLINK?

                posicion1 = htmlAPI.indexOf("</td>",posicion1) + 5;

                // Only the next cell is checked for "blink", but its text is then located from the
                // first "blink" in the whole row.
                if (htmlAPI.substring(posicion1, htmlAPI.indexOf("</td>", posicion1)).contains("blink")){
                    posicion1 = htmlAPI.indexOf("blink") + 7;
                    posicion2 = htmlAPI.indexOf("<",posicion1);

                    blink = htmlAPI.substring(posicion1, posicion2);


                } else {
                    posicion1 = htmlAPI.indexOf(">",posicion1) + 1;
                    posicion2 = htmlAPI.indexOf("<",posicion1);

                    blink = htmlAPI.substring(posicion1, posicion2);
                }

                // QUITAMOS ESPACIOS
                out = out.trim();
                dest = dest.trim();
                tag = tag.trim();
                blink = blink.trim();

                // The first part without "RG" is kept, e.g. "RG1/R11" becomes "R11"; if every part
                // has "RG", the whole tag stays.
                if (tag.contains("/")){
                    String[] separated = tag.split("/");
                    for(int i = 0; i<separated.length;i++){
                        if (!separated[i].contains("RG")){
                            tag = separated[i];
                            break;
                        }
                    }
                }

                // AÑADIMOS AL MAPA DE RESULTADOS; SI SE REPITE UNA LÍNEA CON EL MISMO DESTINO SE AÑADE SU TIEMPO
                if(!tag.isEmpty()) {
                    // Rows with an empty line name are dropped; the "3_" prefix matches the type 3
                    // given to Tiempo.
                    String key = "3_" + tag + "_" + dest;
                    if (mapTiempos.containsKey(key)){
                        Tiempo tiempo = mapTiempos.get(key);
                        // horaAdif reads the clock on each call, so every time is relative to when
                        // its row was parsed.
                        tiempo.addTiempo(horaAdif(out),Tiempo.INFINITO,blink);
                        mapTiempos.put(key,tiempo);
                    } else{
                        mapTiempos.put(key,new Tiempo(3,tag,dest,horaAdif(out),Tiempo.INFINITO,blink));
                    }
                }
            }
        } catch (IOException e) {
            // On IOException the map is still empty, since no row has been parsed yet.
            e.printStackTrace();
        }

        for (Map.Entry<String, Tiempo> entry : mapTiempos.entrySet()) {
            llegadas.add(entry.getValue());
        }
        Collections.sort(llegadas);

        return llegadas;
    }

    /**
     * FUNCIÓN QUE CONVIERTE LA HORA DE CERCANÍAS A SEGUNDOS RESTANTES A PARTIR DE LA HORA ACTUAL
     */
    private static int horaAdif(String horaAdif){
        // 2 TREN MODO MINUTOS --- 14:20 NORMAL --- RETRASO(QUE DA O QUITA MINUTOS)               <= TREN MODO HORAS CON ESTE ORDEN DE COLUMNAS

        try{
            if(horaAdif == null || horaAdif.isEmpty())
            {
                return 0;
            } else if (horaAdif.contains("min")){
                // Everything except digits and dots is removed, so "5 min" becomes 300 seconds.
                return Integer.parseInt(horaAdif.replaceAll("[^\\d.]", "")) *60;

            }

            Calendar calendar = GregorianCalendar.getInstance(); // creates a new calendar instance
            int hourNow = calendar.get(Calendar.HOUR_OF_DAY);   // gets hour in 24h format
            int minutesNow = calendar.get(Calendar.MINUTE);  // gets minute now
            int segsNow = calendar.get(Calendar.SECOND);  // gets second now

            // Expects "HH:MM", and seconds are taken as 0; without a ":" the index error is caught
            // below.
            String[] horas= horaAdif.split(":");
            Integer hfinal=Integer.parseInt(horas[0]);
            Integer mfinal=Integer.parseInt(horas[1]);
            Integer sfinal=0;

            int horasDif = hfinal - hourNow;
            int minutosDif = mfinal - minutesNow;
            int segsDif = sfinal - segsNow;

            // Una salida del minuto en curso es ahora, no al día siguiente
            if (horasDif == 0 && minutosDif == 0 && segsDif < 0) {
                segsDif = 0;
            }

            // acarreo de segundos y minutos; si la hora ya ha pasado se toma la del día siguiente
            if (segsDif < 0) {
                segsDif += 60;
                minutosDif--;
            }
            if (minutosDif < 0) {
                minutosDif += 60;
                horasDif--;
            }
            if (horasDif < 0) {
                horasDif += 24;
            }
            // At 14:18:30, a departure at 14:20 gives 90 s; at 14:10 it is taken as next day,
            // giving 23*3600+51*60+30 = 85890 s.
            return horasDif*3600 + minutosDif*60 + segsDif;

        } catch (Exception e){
            return Tiempo.INFINITO;
        }

    }

    /**
     * Both are Base64-decoded and passed as the two credential arguments of
     * makeHttpPostRequestAuth.
     */
    private static native String getU();
    private static native String getP();

}
