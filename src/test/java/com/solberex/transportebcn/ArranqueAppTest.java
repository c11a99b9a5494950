/*
 * Robolectric tests of the start-up path and the first-run privacy dialog. One test waits for the
 * launcher to load the data and start MainActivity, checks that both content tables have rows,
 * then accepts the dialog and expects the favourites screen and a stored acceptance. The other
 * starts MainActivity directly and picks configure, expecting the privacy screen and no
 * acceptance. After a pause and resume it picks exit and expects the activity to finish.
 * Robolectric gives each test fresh app state, so the dialog always appears.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.solberex.transportebcn.data.ParadaContract;
import com.solberex.transportebcn.privacidad.Privacidad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: launcher to main screen, and the first-run privacy prompt's three answers. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueAppTest {

    /**
     * Counts the rows the content provider returns for the URI, and the try block closes the
     * cursor.
     */
    private static int filas(Activity actividad, Uri uri) {
        try (Cursor cursor = actividad.getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    /** The prompt showing over the main screen, answered with the given button. */
    private static void responder(int boton) {
        // The most recently shown dialog is taken to be the privacy prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(boton).performClick();
        // Runs the work posted by the click, so its effects, such as a started activity or a
        // finish, are visible to the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void elLanzadorCargaLosDatosYAceptarMuestraFavoritos() throws Exception {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent siguiente = null;
        // Polls for up to 600 rounds, about 30 seconds, letting the launcher's background load
        // post its result to the main looper.
        for (int i = 0; i < 600 && siguiente == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            siguiente = shadowOf(init).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(init.isFinishing());
        // Both tables being non-empty shows that the launcher's load wrote through the provider
        // before it moved on.
        assertTrue(filas(init, ParadaContract.ParadaEntry.CONTENT_URI) > 0);
        assertTrue(filas(init, ParadaContract.LineaEntry.CONTENT_URI) > 0);

        // Built from the launcher's own intent, as in a real start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is loaded behind the prompt until it is accepted.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame));
        responder(R.id.dialogo_privacidad_aceptar);

        Fragment pantalla = main.getSupportFragmentManager().findFragmentById(R.id.main_content_frame);
        // Accepting puts the favourites fragment in the main frame.
        assertTrue(pantalla instanceof FavoritosFragment && pantalla.isVisible());
        assertTrue(Privacidad.estaAceptada(main));
    }

    @Test
    public void configurarAbrePrivacidadSinGuardarYSalirCierraLaApp() {
        // Started with no launcher intent, so the prompt is tested without the data load.
        ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controlador.get();
        shadowOf(Looper.getMainLooper()).idle();
        responder(R.id.dialogo_privacidad_preferencias);

        Intent abierta = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivacidadActivity.class.getName(), abierta.getComponent().getClassName());
        // Configure only opens the screen; acceptance is still not stored, and the main activity
        // stays open.
        assertFalse(Privacidad.estaAceptada(main));
        assertFalse(main.isFinishing());

        // Back from the privacy screen, the prompt asks again.
        controlador.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        responder(R.id.dialogo_privacidad_cancelar);
        // Exit finishes the activity without ever storing acceptance.
        assertTrue(main.isFinishing());
        assertFalse(Privacidad.estaAceptada(main));
    }
}
