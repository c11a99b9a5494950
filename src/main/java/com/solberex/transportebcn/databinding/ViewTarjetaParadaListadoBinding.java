/*
 * Gives typed access to the view_tarjeta_parada_listado layout: a LinearLayout root holding a
 * MyGridView, two TextViews, a MaterialRippleLayout and an ImageView. inflate builds the tree
 * unattached, optionally adds it to parent, and passes it to bind. bind finds the five children by
 * id in a fixed order and throws, naming the first absent one; only a complete set produces a
 * binding.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;
import com.solberex.transportebcn.customviews.MyGridView;

public final class ViewTarjetaParadaListadoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MyGridView listaParadaLineas;

  @NonNull
  public final TextView listaParadaParada;

  @NonNull
  public final TextView listaParadaParadaTancho;

  @NonNull
  public final MaterialRippleLayout listaParadaRipple;

  @NonNull
  public final ImageView listaParadaTipo;

  /**
   * Private; bind supplies the five children in the same order it looks them up.
   */
  private ViewTarjetaParadaListadoBinding(@NonNull LinearLayout rootView,
      @NonNull MyGridView listaParadaLineas, @NonNull TextView listaParadaParada,
      @NonNull TextView listaParadaParadaTancho, @NonNull MaterialRippleLayout listaParadaRipple,
      @NonNull ImageView listaParadaTipo) {
    this.rootView = rootView;
    this.listaParadaLineas = listaParadaLineas;
    this.listaParadaParada = listaParadaParada;
    this.listaParadaParadaTancho = listaParadaParadaTancho;
    this.listaParadaRipple = listaParadaRipple;
    this.listaParadaTipo = listaParadaTipo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTarjetaParadaListadoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTarjetaParadaListadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returning the layout root, not parent, depends on attach being false here; a true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_tarjeta_parada_listado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTarjetaParadaListadoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is updated ahead of every lookup for the error path. With lista_parada_ripple absent,
      // the first three lookups pass, the last is skipped, and the message names
      // lista_parada_ripple.
      id = R.id.lista_parada_lineas;
      MyGridView listaParadaLineas = ViewBindings.findChildViewById(rootView, id);
      if (listaParadaLineas == null) {
        break missingId;
      }

      id = R.id.lista_parada_parada;
      TextView listaParadaParada = ViewBindings.findChildViewById(rootView, id);
      if (listaParadaParada == null) {
        break missingId;
      }

      id = R.id.lista_parada_parada_tancho;
      TextView listaParadaParadaTancho = ViewBindings.findChildViewById(rootView, id);
      if (listaParadaParadaTancho == null) {
        break missingId;
      }

      id = R.id.lista_parada_ripple;
      MaterialRippleLayout listaParadaRipple = ViewBindings.findChildViewById(rootView, id);
      if (listaParadaRipple == null) {
        break missingId;
      }

      id = R.id.lista_parada_tipo;
      ImageView listaParadaTipo = ViewBindings.findChildViewById(rootView, id);
      if (listaParadaTipo == null) {
        break missingId;
      }

      // Cast throws ClassCastException if the root is not a LinearLayout.
      return new ViewTarjetaParadaListadoBinding((LinearLayout) rootView, listaParadaLineas,
          listaParadaParada, listaParadaParadaTancho, listaParadaRipple, listaParadaTipo);
    }
    // Builds the exception message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
