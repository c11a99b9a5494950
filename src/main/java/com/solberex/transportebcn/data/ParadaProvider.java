/*
 * Every call maps the URI to a code, and from the code gets the table and whether the URI names
 * one row. For a row URI it adds an _id test in front of the caller's selection before going to
 * SQLite through ParadaDbHelper. Writes notify the URI only when something changed. query
 * registers that URI on the cursor, which is how open CursorLoaders learn to reload.
 */
package com.solberex.transportebcn.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.solberex.transportebcn.data.ParadaContract.FavoritoEntry;
import com.solberex.transportebcn.data.ParadaContract.LineaEntry;
import com.solberex.transportebcn.data.ParadaContract.ParadaEntry;

/**
 * Proveedor de paradas, líneas y favoritos: content://com.solberex.transportebcn/{paradas, linea,
 * favoritos} y sus elementos /#. Cada cambio se notifica para que los CursorLoader recarguen.
 */
public class ParadaProvider extends ContentProvider {

    /**
     * The hundreds digit picks the table (1 paradas, 2 linea, 3 favoritos) and units of 1 mark a
     * single row; esElemento and tabla depend on this layout, so 201 is one line.
     */
    private static final int PARADAS = 100;
    private static final int PARADA_ID = 101;
    private static final int LINEAS = 200;
    private static final int LINEA_ID = 201;
    private static final int FAVORITOS = 300;
    private static final int FAVORITO_ID = 301;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String autoridad = ParadaContract.CONTENT_AUTHORITY;
        sUriMatcher.addURI(autoridad, ParadaEntry.TABLE_NAME, PARADAS);
        sUriMatcher.addURI(autoridad, ParadaEntry.TABLE_NAME + "/#", PARADA_ID);
        sUriMatcher.addURI(autoridad, LineaEntry.TABLE_NAME, LINEAS);
        sUriMatcher.addURI(autoridad, LineaEntry.TABLE_NAME + "/#", LINEA_ID);
        sUriMatcher.addURI(autoridad, FavoritoEntry.TABLE_NAME, FAVORITOS);
        sUriMatcher.addURI(autoridad, FavoritoEntry.TABLE_NAME + "/#", FAVORITO_ID);
    }

    private ParadaDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the database; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        mDbHelper = new ParadaDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = match(uri);
        if (esElemento(match)) {
            // Selection and arguments change together, with the _id placeholder first in both.
            selection = seleccionId(selection);
            selectionArgs = argumentosId(uri, selectionArgs);
        }

        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor = db.query(tabla(match), projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the request URI lets a later notifyChange from insert, update or delete
        // reach the loader holding this cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (esElemento(match)) {
            // A row URI already fixes the _id, so inserting into one is refused.
            throw new IllegalArgumentException("Insert no admitido en " + uri);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // -1 si la fila ya existe (clave única) o no se pudo escribir
        long id = db.insert(tabla(match), null, values);
        if (id == -1) {
            // On -1 nothing is notified and the caller gets null, which is how a repeated row
            // shows up.
            return null;
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (esElemento(match)) {
            selection = seleccionId(selection);
            selectionArgs = argumentosId(uri, selectionArgs);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // With a null selection on a table URI every row is updated; the same holds for delete.
        int filas = db.update(tabla(match), values, selection, selectionArgs);
        if (filas != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return filas;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        if (esElemento(match)) {
            selection = seleccionId(selection);
            selectionArgs = argumentosId(uri, selectionArgs);
        }

        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int filas = db.delete(tabla(match), selection, selectionArgs);
        if (filas != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return filas;
    }

    @Override
    public String getType(Uri uri) {
        int match = match(uri);
        // For /linea this gives vnd.android.cursor.dir/com.solberex.transportebcn.linea; /linea/5
        // gives the item type with the same suffix.
        String tipo = esElemento(match) ? ContentResolver.CURSOR_ITEM_BASE_TYPE : ContentResolver.CURSOR_DIR_BASE_TYPE;
        return tipo + "/" + ParadaContract.CONTENT_AUTHORITY + "." + tabla(match);
    }

    private static int match(Uri uri) {
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            // Unknown URIs fail here, before any database is opened.
            throw new IllegalArgumentException("URI desconocida: " + uri);
        }
        return match;
    }

    private static boolean esElemento(int match) {
        return match % 100 == 1;
    }

    private static String tabla(int match) {
        switch (match / 100) {
            case 1:
                return ParadaEntry.TABLE_NAME;
            case 2:
                return LineaEntry.TABLE_NAME;
            default:
                // Only codes 3xx reach this branch, because match rejects anything not registered
                // above.
                return FavoritoEntry.TABLE_NAME;
        }
    }

    // En una URI de elemento, el _id se añade a la selección que traiga la llamada
    private static String seleccionId(String selection) {
        String porId = BaseColumns._ID + " = ?";
        // The caller's selection is wrapped in parentheses so that an OR inside it cannot escape
        // the _id test.
        return TextUtils.isEmpty(selection) ? porId : porId + " AND (" + selection + ")";
    }

    private static String[] argumentosId(Uri uri, String[] selectionArgs) {
        // The # pattern guarantees the last segment is a number, so parseId does not fail here.
        String id = String.valueOf(ContentUris.parseId(uri));
        if (selectionArgs == null || selectionArgs.length == 0) {
            return new String[]{id};
        }
        String[] args = new String[selectionArgs.length + 1];
        args[0] = id;
        System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        // Example: /paradas/7 with selection tipo = ? and args {"1"} becomes _id = ? AND (tipo =
        // ?) with args {"7", "1"}.
        return args;
    }
}
