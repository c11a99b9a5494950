/*
 * Uses the JDK's com.sun.net.httpserver to answer every request under the single "/" context. The
 * handler copies the method, URI, Authorization and Content-Type headers and the body of the
 * request into public volatile fields. It then replies with whatever codigoRespuesta and
 * cuerpoRespuesta hold at that moment. Tests set the reply fields before making a request and read
 * the recorded fields after the call returns.
 */
package com.solberex.transportebcn.utils;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Servidor HTTP mínimo para los tests (127.0.0.1, puerto libre): responde a todo con el código y
 * el cuerpo fijados y guarda la última petición recibida.
 */
public class ServidorPrueba {

    private final HttpServer servidor;

    /**
     * These fields are volatile because the handler reads and writes them on a server thread,
     * while the test thread sets and checks them.
     */
    public volatile int codigoRespuesta = 200;
    public volatile String cuerpoRespuesta = "";

    public volatile String metodo;
    public volatile String uri;
    public volatile String autorizacion;
    public volatile String tipoContenido;
    public volatile String cuerpo;

    public ServidorPrueba() throws IOException {
        // Port 0 lets the system pick a free port, and the real port is then read in base(). A
        // backlog of 0 leaves the queue size to the system default.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", intercambio -> {
            metodo = intercambio.getRequestMethod();
            uri = intercambio.getRequestURI().toString();
            autorizacion = intercambio.getRequestHeaders().getFirst("Authorization");
            tipoContenido = intercambio.getRequestHeaders().getFirst("Content-Type");
            // The request body is read completely before the reply is sent.
            cuerpo = leer(intercambio.getRequestBody());
            byte[] respuesta = cuerpoRespuesta.getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body. An empty cuerpoRespuesta therefore
            // sends headers only, and anything else is sent with a fixed length.
            intercambio.sendResponseHeaders(codigoRespuesta, respuesta.length == 0 ? -1 : respuesta.length);
            try (OutputStream os = intercambio.getResponseBody()) {
                os.write(respuesta);
            }
        });
        servidor.start();
    }

    // Base para el ajuste transportebcn.servidor
    public String base() {
        // The port comes from the bound address, not from the 0 that was requested.
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    /**
     * This flag makes parar safe to call more than once: a test may stop the server and tearDown
     * stops it again.
     */
    private boolean parado;

    public synchronized void parar() {
        if (!parado)
            servidor.stop(0);
        parado = true;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1, then decodes the bytes as UTF-8.
     */
    private static String leer(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) != -1) {
            bos.write(buffer, 0, count);
        }
        return bos.toString("UTF-8");
    }
}
