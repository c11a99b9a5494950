/*
 * Plain holder for one transit line, with setters only for its identifying fields. The stop list
 * and the two route polylines are fixed at construction; the no-argument constructor leaves them
 * null, and nothing in the class reads or splits them.
 */
package com.solberex.transportebcn.pojo;

/**
 * Una línea. paradas lista los códigos de sus paradas separados por comas; los recorridos van
 * codificados como polilínea de Google.
 */
public class Linea {

    /**
     * Row id, 0 after the no-argument constructor until setId is called.
     */
    private long id;
    private int tipo;
    private String codigo;
    private String poblacion;
    private String nombre;
    /**
     * Stored unsplit as one string, e.g. "101,102,103".
     */
    private String paradas;
    private String recorridoIda;
    /**
     * Each direction is a separate encoded polyline, and either one is null after the no-argument
     * constructor.
     */
    private String recorridoVuelta;

    public Linea() {
    }

    public Linea(long id, int tipo, String codigo, String poblacion, String nombre, String paradas,
                 String recorridoIda, String recorridoVuelta) {
        this.id = id;
        this.tipo = tipo;
        this.codigo = codigo;
        this.poblacion = poblacion;
        this.nombre = nombre;
        this.paradas = paradas;
        this.recorridoIda = recorridoIda;
        this.recorridoVuelta = recorridoVuelta;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getParadas() {
        return paradas;
    }

    public String getRecorridoIda() {
        return recorridoIda;
    }

    public String getRecorridoVuelta() {
        return recorridoVuelta;
    }
}
