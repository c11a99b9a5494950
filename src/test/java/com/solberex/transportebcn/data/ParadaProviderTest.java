/*
 * Exercises the app's content provider through the ContentResolver, using the ParadaEntry and
 * FavoritoEntry URIs. The first test checks that an item URI ending in a row id limits query,
 * update and delete to that one row, and is combined with any selection the caller passes. The
 * second checks favorites: a duplicate type and code is refused, rows sort by the orden column,
 * and each real change notifies observers.
 */
package com.solberex.transportebcn.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.solberex.transportebcn.data.ParadaContract.FavoritoEntry;
import com.solberex.transportebcn.data.ParadaContract.ParadaEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParadaProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void uriDeElementoSoloAfectaASuFila() {
        // Insert returns the new row's item URI, which is the table URI with the row id appended.
        Uri uno = resolver.insert(ParadaEntry.CONTENT_URI, parada("1279", "Pl Catalunya"));
        Uri dos = resolver.insert(ParadaEntry.CONTENT_URI, parada("1280", "Gran Via"));
        assertEquals(ContentUris.withAppendedId(ParadaEntry.CONTENT_URI, ContentUris.parseId(uno)), uno);

        try (Cursor c = resolver.query(dos, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("1280", c.getString(c.getColumnIndex("codigo")));
        }

        ContentValues cambio = new ContentValues();
        cambio.put("nombre", "Pg de Gràcia - Gran Via");
        // Updating through the item URI reports 1 affected row and leaves the other row unchanged.
        assertEquals(1, resolver.update(dos, cambio, null, null));
        assertEquals("Pl Catalunya", nombre(uno));
        assertEquals("Pg de Gràcia - Gran Via", nombre(dos));

        // La selección de la llamada se suma al _id de la URI
        try (Cursor c = resolver.query(dos, null, "tipo = ?", new String[]{"4"}, null)) {
            // Row dos has tipo 5, so the extra "tipo = 4" leaves 0 rows. The caller's selection is
            // therefore ANDed with the _id, not used in its place.
            assertEquals(0, c.getCount());
        }

        // Deleting through the first item URI removes one row, so only the second row remains in
        // the table.
        assertEquals(1, resolver.delete(uno, null, null));
        try (Cursor c = resolver.query(ParadaEntry.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void favoritosUnicosOrdenadosYAvisados() {
        final List<Uri> avisos = new ArrayList<>();
        // With notifyForDescendants set to true, notifications for item URIs under the favorites
        // URI are also received. Only the number of URIs collected is asserted.
        resolver.registerContentObserver(FavoritoEntry.CONTENT_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                avisos.add(uri);
            }
        });

        // The first insert of this type and code succeeds and returns a URI.
        assertTrue(resolver.insert(FavoritoEntry.CONTENT_URI, favorito(1, "126,326", "")) != null);
        resolver.insert(FavoritoEntry.CONTENT_URI, favorito(5, "1279", "1279 - Casa"));
        // La misma parada dos veces no se guarda (clave única tipo y codigo)
        assertNull(resolver.insert(FavoritoEntry.CONTENT_URI, favorito(1, "126,326", "")));

        // Orden guardado como lo hace FavoritosFragment
        ContentValues orden = new ContentValues();
        // favorito gives every row orden 99999. Setting 0 and 1 here makes the type 5 favorite
        // sort before the type 1 one, even though the sort order lists tipo second.
        orden.put("orden", 0);
        resolver.update(FavoritoEntry.CONTENT_URI, orden, "tipo = ? AND codigo = ?", new String[]{"5", "1279"});
        orden.put("orden", 1);
        resolver.update(FavoritoEntry.CONTENT_URI, orden, "tipo = ? AND codigo = ?", new String[]{"1", "126,326"});

        // Sorting is by orden first, so "1279 - Casa" with orden 0 comes before the type 1 row
        // with orden 1.
        try (Cursor c = resolver.query(FavoritoEntry.CONTENT_URI, null, null, null, "orden, tipo, alias ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("1279 - Casa", c.getString(c.getColumnIndex("alias")));
            c.moveToNext();
            assertEquals("126,326", c.getString(c.getColumnIndex("codigo")));
        }

        // The delete by selection removes exactly the one matching favorite.
        assertEquals(1, resolver.delete(FavoritoEntry.CONTENT_URI, "tipo = ? AND codigo = ?", new String[]{"5", "1279"}));

        // The main looper is run until idle so any notifications posted to it are delivered before
        // the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Dos altas, dos cambios de orden y una baja; el alta repetida no avisa
        assertEquals(5, avisos.size());
    }

    /**
     * This helper builds a type 5 stop with the given code and name and no other columns.
     */
    private static ContentValues parada(String codigo, String nombre) {
        ContentValues values = new ContentValues();
        values.put("tipo", 5);
        values.put("codigo", codigo);
        values.put("nombre", nombre);
        return values;
    }

    /**
     * This helper builds a full favorite row, always with orden 99999, idparada 1 and the same
     * name and lines. Only type, code and alias vary between calls.
     */
    private static ContentValues favorito(int tipo, String codigo, String alias) {
        ContentValues values = new ContentValues();
        values.put("tipo", tipo);
        values.put("codigo", codigo);
        values.put("orden", 99999);
        values.put("alias", alias);
        values.put("idparada", 1);
        values.put("nombre", "Catalunya");
        values.put("lineas", "L1,L3");
        return values;
    }

    /**
     * This helper returns the name from the first row behind the URI.
     */
    private String nombre(Uri uri) {
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex("nombre"));
        }
    }
}
