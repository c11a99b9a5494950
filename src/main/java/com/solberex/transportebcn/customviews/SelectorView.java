/*
 * Builds its rows from the menu once, in the constructor, then keeps three parallel structures
 * indexed by menu position: the item ids, the image views and the selected flags. Taps go through
 * pulsar, which updates the flags, repaints with pintar and then calls the listener. fijarEstado
 * and setModoMultiple change the flags from code without calling the listener. The flags are saved
 * with the view's state and are applied back only when their count still matches the options.
 */
package com.solberex.transportebcn.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.databinding.ViewImagenRippleBinding;
import com.solberex.transportebcn.databinding.ViewSelectorBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of image options read from a menu resource (attribute opciones: each item's id and icon),
 * itemsXfila per row. In multiple mode a tap toggles its option; in single mode it selects that
 * option alone. Every tap is told to the listener. Multiple mode starts with every option on,
 * single mode with the first one.
 */
public class SelectorView extends FrameLayout {

    /**
     * Selected options are fully opaque and the others faded to 35 %, so the state shows without
     * any extra drawable.
     */
    private static final float ALFA_SELECCIONADO = 1f;
    private static final float ALFA_NO_SELECCIONADO = 0.35f;
    /**
     * Bundle keys for the parent's state and for the flags array.
     */
    private static final String ESTADO_SUPER = "super";
    private static final String ESTADO_OPCIONES = "opciones";

    /**
     * Called on every tap with the option's menu item id and its state after the tap.
     */
    public interface SelectorListener {
        void filtrar(int idOpcion, boolean seleccion);
    }

    private LinearLayout llSelector;
    private final List<Integer> mIds = new ArrayList<>();
    private final List<ImageView> mVistas = new ArrayList<>();
    /**
     * Starts empty so that pintar and the state methods also work on a view without an options
     * attribute.
     */
    private boolean[] mEstados = new boolean[0];
    private boolean modoMultiple = true;
    private SelectorListener mListener;

    public SelectorView(Context context) {
        this(context, null);
    }

    public SelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        int idOpciones = 0;
        int itemsXfila = 0;
        boolean ubicacionInferior = false;
        // The attributes are read before anything is inflated, since modoMultiple must be known
        // when cargarOpciones sets the first states.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectorView, defStyleAttr, 0);
        try {
            idOpciones = a.getResourceId(R.styleable.SelectorView_opciones, 0);
            itemsXfila = a.getInt(R.styleable.SelectorView_itemsXfila, 0);
            modoMultiple = a.getBoolean(R.styleable.SelectorView_multiple, true);
            ubicacionInferior = a.getBoolean(R.styleable.SelectorView_ubicacionInferior, false);
            if (a.hasValue(R.styleable.SelectorView_colorBack))
                setBackgroundColor(a.getColor(R.styleable.SelectorView_colorBack, 0));
        } finally {
            a.recycle();
        }

        llSelector = ViewSelectorBinding.inflate(LayoutInflater.from(context), this, true).llSelector;
        llSelector.setOrientation(LinearLayout.VERTICAL);
        // At the bottom of a screen the options keep to the lower edge, otherwise to the upper one.
        ((LayoutParams) llSelector.getLayoutParams()).gravity = ubicacionInferior ? Gravity.BOTTOM : Gravity.TOP;

        if (idOpciones != 0)
            cargarOpciones(context, idOpciones, itemsXfila);
    }

    private void cargarOpciones(Context context, int idOpciones, int itemsXfila) {
        // A PopupMenu is created only to obtain an empty Menu that the inflater can fill; it is
        // never shown.
        Menu menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(idOpciones, menu);
        // Zero or less puts every option on one row; Math.max keeps the divisor at least 1 for an
        // empty menu.
        if (itemsXfila <= 0)
            itemsXfila = Math.max(menu.size(), 1);

        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout fila = null;
        for (int i = 0; i < menu.size(); i++) {
            // With 5 options and 3 per row, indices 0 and 3 open rows, giving rows of 3 and 2.
            if (i % itemsXfila == 0) {
                fila = new LinearLayout(context);
                fila.setOrientation(LinearLayout.HORIZONTAL);
                // The weight sum is itemsXfila even on a shorter last row, so its cells keep the
                // width of those above and leave a gap at the end.
                fila.setWeightSum(itemsXfila);
                llSelector.addView(fila, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            final MenuItem item = menu.getItem(i);
            ViewImagenRippleBinding opcion = ViewImagenRippleBinding.inflate(inflater, fila, false);
            // The option's view takes the item's id, so it can be found like any other view.
            opcion.ivRipple.setId(item.getItemId());
            opcion.ivRipple.setImageDrawable(item.getIcon());
            opcion.ivRipple.setContentDescription(item.getTitle());
            fila.addView(opcion.getRoot(), new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            // The index is captured rather than the item, since all the lists share the menu's
            // order.
            final int indice = i;
            // MaterialRippleLayout hands the listener on to its child, the image.
            opcion.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pulsar(indice);
                }
            });
            mIds.add(item.getItemId());
            mVistas.add(opcion.ivRipple);
        }

        mEstados = new boolean[mIds.size()];
        for (int i = 0; i < mEstados.length; i++)
            mEstados[i] = modoMultiple || i == 0;
        pintar();
    }

    private void pulsar(int indice) {
        // In single mode a tap on the option already selected keeps it selected and still reaches
        // the listener with true.
        if (modoMultiple) {
            mEstados[indice] = !mEstados[indice];
        } else {
            for (int i = 0; i < mEstados.length; i++)
                mEstados[i] = i == indice;
        }
        pintar();

        // The listener runs after repainting, so it sees the bar already showing the new state.
        if (mListener != null)
            mListener.filtrar(mIds.get(indice), mEstados[indice]);
    }

    private void pintar() {
        for (int i = 0; i < mVistas.size(); i++) {
            ImageView vista = mVistas.get(i);
            vista.setSelected(mEstados[i]);
            vista.setAlpha(mEstados[i] ? ALFA_SELECCIONADO : ALFA_NO_SELECCIONADO);
        }
    }

    public void setSelectorListener(SelectorListener listener) {
        mListener = listener;
    }

    /**
     * Entering single mode leaves the first option alone selected, as a new lines screen starts on
     * its first page. Multiple mode keeps the current states, which the caller sets with
     * fijarEstado.
     */
    public void setModoMultiple(boolean multiple) {
        // Switching to multiple mode changes no flag and does not repaint.
        modoMultiple = multiple;
        if (!multiple) {
            for (int i = 0; i < mEstados.length; i++)
                mEstados[i] = i == 0;
            pintar();
        }
    }

    /**
     * colorRes is a colour resource id.
     */
    public void setColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Sets an option's state without telling the listener. An unknown id does nothing.
     */
    public void fijarEstado(int idOpcion, boolean estado) {
        // indexOf compares the boxed int with equals, so it finds the item id, not a position.
        int indice = mIds.indexOf(idOpcion);
        if (indice >= 0) {
            mEstados[indice] = estado;
            pintar();
        }
    }

    // The states survive the activity being rebuilt, so the bar keeps showing the lines page.
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle estado = new Bundle();
        estado.putParcelable(ESTADO_SUPER, super.onSaveInstanceState());
        estado.putBooleanArray(ESTADO_OPCIONES, mEstados);
        return estado;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle estado = (Bundle) state;
            boolean[] estados = estado.getBooleanArray(ESTADO_OPCIONES);
            // A saved array whose length no longer matches the options is ignored, and the initial
            // states stay.
            if (estados != null && estados.length == mEstados.length) {
                mEstados = estados;
                pintar();
            }
            // The parent always gets back its own state, unwrapped from the bundle.
            super.onRestoreInstanceState(estado.getParcelable(ESTADO_SUPER));
        } else
            super.onRestoreInstanceState(state);
    }
}
