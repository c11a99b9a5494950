/*
 * Checks that ApiMetro.getTiempo, run under Robolectric against the app's metro GTFS raw
 * resources, turns a comma-separated list of stop codes and a moment in time into frequency
 * entries. Each test builds a local time with hora and passes it to getTiempo. It then flattens
 * the result with resumen into "line direction frequency" strings, so whole lists can be compared
 * in order. The cases cover which service day applies, which time bands contain the moment, and
 * codes that match no stop.
 */
package com.solberex.transportebcn.apitiempo.apimetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solberex.transportebcn.pojo.Tiempo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Reglas de ApiMetro sobre los ficheros GTFS que se distribuyen en res/raw (metro_*).
 * Passeig de Gràcia: 1.226 (L2), 1.327 (L3), 1.426 (L4); Liceu: 1.325 (L3).
 */
@RunWith(RobolectricTestRunner.class)
public class ApiMetroTest {

    /**
     * One string holding several codes yields entries for every line that serves any of them, as
     * the first test shows with L2, L3 and L4 together.
     */
    private static final String PASSEIG_DE_GRACIA = "1.226,1.327,1.426";
    private static final String LICEU = "1.325";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The month is 1-based here, while GregorianCalendar counts months from 0. So hora(2027, 3,
     * 10, 10, 30, 0) becomes 10 March 2027 at 10:30:00 local time.
     */
    private static Calendar hora(int anyo, int mes, int dia, int h, int m, int s) {
        return new GregorianCalendar(anyo, mes - 1, dia, h, m, s);
    }

    /**
     * Besides building the strings, every entry is asserted to be a frequency entry of transport
     * type 1. A timetable entry or one of another type fails the test instead of being summarized.
     * The order from getTiempo is kept, so callers can assert the order too.
     */
    private static List<String> resumen(List<Tiempo> tiempos) {
        List<String> lista = new ArrayList<>();
        for (Tiempo t : tiempos) {
            assertEquals(Tiempo.TIPO_FRECUENCIA, t.getTipo());
            assertEquals(1, t.getTipoTransporte());
            lista.add(t.getLinea() + " " + t.getDireccion() + " " + t.getFrecuencia());
        }
        return lista;
    }

    @Test
    public void unaFrecuenciaPorLineaYDireccion_ordenadasPorLineaYDireccion() {
        // Miércoles laborable, franja de 10:00 a 17:00
        List<Tiempo> tiempos = ApiMetro.getTiempo(context, PASSEIG_DE_GRACIA, hora(2027, 3, 10, 10, 30, 0));

        // The expected list is sorted by line, then by direction name, with one frequency value
        // per line and direction pair.
        assertEquals(List.of(
                "L2 Badalona Pompeu Fabra 300", "L2 Paral·lel 300",
                "L3 Trinitat Nova 240", "L3 Zona Universitària 240",
                "L4 La Pau 300", "L4 Trinitat Nova 300"), resumen(tiempos));
    }

    @Test
    public void soloElServicioDeHoy() {
        // Domingo a la misma hora: el servicio de domingo, no el laborable
        assertEquals(List.of("L3 Trinitat Nova 360", "L3 Zona Universitària 360"),
                resumen(ApiMetro.getTiempo(context, LICEU, hora(2027, 3, 14, 10, 30, 0))));
        // Un día sin servicio en calendar_dates
        assertTrue(ApiMetro.getTiempo(context, LICEU, hora(2040, 3, 14, 10, 30, 0)).isEmpty());
    }

    @Test
    public void soloLasFranjasQueContienenLaHoraActual() {
        // Laborable de madrugada: ninguna franja
        assertTrue(ApiMetro.getTiempo(context, LICEU, hora(2027, 3, 10, 3, 0, 0)).isEmpty());
        // Los límites: el inicio entra, el final no
        assertEquals(List.of("L3 Trinitat Nova 360", "L3 Zona Universitària 360"),
                resumen(ApiMetro.getTiempo(context, LICEU, hora(2027, 3, 10, 6, 59, 59))));
        // At exactly 7:00:00 the next band applies and the value drops from 360 to 180. A band
        // therefore contains its start but not its end.
        assertEquals(List.of("L3 Trinitat Nova 180", "L3 Zona Universitària 180"),
                resumen(ApiMetro.getTiempo(context, LICEU, hora(2027, 3, 10, 7, 0, 0))));
        // Sábado a la 1:00: la franja de 24:00 a 26:00 del servicio del viernes
        assertEquals(List.of("L3 Trinitat Nova 600", "L3 Zona Universitària 600"),
                resumen(ApiMetro.getTiempo(context, LICEU, hora(2027, 3, 13, 1, 0, 0))));
        // Lunes a la 1:00: el servicio del domingo acabó a las 24:00
        assertTrue(ApiMetro.getTiempo(context, LICEU, hora(2027, 3, 15, 1, 0, 0)).isEmpty());
    }

    /**
     * "1.32" is only a prefix of "1.325", so an empty result shows that codes are matched whole,
     * not as substrings.
     */
    @Test
    public void paradaDesconocida_listaVacia() {
        // Con servicio a esa hora; 1.32 no es ninguna parada (sólo parte de 1.325)
        assertTrue(ApiMetro.getTiempo(context, "1.32", hora(2027, 3, 10, 10, 30, 0)).isEmpty());
    }
}
