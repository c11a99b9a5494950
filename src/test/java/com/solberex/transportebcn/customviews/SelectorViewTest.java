/*
 * Checks SelectorView built from the menu_main_tabs menu, with multiple selection turned on
 * through XML attributes. The listener records every callback in avisos as "id:seleccion". This
 * lets each test assert both the selected state of each option view and the exact order of
 * notifications. One test covers multiple mode, where a tap toggles only its own option; the other
 * switches to single mode with setModoMultiple(false).
 */
package com.solberex.transportebcn.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.solberex.transportebcn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectorViewTest {

    /**
     * These are the five option ids the menu provides. The tests loop over them to check the state
     * of every option.
     */
    private static final int[] OPCIONES = { R.id.action_nav_bus, R.id.action_nav_metro,
            R.id.action_nav_cercanias, R.id.action_nav_fgc, R.id.action_nav_tram };

    private SelectorView selector;
    /** Each call to the listener as "id:seleccion". */
    private final List<String> avisos = new ArrayList<>();

    @Before
    public void crearSelector() {
        // The main screen's bar: the five types of menu_main_tabs, several at once.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.opciones, "@menu/menu_main_tabs")
                .addAttribute(R.attr.multiple, "true")
                .build();
        // The application context is wrapped in AppTheme before the view is built from the
        // attribute set.
        selector = new SelectorView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme), attrs);
        selector.setSelectorListener(new SelectorView.SelectorListener() {
            @Override
            public void filtrar(int idOpcion, boolean seleccion) {
                avisos.add(idOpcion + ":" + seleccion);
            }
        });
    }

    private void pulsar(int id) {
        // performClick runs the view's normal click handling, so the listener is called exactly as
        // for a real tap.
        selector.findViewById(id).performClick();
    }

    private boolean seleccionada(int id) {
        return selector.findViewById(id).isSelected();
    }

    @Test
    public void modoMultipleEmpiezaConTodoYCadaToqueCambiaSoloSuOpcion() {
        // In multiple mode every option starts selected.
        for (int id : OPCIONES)
            assertTrue(seleccionada(id));

        pulsar(R.id.action_nav_bus);
        assertFalse(seleccionada(R.id.action_nav_bus));
        assertTrue(seleccionada(R.id.action_nav_metro));
        assertTrue(seleccionada(R.id.action_nav_tram));

        pulsar(R.id.action_nav_bus);
        assertTrue(seleccionada(R.id.action_nav_bus));

        // fijarEstado only changes the look: the listener hears nothing.
        selector.fijarEstado(R.id.action_nav_fgc, false);
        assertFalse(seleccionada(R.id.action_nav_fgc));

        // Only the two taps produced callbacks, in order: bus deselected, then bus selected again.
        assertEquals(List.of(R.id.action_nav_bus + ":false", R.id.action_nav_bus + ":true"), avisos);
    }

    @Test
    public void modoSimpleDejaSoloLaOpcionTocada() {
        // Switching to single mode leaves exactly one option selected. Which one is not asserted.
        selector.setModoMultiple(false);
        int seleccionadas = 0;
        for (int id : OPCIONES)
            if (seleccionada(id)) seleccionadas++;
        assertEquals(1, seleccionadas);

        pulsar(R.id.action_nav_metro);
        pulsar(R.id.action_nav_tram);
        // After metro and then tram are tapped, only tram is selected.
        for (int id : OPCIONES)
            assertEquals(id == R.id.action_nav_tram, seleccionada(id));

        // A second tap on the selected option keeps it selected.
        pulsar(R.id.action_nav_tram);
        assertTrue(seleccionada(R.id.action_nav_tram));

        // The repeated tap on tram is still reported, again with true. The switch to single mode
        // produced no callback.
        assertEquals(List.of(R.id.action_nav_metro + ":true", R.id.action_nav_tram + ":true",
                R.id.action_nav_tram + ":true"), avisos);
    }
}
