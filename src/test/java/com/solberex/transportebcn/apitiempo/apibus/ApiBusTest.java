/*
 * Tests ApiBus.getTiempo against a ServidorPrueba created per test. Its base address goes into the
 * property QueryUtils reads and is cleared before the server stops. The server answers with
 * cuerpoRespuesta and records the request path in uri.
 */
package com.solberex.transportebcn.apitiempo.apibus;

import static org.junit.Assert.assertEquals;

import com.solberex.transportebcn.pojo.Tiempo;
import com.solberex.transportebcn.utils.QueryUtils;
import com.solberex.transportebcn.utils.ServidorPrueba;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiBusTest {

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
    public void lasCredencialesDeNativeLibLleganALaPeticion() {
        // Two arrivals of the same line and destination, 300 s then 60 s, must merge into one
        // Tiempo whose next time is the smaller value, whatever their order in the JSON.
        servidor.cuerpoRespuesta = "{\"data\":{\"ibus\":["
                + "{\"line\":\"V15\",\"t-in-s\":300,\"destination\":\"Barceloneta\"},"
                + "{\"line\":\"V15\",\"t-in-s\":60,\"destination\":\"Barceloneta\"}]}}";

        List<Tiempo> tiempos = ApiBus.getTiempo(5, "1234", "");

        // The path carries the stop code plus the app_id and app_key parameters.
        assertEquals("/v1/ibus/stops/1234?app_id=bus-id&app_key=bus-key", servidor.uri);
        assertEquals(1, tiempos.size());
        assertEquals("V15", tiempos.get(0).getLinea());
        assertEquals(60, tiempos.get(0).getTiempoProximo());
        assertEquals(300, tiempos.get(0).getTiempoSiguiente());
    }
}
