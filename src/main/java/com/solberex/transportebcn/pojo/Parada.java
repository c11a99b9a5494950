/*
 * Plain holder for one stop of any transport type, built in full by the long constructor or field
 * by field through the setters. Every field has a getter, and all but the coordinates also have
 * setters, so x and y can only be given through the full constructor and stay 0.0 otherwise.
 */
package com.solberex.transportebcn.pojo;

/**
 * Una parada de cualquier tipo (1 metro, 2 tram, 3 cercanías, 4 FGC, 5 bus). x es la longitud
 * e y la latitud.
 */
public class Parada {

    private long id;
    private int tipo;
    private String codigo;
    private String nombre;
    /**
     * All lines serving the stop, kept as a single string and not split here.
     */
    private String lineas;
    private boolean favorito;
    private String direccion;
    private String poblacion;
    private String tarifa;
    private String codigoExt;
    private String alias;
    /**
     * Longitude; a map position is built as (y, x), so x 2.17 with y 41.38 gives latitude 41.38
     * and longitude 2.17.
     */
    private double x;
    private double y;

    /**
     * Leaves every field at its default: null strings, false favorito and 0 numbers, including the
     * coordinates, which no setter can change later.
     */
    public Parada() {
    }

    /**
     * Argument order matches the fields, and x comes before y, so longitude is passed before
     * latitude.
     */
    public Parada(long id, int tipo, String codigo, String nombre, String lineas, boolean favorito, String direccion,
                  String poblacion, String tarifa, String codigoExt, String alias, double x, double y) {
        this.id = id;
        this.tipo = tipo;
        this.codigo = codigo;
        this.nombre = nombre;
        this.lineas = lineas;
        this.favorito = favorito;
        this.direccion = direccion;
        this.poblacion = poblacion;
        this.tarifa = tarifa;
        this.codigoExt = codigoExt;
        this.alias = alias;
        this.x = x;
        this.y = y;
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

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getLineas() {
        return lineas;
    }

    public void setLineas(String lineas) {
        this.lineas = lineas;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getPoblacion() {
        return poblacion;
    }

    public void setPoblacion(String poblacion) {
        this.poblacion = poblacion;
    }

    public String getTarifa() {
        return tarifa;
    }

    public void setTarifa(String tarifa) {
        this.tarifa = tarifa;
    }

    public String getCodigoExt() {
        return codigoExt;
    }

    public void setCodigoExt(String codigoExt) {
        this.codigoExt = codigoExt;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
