/*
 * Robolectric tests of the plans, contact and privacy screens, each driven by tapping entries and
 * reading the intent the tap starts. tocar clicks the first child of a ripple entry, runs the
 * looper and returns the next started intent, or null if none. Plan intents are fed to
 * PlanoActivity to check its title, colour and the file its web view loads, and contact intents
 * are checked for their action and data. Privacy is opened from MainActivity's drawer after the
 * privacy preference is stored and ads are initialised. Its links and the consent switch are then
 * checked against AdUtils and a fresh screen.
 */
package com.solberex.transportebcn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.ads.consent.ConsentStatus;
import com.google.android.material.navigation.NavigationView;
import com.solberex.transportebcn.utils.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plans, contact and privacy screens. */
@RunWith(RobolectricTestRunner.class)
public class PlanoContactoPrivacidadTest {

    /** A tap on a ripple entry (MaterialRippleLayout hands its click listener to its child). */
    private static Intent tocar(Activity actividad, View entrada) {
        ((ViewGroup) entrada).getChildAt(0).performClick();
        // Idling runs anything the click posts before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(actividad).getNextStartedActivity();
    }

    @Test
    public void cadaEntradaAbreSuPlanoConSuTituloYColor() {
        // A bare FragmentActivity hosts PlanoFragment alone. commitNow adds it synchronously, so
        // its view exists for the lookups below.
        FragmentActivity menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PlanoFragment fragment = new PlanoFragment();
        menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Each row holds the entry id, expected title string, plan drawable and toolbar colour.
        int[][] planos = {
                {R.id.plano_metro_e, R.string.plano_metro_e, R.drawable.plano_metro_esquematico, R.color.colorMetro},
                {R.id.plano_cercanias_e, R.string.plano_cercanias_e, R.drawable.plano_cercanias_esquematico, R.color.colorCercanias},
                {R.id.plano_bus_e, R.string.plano_bus_e, R.drawable.plano_bus_esquematico, R.color.colorBusU},
                {R.id.plano_fgc_e, R.string.plano_fgc_e, R.drawable.plano_fgc_esquematico, R.color.colorFGC}};
        for (int[] plano : planos) {
            Intent intent = tocar(menu, fragment.getView().findViewById(plano[0]));
            // The captured intent builds PlanoActivity, so the screen gets the same extras the tap
            // put in.
            Activity pantalla = Robolectric.buildActivity(PlanoActivity.class, intent).setup().get();

            Toolbar barra = pantalla.findViewById(R.id.plano_appbar);
            assertEquals(pantalla.getString(plano[1]), barra.getTitle());
            assertEquals(pantalla.getColor(plano[3]), ((ColorDrawable) barra.getBackground()).getColor());
            // The web view loads the packaged image file under its own name.
            TypedValue fichero = new TypedValue();
            pantalla.getResources().getValue(plano[2], fichero, true);
            assertEquals("file:///android_" + fichero.string,
                    shadowOf(pantalla.<android.webkit.WebView>findViewById(R.id.plano_imagen)).getLastLoadedUrl());
        }
    }

    @Test
    public void contactoAbreLasWebsYElCorreo() {
        Activity contacto = Robolectric.buildActivity(ContactoActivity.class).setup().get();
        // Pairs of entry id and the string resource holding the URL that entry must open with
        // ACTION_VIEW.
        int[][] webs = {{R.id.contacto_tmb, R.string.url_tmb}, {R.id.contacto_cercanias, R.string.url_cercanias},
                {R.id.contacto_fgc, R.string.url_fgc}, {R.id.contacto_tram, R.string.url_tram}};
        for (int[] web : webs) {
            Intent intent = tocar(contacto, contacto.findViewById(web[0]));
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.parse(contacto.getString(web[1])), intent.getData());
        }

        // The mail goes through a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent selector = tocar(contacto, contacto.findViewById(R.id.contacto_correo));
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, correo.getAction());
        String[] para = correo.getStringArrayExtra(Intent.EXTRA_EMAIL);
        assertEquals(1, para.length);
        // Only a single recipient containing an @ is required; the address itself is not pinned.
        assertTrue(para[0].contains("@"));
    }

    @Test
    public void privacidadDesdeElMenuGuardaElConsentimiento() {
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean(ctx.getString(R.string.pref_privacidad_key), true).commit();
        // As the launcher does: the ads and the consent status start before any screen.
        AdUtils.inicializarAnuncios(ctx);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what MainActivity posts during startup before the drawer is used.
        shadowOf(Looper.getMainLooper()).idle();
        ((NavigationView) main.findViewById(R.id.main_navview)).getMenu().performIdentifierAction(R.id.menu_priacidad, 0);
        // The drawer entry starts PrivacidadActivity, and this intent is reused to build it.
        Intent intent = shadowOf(main).getNextStartedActivity();

        Activity privacidad = Robolectric.buildActivity(PrivacidadActivity.class, intent).setup().get();
        // The consent stand-in places the user in the EEA: the card shows.
        assertEquals(View.VISIBLE, privacidad.findViewById(R.id.privacidad_consentimiento_card).getVisibility());
        privacidad.findViewById(R.id.privacidad_privacidad).performClick();
        // Each link opens its string resource as the intent's data.
        assertEquals(Uri.parse(ctx.getString(R.string.link_privacidad)), shadowOf(privacidad).getNextStartedActivity().getData());
        privacidad.findViewById(R.id.privacidad_servicio).performClick();
        assertEquals(Uri.parse(ctx.getString(R.string.link_terminos_servicio)), shadowOf(privacidad).getNextStartedActivity().getData());

        // Each tap stores the switch's state; the screen opened again shows it.
        Switch consentimiento = privacidad.findViewById(R.id.privacidad_consentimiento);
        // Two taps cover both directions of the switch. After each tap, the consent status in
        // AdUtils must match the checked state, and a new PrivacidadActivity built without the
        // drawer's intent must show it too.
        for (int i = 0; i < 2; i++) {
            consentimiento.performClick();
            boolean activado = consentimiento.isChecked();
            assertEquals(activado ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED, AdUtils.getConsentimiento());
            Activity otra = Robolectric.buildActivity(PrivacidadActivity.class).setup().get();
            assertEquals(activado, ((Switch) otra.findViewById(R.id.privacidad_consentimiento)).isChecked());
        }
    }
}
