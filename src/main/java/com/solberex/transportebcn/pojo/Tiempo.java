package com.solberex.transportebcn.pojo;

/**
 * Arrival data for one line and direction. It holds either up to three upcoming times with
 * distance and vía (TIPO_TIEMPO) or a frequency (TIPO_FRECUENCIA).
 */
public class Tiempo implements Comparable<Tiempo> {

    public final static int TIPO_TIEMPO = 1;
    public final static int TIPO_FRECUENCIA = 2;
    /**
     * Marks an empty slot. It sorts after any real time, and the difference between 0 and this
     * value still fits in an int.
     */
    public final static int INFINITO = 999999999;

    private int tipo;
    private int tipoTransporte;
    private String linea;
    private String direccion;
    private int tiempoProximo;
    private int tiempoSiguiente;
    private int tiempoUltimo;
    private int distanciaProximo;
    private int distanciaSiguiente;
    private int distanciaUltimo;
    private String viaProximo;
    private String viaSiguiente;
    private String viaUltimo;
    private int frecuencia;

    /**
     * Constructor de la clase Tiempo
     *
     * @param tipoTransporte   1. Metro TMB, 2. Tram, 3. Cercanías, 4. FGC, 5. Bus
     * @param linea            Línea de la parada y servicio
     * @param direccion        Dirección para el transporte
     * @param tiempoProximo    1º tiempo en minutos que tardará en llegar el siguiente
     * @param distanciaProximo Distancia en metros al punto 0 desde el 1º transporte
     * @param viaProximo       Vía en la que llegará el siguiente
     */
    public Tiempo(int tipoTransporte, String linea, String direccion, int tiempoProximo, int distanciaProximo, String viaProximo) {
        this.tipo = TIPO_TIEMPO;
        this.tipoTransporte = tipoTransporte;
        this.linea = linea;
        this.direccion = direccion;
        // A negative input means no data and becomes INFINITO, so addTiempo treats the slot as
        // free.
        if (tiempoProximo >= 0) {
            this.tiempoProximo = tiempoProximo;
        } else {
            this.tiempoProximo = INFINITO;
        }
        this.tiempoSiguiente = INFINITO;
        this.tiempoUltimo = INFINITO;
        if (distanciaProximo >= 0) {
            this.distanciaProximo = distanciaProximo;
        } else {
            this.distanciaProximo = INFINITO;
        }
        this.distanciaSiguiente = INFINITO;
        this.distanciaUltimo = INFINITO;
        this.viaProximo = viaProximo;
    }

    /**
     * Constructor de la clase Tiempo
     *
     * @param tipoTransporte 1. Metro TMB, 2. Tram, 3. Cercanías, 4. FGC, 5. Bus
     * @param linea          Línea de la parada y servicio
     * @param direccion      Dirección para el transporte
     * @param frecuencia     Frecuencia del transporte
     */
    public Tiempo(int tipoTransporte, String linea, String direccion, int frecuencia) {
        // Times and distances stay 0 here, not INFINITO. compareTo therefore puts frequency
        // entries before any timed entry whose first time is above 0.
        this.tipo = TIPO_FRECUENCIA;
        this.tipoTransporte = tipoTransporte;
        this.linea = linea;
        this.direccion = direccion;
        this.frecuencia = frecuencia;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getTipoTransporte() {
        return tipoTransporte;
    }

    public void setTipoTransporte(int tipoTransporte) {
        this.tipoTransporte = tipoTransporte;
    }

    public String getLinea() {
        return linea;
    }

    public void setLinea(String linea) {
        this.linea = linea;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getTiempoProximo() {
        return tiempoProximo;
    }

    public void setTiempoProximo(int tiempoProximo) {
        this.tiempoProximo = tiempoProximo;
    }

    public int getTiempoSiguiente() {
        return tiempoSiguiente;
    }

    public void setTiempoSiguiente(int tiempoSiguiente) {
        this.tiempoSiguiente = tiempoSiguiente;
    }

    public int getTiempoUltimo() {
        return tiempoUltimo;
    }

    public void setTiempoUltimo(int tiempoUltimo) {
        this.tiempoUltimo = tiempoUltimo;
    }

    public int getDistanciaProximo() {
        return distanciaProximo;
    }

    public void setDistanciaProximo(int distanciaProximo) {
        this.distanciaProximo = distanciaProximo;
    }

    public int getDistanciaSiguiente() {
        return distanciaSiguiente;
    }

    public void setDistanciaSiguiente(int distanciaSiguiente) {
        this.distanciaSiguiente = distanciaSiguiente;
    }

    public int getDistanciaUltimo() {
        return distanciaUltimo;
    }

    public void setDistanciaUltimo(int distanciaUltimo) {
        this.distanciaUltimo = distanciaUltimo;
    }

    public String getViaProximo() {
        return viaProximo;
    }

    public void setViaProximo(String viaProximo) {
        this.viaProximo = viaProximo;
    }

    public String getViaSiguiente() {
        return viaSiguiente;
    }

    public void setViaSiguiente(String viaSiguiente) {
        this.viaSiguiente = viaSiguiente;
    }

    public String getViaUltimo() {
        return viaUltimo;
    }

    public void setViaUltimo(String viaUltimo) {
        this.viaUltimo = viaUltimo;
    }

    public int getFrecuencia() {
        return frecuencia;
    }

    public void setFrecuencia(int frecuencia) {
        this.frecuencia = frecuencia;
    }

    /**
     * Método para añadir un nuevo tiempo. Si el tiempo es el mínimo de los tres
     * se añade como proximo y el 1º pasa a siguiente y éste a último.
     * Si el tiempo es mayor al proximo pero menor al siguiente, se cambia el último y
     * el valor de siguiente se mueve como último.
     * Si el tiempo es el mayor y menor al último deja éste como último.
     *
     * @param tiempoProximo1 tiempo a añadir en la lectura actual
     * @param distancia1     distancia de la lectura actual
     * @param via1           Vía en la que llegará la siguiente lectura
     */
    public void addTiempo(int tiempoProximo1, int distancia1, String via1) {
        // Keeps the three slots in ascending time order, and distance and vía move with their
        // time. For example, slots 3, 8, INFINITO plus 5 give 3, 5, 8. Adding 1 then gives 1, 3,
        // 5, and 8 is dropped.
        if (tiempoProximo1 < this.tiempoProximo) {
            tiempoUltimo = tiempoSiguiente;
            tiempoSiguiente = this.tiempoProximo;
            tiempoProximo = tiempoProximo1;

            distanciaUltimo = distanciaSiguiente;
            distanciaSiguiente = distanciaProximo;
            distanciaProximo = distancia1;

            viaUltimo = viaSiguiente;
            viaSiguiente = viaProximo;
            viaProximo = via1;

        } else if (tiempoProximo1 < tiempoSiguiente) {
            tiempoUltimo = tiempoSiguiente;
            tiempoSiguiente = tiempoProximo1;
            distanciaUltimo = distanciaSiguiente;
            distanciaSiguiente = distancia1;
            viaUltimo = viaSiguiente;
            viaSiguiente = via1;

        } else if (tiempoProximo1 < tiempoUltimo) {
            tiempoUltimo = tiempoProximo1;
            distanciaUltimo = distancia1;
            viaUltimo = via1;
        }
    }

    /**
     * Same as addTiempo, then empties the last slot if it exceeds tiempoMaximo. For example, a
     * maximum of 30 with slots 4, 12, 35 leaves 4, 12, INFINITO. Only the last slot is checked.
     */
    public void addTiempo(int tiempoProximo1, int distancia1, String via1, int tiempoMaximo) {
        addTiempo(tiempoProximo1, distancia1, via1);

        if (tiempoUltimo > tiempoMaximo) {
            tiempoUltimo = INFINITO;
        }
    }

    @Override
    public int compareTo(Tiempo o) {

        // Orders by the first time, then by the second.
        if (this.tiempoProximo != o.getTiempoProximo()) {
            return this.tiempoProximo - o.getTiempoProximo();
        } else {
            if (this.tiempoSiguiente != o.getTiempoSiguiente()) {
                return this.tiempoSiguiente - o.getTiempoSiguiente();
            } else {
                // Ties return 1, never 0, so compare(a, b) and compare(b, a) both return 1, and a
                // TreeSet keeps both entries.
                return 1;
            }
        }
    }
}
