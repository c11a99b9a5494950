/*
 * Builds request URLs and performs blocking HTTP GET and POST calls, returning the whole response
 * body as text. createUrl appends form-encoded parameters and, when the transportebcn.servidor
 * system property is set, swaps in that base's scheme, host and port, so every request built
 * through it reaches that server. Most calls go through HttpURLConnection with a 15-second connect
 * and read timeout, and one GET uses a lazily created OkHttp client shared by all threads.
 * Failures surface as IOException, including the null URL from a failed createUrl. Every call
 * blocks, so none may run on Android's main thread.
 */
package com.solberex.transportebcn.utils;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Peticiones HTTP de las APIs de tiempos. Cada petición devuelve el cuerpo de la respuesta como
 * texto; una respuesta que no es 2xx, o ninguna respuesta, es una IOException.
 */
public final class QueryUtils {

    private static final String LOG_TAG = QueryUtils.class.getSimpleName();

    // Ajuste (propiedad del sistema) que apunta todas las peticiones a otro servidor: una URL base
    // como http://127.0.0.1:8089, de la que se toman esquema, host y puerto.
    public static final String PROP_SERVIDOR = "transportebcn.servidor";

    /**
     * Milliseconds, used for both the connect and the read timeout on both clients.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Created on first use and reused afterwards; access goes only through the synchronized
     * getter.
     */
    private static OkHttpClient clienteOkHttp;

    private QueryUtils() {
    }

    /**
     * Crea la URL, con los parámetros (si los hay) añadidos a su query. Si el ajuste
     * transportebcn.servidor está puesto, la URL conserva ruta y query y toma esquema, host y
     * puerto de esa base. Una URL mal formada devuelve null.
     */
    public static URL createUrl(String sUrl, Map<String, String> mapParams) {
        try {
            if (mapParams != null && !mapParams.isEmpty()) {
                sUrl = sUrl + (sUrl.contains("?") ? "&" : "?") + codificarParametros(mapParams);
            }
            URL url = new URL(sUrl);

            String sServidor = System.getProperty(PROP_SERVIDOR);
            if (sServidor != null && !sServidor.trim().isEmpty()) {
                URL base = new URL(sServidor.trim());
                // getFile keeps path and query, "/t?a=1&b=x+y" here; a base with no port gives -1,
                // which means the scheme's default port, and any fragment of the first URL is
                // dropped.
                url = new URL(base.getProtocol(), base.getHost(), base.getPort(), url.getFile());
            }
            return url;
        } catch (IOException e) {
            Log.e(LOG_TAG, "URL mal formada: " + sUrl, e);
            return null;
        }
    }

    // GET
    public static String makeHttpGetRequest(URL url) throws IOException {
        return hacerPeticion(url, "GET", null, null);
    }

    // GET con token (Bearer)
    public static String makeHttpGetRequest(URL url, String token) throws IOException {
        // The token is concatenated as it is, so it must be the bare token without the scheme
        // word.
        return hacerPeticion(url, "GET", "Bearer " + token, null);
    }

    // POST con los parámetros codificados como formulario
    public static String makeHttpPostRequest(URL url, Map<String, String> mapParams) throws IOException {
        return hacerPeticion(url, "POST", null, codificarParametros(mapParams));
    }

    // POST con formulario y autenticación básica
    public static String makeHttpPostRequestAuth(URL url, Map<String, String> mapParams, String usuario, String clave) throws IOException {
        // The credentials are joined with a colon and Base64 encoded without line breaks, the form
        // HTTP Basic expects.
        String sAuth = Base64.encodeToString((usuario + ":" + clave).getBytes("UTF-8"), Base64.NO_WRAP);
        return hacerPeticion(url, "POST", "Basic " + sAuth, codificarParametros(mapParams));
    }

    // GET a través de OkHttp
    public static String makeHttpGetRequestOKHTTP(URL url) throws IOException {
        if (url == null)
            throw new IOException("URL nula");

        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response and its body even when the status check throws.
        try (Response response = getClienteOkHttp().newCall(request).execute()) {
            if (!response.isSuccessful())
                throw new IOException("Respuesta HTTP " + response.code() + " de " + url);
            // string() reads the entire body into memory, and a missing body becomes "".
            return response.body() != null ? response.body().string() : "";
        }
    }

    /**
     * synchronized, so two threads calling it at once cannot build two clients.
     */
    private static synchronized OkHttpClient getClienteOkHttp() {
        if (clienteOkHttp == null) {
            clienteOkHttp = new OkHttpClient.Builder()
                    .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                    .build();
        }
        return clienteOkHttp;
    }

    private static String hacerPeticion(URL url, String metodo, String sAuth, String sCuerpo) throws IOException {
        if (url == null)
            throw new IOException("URL nula");

        // openConnection does not connect yet, so the timeouts and method set next take effect
        // when the request is sent.
        HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
        try {
            conexion.setConnectTimeout(TIMEOUT);
            conexion.setReadTimeout(TIMEOUT);
            conexion.setRequestMethod(metodo);
            if (sAuth != null)
                conexion.setRequestProperty("Authorization", sAuth);

            if (sCuerpo != null) {
                byte[] cuerpo = sCuerpo.getBytes("UTF-8");
                conexion.setDoOutput(true);
                conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Declares the exact body length up front, so the body is streamed with a
                // Content-Length header instead of being buffered.
                conexion.setFixedLengthStreamingMode(cuerpo.length);
                try (OutputStream os = conexion.getOutputStream()) {
                    os.write(cuerpo);
                }
            }

            // Sends the request if it has not been sent and blocks for the status; a non-2xx code
            // throws before any body is read, so error bodies are never returned.
            int codigo = conexion.getResponseCode();
            if (codigo < 200 || codigo > 299)
                throw new IOException("Respuesta HTTP " + codigo + " de " + url);

            try (InputStream is = conexion.getInputStream()) {
                return leerTexto(is);
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            conexion.disconnect();
        }
    }

    private static String leerTexto(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        // Decoding happens once at the end, so a multi-byte character split across two 4096-byte
        // reads still decodes correctly.
        return bos.toString("UTF-8");
    }

    // clave1=valor1&clave2=valor2, codificado como formulario
    private static String codificarParametros(Map<String, String> mapParams) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // A null map yields an empty string, and a null value is sent as an empty one, so {k:
        // null} gives "k=".
        if (mapParams == null)
            return "";
        // Pairs follow the map's iteration order, so a LinkedHashMap keeps the caller's order.
        for (Map.Entry<String, String> entry : mapParams.entrySet()) {
            if (sb.length() != 0)
                sb.append("&");
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
