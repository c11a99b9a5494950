/*
 * Tests the URL building and HTTP helpers of QueryUtils against a local ServidorPrueba. When the
 * system property QueryUtils.PROP_SERVIDOR is set, createUrl swaps the URL's scheme, host and port
 * for that base and keeps the path and query. tearDown clears the property and stops the server,
 * so no test leaks either into the next. The other cases check the method, headers and body of GET
 * and POST requests, and that a non-2xx status or an unreachable server raises IOException.
 */
package com.solberex.transportebcn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class QueryUtilsTest {

    private ServidorPrueba servidor;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server on a free port.
        servidor = new ServidorPrueba();
    }

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared here for the tests that expect
        // unchanged URLs.
        System.clearProperty(QueryUtils.PROP_SERVIDOR);
        servidor.parar();
    }

    @Test
    public void conAjuste_laPeticionVaAlServidorConRutaYQuery() throws Exception {
        System.setProperty(QueryUtils.PROP_SERVIDOR, servidor.base());
        servidor.cuerpoRespuesta = "{\"ok\":true}";

        URL url = QueryUtils.createUrl("https://api.tmb.cat/v1/ibus/stops/1234?app_id=a&app_key=b", null);

        // The host is replaced by the local base, while the path /v1/ibus/stops/1234 and the query
        // are kept verbatim.
        assertEquals(servidor.base() + "/v1/ibus/stops/1234?app_id=a&app_key=b", url.toString());
        assertEquals("{\"ok\":true}", QueryUtils.makeHttpGetRequestOKHTTP(url));
        // The server received the same path and query.
        assertEquals("/v1/ibus/stops/1234?app_id=a&app_key=b", servidor.uri);
    }

    @Test
    public void sinAjuste_laUrlQuedaIgual() {
        System.clearProperty(QueryUtils.PROP_SERVIDOR);

        URL url = QueryUtils.createUrl("https://opendata.tram.cat/api/v1/stopTimes/7?x=1", null);

        assertEquals("https://opendata.tram.cat/api/v1/stopTimes/7?x=1", url.toString());
    }

    @Test
    public void peticiones_envianTokenFormularioYAutenticacionBasica() throws Exception {
        // The property is not set, so the URL points at the local server directly.
        URL url = QueryUtils.createUrl(servidor.base() + "/departures/reload", null);
        servidor.cuerpoRespuesta = "hola";

        assertEquals("hola", QueryUtils.makeHttpGetRequest(url, "tok123"));
        assertEquals("GET", servidor.metodo);
        // The token is sent as a Bearer Authorization header.
        assertEquals("Bearer tok123", servidor.autorizacion);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("station", "71801");
        params.put("dest", "a b&c");
        assertEquals("hola", QueryUtils.makeHttpPostRequestAuth(url, params, "usuario", "clave"));
        assertEquals("POST", servidor.metodo);
        // Parameters are sent in insertion order, which the LinkedHashMap preserves. They are
        // form-encoded: the space becomes + and & becomes %26.
        assertEquals("station=71801&dest=a+b%26c", servidor.cuerpo);
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8", servidor.tipoContenido);
        // The Basic credentials are the Base64 form of "usuario:clave".
        assertEquals("usuario:clave", new String(Base64.decode(servidor.autorizacion.substring("Basic ".length()), Base64.DEFAULT)));
    }

    @Test
    public void respuestaNo2xxOSinRespuesta_esIOException() throws Exception {
        URL url = QueryUtils.createUrl(servidor.base() + "/next_train?stop=PC", null);
        servidor.codigoRespuesta = 500;
        servidor.cuerpoRespuesta = "error";

        // With status 500, all three helpers throw even though the server sends a body.
        assertThrows(IOException.class, () -> QueryUtils.makeHttpGetRequest(url));
        assertThrows(IOException.class, () -> QueryUtils.makeHttpGetRequestOKHTTP(url));
        assertThrows(IOException.class, () -> QueryUtils.makeHttpPostRequest(url, new LinkedHashMap<>()));

        // Once the server is stopped the connection fails, which is also reported as IOException.
        // tearDown then calls parar a second time.
        servidor.parar();
        assertThrows(IOException.class, () -> QueryUtils.makeHttpGetRequest(url));
    }
}
