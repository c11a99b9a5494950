/*
 * SQLiteOpenHelper runs onCreate once, when the database file does not exist yet, and builds the
 * three tables there. After that only a higher DATABASE_VERSION would lead to onUpgrade.
 */
package com.solberex.transportebcn.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solberex.transportebcn.data.ParadaContract.FavoritoEntry;
import com.solberex.transportebcn.data.ParadaContract.LineaEntry;
import com.solberex.transportebcn.data.ParadaContract.ParadaEntry;

/**
 * Base de datos de paradas, líneas y favoritos. Las claves únicas hacen que un insert repetido
 * devuelva -1 en lugar de duplicar la fila (BDUtils.bulkInsert cuenta con ello).
 */
public class ParadaDbHelper extends SQLiteOpenHelper {

    /**
     * The file name in the app's database directory; changing it starts an empty database.
     */
    private static final String DATABASE_NAME = "transportebcn.db";
    /**
     * Raising this number makes the next open call onUpgrade, which leaves the existing tables as
     * they are.
     */
    private static final int DATABASE_VERSION = 1;

    public ParadaDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _id values from being reused after deletes.
        db.execSQL("CREATE TABLE " + ParadaEntry.TABLE_NAME + " ("
                + ParadaEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ParadaEntry.COLUMN_TIPO + " INTEGER NOT NULL, "
                + ParadaEntry.COLUMN_CODIGO + " TEXT NOT NULL, "
                + ParadaEntry.COLUMN_NOMBRE + " TEXT, "
                + ParadaEntry.COLUMN_LINEAS + " TEXT, "
                + ParadaEntry.COLUMN_DIRECCION + " TEXT, "
                + ParadaEntry.COLUMN_POBLACION + " TEXT, "
                + ParadaEntry.COLUMN_TARIFA + " TEXT, "
                + ParadaEntry.COLUMN_CODIGOE + " TEXT, "
                + ParadaEntry.COLUMN_X + " REAL, "
                + ParadaEntry.COLUMN_Y + " REAL, "
                + "UNIQUE (" + ParadaEntry.COLUMN_TIPO + ", " + ParadaEntry.COLUMN_CODIGO + "))");

        // poblacion is NOT NULL because SQLite treats NULLs as distinct in a UNIQUE key, so a null
        // poblacion would let the same tipo and codigo repeat.
        db.execSQL("CREATE TABLE " + LineaEntry.TABLE_NAME + " ("
                + LineaEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LineaEntry.COLUMN_TIPO + " INTEGER NOT NULL, "
                + LineaEntry.COLUMN_CODIGO + " TEXT NOT NULL, "
                + LineaEntry.COLUMN_POBLACION + " TEXT NOT NULL, "
                + LineaEntry.COLUMN_NOMBRE + " TEXT, "
                + LineaEntry.COLUMN_PARADAS + " TEXT, "
                + LineaEntry.COLUMN_RECORRIDO_IDA + " TEXT, "
                + LineaEntry.COLUMN_RECORRIDO_VUELTA + " TEXT, "
                + "UNIQUE (" + LineaEntry.COLUMN_TIPO + ", " + LineaEntry.COLUMN_CODIGO + ", "
                + LineaEntry.COLUMN_POBLACION + "))");

        // orden and idparada are plain integers with no reference to the other tables, so nothing
        // here keeps them in step with paradas.
        db.execSQL("CREATE TABLE " + FavoritoEntry.TABLE_NAME + " ("
                + FavoritoEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FavoritoEntry.COLUMN_TIPO + " INTEGER NOT NULL, "
                + FavoritoEntry.COLUMN_CODIGO + " TEXT NOT NULL, "
                + FavoritoEntry.COLUMN_ORDEN + " INTEGER, "
                + FavoritoEntry.COLUMN_ALIAS + " TEXT, "
                + FavoritoEntry.COLUMN_IDPARADA + " INTEGER, "
                + FavoritoEntry.COLUMN_NOMBRE + " TEXT, "
                + FavoritoEntry.COLUMN_LINEAS + " TEXT, "
                + "UNIQUE (" + FavoritoEntry.COLUMN_TIPO + ", " + FavoritoEntry.COLUMN_CODIGO + "))");
    }

    /**
     * Any table change therefore needs code here as well as a new DATABASE_VERSION; without it an
     * upgraded install keeps the old columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Sólo hay una versión del esquema; los datos se sincronizan con CargadorBDFichero.actualizar
    }
}
