/*
 * Tests ApiFGC.getTiempo falling back across its sources. ServidorTiempos runs once for the class,
 * each test empties sources with setVacia to force the next one, and llenarFuentes refills them
 * afterwards. The GTFS tests wait out the last minutes of the day. The downloaded GTFS leaves
 * today's date in FECHA among the app's private files, which the tests read or write directly. The
 * last test writes the GTFS files itself so no download happens.
 */
package com.solberex.transportebcn.apitiempo.apifgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.servidor.ServidorTiempos;
import com.solberex.transportebcn.utils.QueryUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Orden de las fuentes de ApiFGC contra el servidor de sustitución: servicio de próximos trenes,
 * página del buscador, GTFS local y, por último, el GTFS descargado.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiFGCTest {

    /**
     * Private file holding the yyyyMMdd date of the downloaded GTFS.
     */
    private static final String FECHA = "fgc_fecha.txt";

    private Context context;

    @BeforeClass
    public static void arrancarServidor() throws Exception {
        System.setProperty(QueryUtils.PROP_SERVIDOR, ServidorTiempos.iniciar(0));
    }

    @AfterClass
    public static void pararServidor() {
        ServidorTiempos.parar();
        System.clearProperty(QueryUtils.PROP_SERVIDOR);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void llenarFuentes() {
        // Both sources are refilled after every test, so emptied sources never carry over.
        ServidorTiempos.setVacia(ServidorTiempos.FGC_PROXIMOS, false);
        ServidorTiempos.setVacia(ServidorTiempos.FGC_CERCADOR, false);
    }

    @Test
    public void primeroElServicioDeProximosTrenes() {
        // The arguments are the code list, station code, station name and the station's lines.
        List<Tiempo> tiempos = ApiFGC.getTiempo(context, "S1,GR", "GR", "Gràcia", "L6,L7,S1,S2,S5");

        // Todas las líneas de la estación, con andén y sin la distancia 0 del buscador
        assertTrue(lineas(tiempos).containsAll(Arrays.asList("S1", "S2", "S5", "L6", "L7")));
        for (Tiempo t : tiempos) {
            assertFalse(t.getViaProximo().isEmpty());
            // The two services differ by distance: times from the next-trains service carry
            // Tiempo.INFINITO, and those from the search page carry 0.
            assertEquals(Tiempo.INFINITO, t.getDistanciaProximo());
            // 30 * 60 is half an hour in seconds.
            assertTrue(t.getTiempoProximo() <= 30 * 60);
        }
    }

    @Test
    public void sinProximosTrenesLaPaginaDelBuscador() {
        ServidorTiempos.setVacia(ServidorTiempos.FGC_PROXIMOS, true);

        List<Tiempo> tiempos = ApiFGC.getTiempo(context, "S1,GR", "GR", "Gràcia", "L6,L7,S1,S2,S5");

        // Sólo la línea de la parada, en los dos sentidos, con andén
        assertEquals(new HashSet<>(Arrays.asList("S1")), lineas(tiempos));
        // One S1 entry per direction.
        assertEquals(2, tiempos.size());
        for (Tiempo t : tiempos) {
            assertFalse(t.getViaProximo().isEmpty());
            assertEquals(0, t.getDistanciaProximo());
        }
    }

    @Test
    public void sinServiciosElGtfsLocalSinFinalesDeLinea() throws Exception {
        ServidorTiempos.setVacia(ServidorTiempos.FGC_PROXIMOS, true);
        ServidorTiempos.setVacia(ServidorTiempos.FGC_CERCADOR, true);
        esperarSiAcabaElDia();

        List<Tiempo> tiempos = ApiFGC.getTiempo(context, "S1,PC", "PC", "Plaça Catalunya", "L6,L7,S1,S2,S5");

        // Los trenes que acaban en Plaça Catalunya no salen de ella; el GTFS no trae andén
        assertFalse(tiempos.isEmpty());
        for (Tiempo t : tiempos) {
            assertNotEquals("Plaça Catalunya", t.getDireccion());
            assertEquals("", t.getViaProximo());
        }
        // The local GTFS answered, so no download ran and FECHA was never written.
        assertFalse(Arrays.asList(context.fileList()).contains(FECHA));
    }

    @Test
    public void sinGtfsLocalDeLaParadaElGtfsDescargado() throws Exception {
        ServidorTiempos.setVacia(ServidorTiempos.FGC_PROXIMOS, true);
        ServidorTiempos.setVacia(ServidorTiempos.FGC_CERCADOR, true);
        esperarSiAcabaElDia();

        // Terrassa Nacions Unides no está en los ficheros de res/raw
        List<Tiempo> tiempos = ApiFGC.getTiempo(context, "S1,NA", "NA", "Terrassa Nacions Unides", "S1");

        // Only the downloaded GTFS has this station, so reaching it writes today's date into
        // FECHA.
        assertEquals(1, tiempos.size());
        assertEquals("S1", tiempos.get(0).getLinea());
        assertEquals("Plaça Catalunya", tiempos.get(0).getDireccion());
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.openFileInput(FECHA)))) {
            assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")), br.readLine());
        }
    }

    @Test
    public void unHorarioSinViajeNoImpideLosDemas() throws Exception {
        ServidorTiempos.setVacia(ServidorTiempos.FGC_PROXIMOS, true);
        ServidorTiempos.setVacia(ServidorTiempos.FGC_CERCADOR, true);
        esperarSiAcabaElDia();
        // hoy is taken after the wait, so it cannot fall on the day that has just ended.
        String hoy = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        // Today's GTFS already downloaded; the first stop time's trip is not in trips
        escribir(FECHA, hoy);
        // A minimal GTFS. Stop ZZ has two stop times at 23:59:59, which stay ahead for the rest of
        // the day. Only T1 has a trip, on S1 with service D, which calendar_dates enables today
        // with exception type 1.
        escribir("fgc_stops.txt", "stop_id,stop_name,location_type,stop_code\nZZ,Prova,0,ZZ");
        escribir("fgc_stop_times.txt", "trip_id,arrival_time,departure_time,stop_id,stop_sequence\n"
                + "PERDIDO,23:59:59,23:59:59,ZZ,1\nT1,23:59:59,23:59:59,ZZ,1");
        escribir("fgc_trips.txt", "route_id,service_id,trip_id,trip_headsign\nS1,D,T1,Sabadell Parc del Nord");
        escribir("fgc_calendar_dates.txt", "service_id,date,exception_type\nD," + hoy + ",1");
        escribir("fgc_routes.txt", "route_id,route_short_name,route_type\nS1,S1,2");

        List<Tiempo> tiempos = ApiFGC.getTiempo(context, "S1,ZZ", "ZZ", "Prova", "S1");

        // The PERDIDO time, which has no trip, is skipped, leaving T1 with its headsign as the
        // direction.
        assertEquals(1, tiempos.size());
        assertEquals("Sabadell Parc del Nord", tiempos.get(0).getDireccion());
    }

    private void escribir(String fichero, String texto) throws Exception {
        // MODE_PRIVATE overwrites the file, and the trailing newline ends the last CSV row.
        try (OutputStream os = context.openFileOutput(fichero, Context.MODE_PRIVATE)) {
            os.write((texto + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Set<String> lineas(List<Tiempo> tiempos) {
        Set<String> lineas = new HashSet<>();
        for (Tiempo t : tiempos) lineas.add(t.getLinea());
        return lineas;
    }

    // El GTFS sólo mira el resto del día de hoy: en sus últimos minutos puede no quedar ningún tren
    private static void esperarSiAcabaElDia() throws InterruptedException {
        // Sleeps in one-second steps while the time is past 23:57:30, until midnight rolls over,
        // so the wait lasts at most about two and a half minutes.
        while (LocalTime.now().isAfter(LocalTime.of(23, 57, 30))) {
            Thread.sleep(1000);
        }
    }
}
