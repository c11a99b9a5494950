/*
 * Tests ApiCercanias.getTiempo against a ServidorPrueba that returns a one-row departures table.
 * The base address goes through the QueryUtils property for each test and is cleared before the
 * server stops.
 */
package com.solberex.transportebcn.apitiempo.apicercanias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.QueryUtils;
import com.solberex.transportebcn.utils.ServidorPrueba;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiCercaniasTest {

    private ServidorPrueba servidor;

    @Before
    public void setUp() throws Exception {
        servidor = new ServidorPrueba();
        System.setProperty(QueryUtils.PROP_SERVIDOR, servidor.base());
    }

    @After
    public void tearDown() {
        System.clearProperty(QueryUtils.PROP_SERVIDOR);
        servidor.parar();
    }

    @Test
    public void unaSalidaDelMinutoEnCursoEsAhora() throws Exception {
        // The minute must not turn between the page and the reading
        while (LocalTime.now().getSecond() >= 58) {
            // Sleeping while the second is 58 or 59 leaves a margin of at least a second before
            // the minute changes.
            Thread.sleep(500);
        }
        // One departure row whose hour cell is the current HH:mm, with destination Vic and line
        // R3.
        servidor.cuerpoRespuesta = "<table><tr class=\"departure\"><td class=\"hour\">"
                + LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"))
                + "</td><td class=\"middle\">Vic</td><td>Cercanías</td><td class=\"line\">R3</td>"
                + "<td>1</td><td><a href=\"/page/trainTech?train=R31420\">+</a></td></tr></table>";

        List<Tiempo> tiempos = ApiCercanias.getTiempo(3, "71801", "");

        assertEquals(1, tiempos.size());
        assertEquals("R3", tiempos.get(0).getLinea());
        // A departure stamped with the current minute counts as less than 60 seconds away.
        assertTrue(tiempos.get(0).getTiempoProximo() < 60);
    }
}
