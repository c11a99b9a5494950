/*
 * Robolectric run that drives the real start-up flow and reports what the screens show. It starts
 * the ServidorTiempos time server and points QueryUtils at it through the system property. It then
 * launches InitActivity, waits for the activity that one starts, and builds MainActivity from that
 * intent. If the privacy dialog is up, it presses the button named by the privacidad property and
 * reports whether another activity opens or the app finishes. Each screen is printed as text and
 * saved as a PNG, and the server is stopped even when a step fails.
 */
package com.solberex.transportebcn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberex.transportebcn.servidor.ServidorTiempos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -q test -Parrancar): runs the app as a user starts it. The
 * replacement server answers the arrival times; the launcher loads the data and opens the main
 * screen; what the screen shows is printed and drawn to target/pantalla-*.png. The privacy prompt
 * of a fresh install is answered with accept (-Dprivacidad=configurar or salir for the others).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        // Set before any activity is built, so every URL made by createUrl already points at that
        // server.
        System.setProperty("transportebcn.servidor", ServidorTiempos.iniciar(0));
        try {
            // Only the launcher runs here, and its background load must finish before MainActivity
            // is built.
            Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
            Intent siguiente = esperarActividad(init);
            System.out.println("== InitActivity abre " + siguiente.getComponent().getShortClassName());

            // visible() attaches the window so the views are laid out with real sizes; without it
            // the decor view measures 0 and the screenshot bitmap cannot be created.
            Activity main = Robolectric.buildActivity(MainActivity.class, siguiente).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();
            mostrar(main, "1-inicio");

            Dialog prompt = ShadowDialog.getLatestDialog();
            if (prompt != null && prompt.isShowing()) {
                String respuesta = System.getProperty("privacidad", "aceptar");
                // Any value other than configurar or salir falls back to the accept button.
                int boton = respuesta.equals("configurar") ? R.id.dialogo_privacidad_preferencias
                        : respuesta.equals("salir") ? R.id.dialogo_privacidad_cancelar : R.id.dialogo_privacidad_aceptar;
                System.out.println("== Privacidad: " + respuesta);
                prompt.findViewById(boton).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Checked after idling, so an activity started by the click handler is already
                // recorded.
                Intent abierta = shadowOf(main).getNextStartedActivity();
                if (abierta != null)
                    System.out.println("== Se abre " + abierta.getComponent().getShortClassName());
                // The exit answer finishes the activity, so no second screenshot is taken.
                if (main.isFinishing())
                    System.out.println("== La app se cierra");
                else
                    mostrar(main, "2-" + respuesta);
            }
        } finally {
            ServidorTiempos.parar();
        }
    }

    // The launcher loads the data on a background thread, then starts the next activity.
    private static Intent esperarActividad(Activity actividad) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 seconds, before giving up; each round first runs the
        // main-looper work the background thread has posted.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(actividad).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(50);
        }
        throw new AssertionError("El lanzador no abre ninguna pantalla");
    }

    private static void mostrar(Activity actividad, String nombre) throws Exception {
        System.out.println("== Pantalla " + nombre + ": " + actividad.getTitle());
        View raiz = actividad.getWindow().getDecorView();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        volcar(raiz, "  ");
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("  -- diálogo:");
            volcar(dialogo.getWindow().getDecorView(), "    ");
        }
        Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(bitmap));
        if (dialogo != null && dialogo.isShowing()) {
            View vista = dialogo.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // The dialog's window is drawn on its own, centred over the screen; a 720×1280 screen
            // and a 600×400 dialog give a shift of (60, 440).
            canvas.translate((raiz.getWidth() - vista.getWidth()) / 2f, (raiz.getHeight() - vista.getHeight()) / 2f);
            vista.draw(canvas);
        }
        // The path is relative to the working directory, so the file lands in target when the run
        // starts from the module root.
        File fichero = new File("target/pantalla-" + nombre + ".png");
        try (FileOutputStream salida = new FileOutputStream(fichero)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("  (captura: " + fichero.getPath() + ")");
    }

    // Prints the visible texts and image descriptions of a view tree, one a line.
    private static void volcar(View vista, String sangria) {
        // A view that is invisible or gone hides its whole subtree, so its children are skipped
        // too.
        if (vista.getVisibility() != View.VISIBLE)
            return;
        // Buttons are TextViews, so their labels print here, and a view that matches both checks
        // is handled by the first only.
        if (vista instanceof TextView && ((TextView) vista).getText().length() > 0)
            System.out.println(sangria + ((TextView) vista).getText());
        else if (vista instanceof ImageView && vista.getContentDescription() != null)
            System.out.println(sangria + "[" + vista.getContentDescription() + "]");
        // Children print with the same indent, so the output is flat rather than nested.
        if (vista instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
                volcar(((ViewGroup) vista).getChildAt(i), sangria);
    }
}
