/*
 * Holds only constants shared by the provider, the helper that builds the tables and the code that
 * queries them. A wrong name here breaks every side at once.
 */
package com.solberex.transportebcn.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Tablas y URIs del ParadaProvider. Las columnas se llaman como las leen y escriben BDUtils, los
 * cursores de las pantallas y CargadorBDFichero.
 */
public class ParadaContract {

    /**
     * ParadaProvider registers its URIs under this same authority, and ContentResolver routes
     * content URIs to the provider that declares it.
     */
    public static final String CONTENT_AUTHORITY = "com.solberex.transportebcn";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Private, so the class is never instantiated.
     */
    private ParadaContract() {
    }

    // Paradas de los cinco tipos, únicas por tipo y codigo
    public static final class ParadaEntry implements BaseColumns {
        /**
         * The table name is also the URI path segment the provider matches, as in /paradas.
         */
        public static final String TABLE_NAME = "paradas";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final String COLUMN_TIPO = "tipo";
        public static final String COLUMN_CODIGO = "codigo";
        public static final String COLUMN_NOMBRE = "nombre";
        public static final String COLUMN_LINEAS = "lineas";
        public static final String COLUMN_DIRECCION = "direccion";
        public static final String COLUMN_POBLACION = "poblacion";
        public static final String COLUMN_TARIFA = "tarifa";
        public static final String COLUMN_CODIGOE = "codigoe";
        public static final String COLUMN_X = "x";
        public static final String COLUMN_Y = "y";
    }

    // Líneas, únicas por tipo, codigo y poblacion
    public static final class LineaEntry implements BaseColumns {
        /**
         * Singular, unlike the other tables, so URIs for lines end in /linea.
         */
        public static final String TABLE_NAME = "linea";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final String COLUMN_TIPO = "tipo";
        public static final String COLUMN_CODIGO = "codigo";
        public static final String COLUMN_POBLACION = "poblacion";
        public static final String COLUMN_NOMBRE = "nombre";
        /**
         * A TEXT column of the lines table, separate from the paradas table.
         */
        public static final String COLUMN_PARADAS = "paradas";
        public static final String COLUMN_RECORRIDO_IDA = "recorridoIda";
        public static final String COLUMN_RECORRIDO_VUELTA = "recorridoVuelta";
    }

    // Paradas favoritas del usuario, únicas por tipo y codigo
    public static final class FavoritoEntry implements BaseColumns {
        /**
         * As in the other entries, _ID comes from BaseColumns and is the _id column that element
         * URIs such as /favoritos/3 select on.
         */
        public static final String TABLE_NAME = "favoritos";
        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();

        public static final String COLUMN_TIPO = "tipo";
        public static final String COLUMN_CODIGO = "codigo";
        public static final String COLUMN_ORDEN = "orden";
        public static final String COLUMN_ALIAS = "alias";
        public static final String COLUMN_IDPARADA = "idparada";
        public static final String COLUMN_NOMBRE = "nombre";
        public static final String COLUMN_LINEAS = "lineas";
    }
}
