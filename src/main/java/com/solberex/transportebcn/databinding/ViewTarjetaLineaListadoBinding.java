/*
 * Gives typed access to the seven required children of the view_tarjeta_linea_listado layout under
 * a LinearLayout root: two ImageViews, two TextViews, two LinearLayouts and a
 * MaterialRippleLayout. inflate builds the tree without attaching, optionally adds it to parent,
 * and hands it to bind. bind looks up each child by id in declaration order and throws at the
 * first absent one, naming its resource. A binding is created only once every child is found, so
 * all its fields are non-null.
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

public final class ViewTarjetaLineaListadoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView listaLineaCodigoIcono;

  /**
   * Held as a LinearLayout because bind looks it up with that type; a view of another class under
   * this id would fail the implicit cast in findChildViewById.
   */
  @NonNull
  public final LinearLayout listaLineaCodigoIconoContainer;

  @NonNull
  public final TextView listaLineaCodigoTexto;

  @NonNull
  public final LinearLayout listaLineaCodigoTextoContainer;

  @NonNull
  public final ImageView listaLineaIcono;

  @NonNull
  public final MaterialRippleLayout listaLineaRipple;

  @NonNull
  public final TextView listaLineaTexto;

  /**
   * Private; the argument order matches the lookup order in bind, which is the sole caller.
   */
  private ViewTarjetaLineaListadoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView listaLineaCodigoIcono,
      @NonNull LinearLayout listaLineaCodigoIconoContainer,
      @NonNull TextView listaLineaCodigoTexto,
      @NonNull LinearLayout listaLineaCodigoTextoContainer, @NonNull ImageView listaLineaIcono,
      @NonNull MaterialRippleLayout listaLineaRipple, @NonNull TextView listaLineaTexto) {
    this.rootView = rootView;
    this.listaLineaCodigoIcono = listaLineaCodigoIcono;
    this.listaLineaCodigoIconoContainer = listaLineaCodigoIconoContainer;
    this.listaLineaCodigoTexto = listaLineaCodigoTexto;
    this.listaLineaCodigoTextoContainer = listaLineaCodigoTextoContainer;
    this.listaLineaIcono = listaLineaIcono;
    this.listaLineaRipple = listaLineaRipple;
    this.listaLineaTexto = listaLineaTexto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTarjetaLineaListadoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTarjetaLineaListadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false makes inflate return the layout root; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.view_tarjeta_linea_listado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTarjetaLineaListadoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each id is written before its lookup so a break leaves it naming the missing view. If
      // lista_linea_icono is absent, the four lookups before it pass, the last two are skipped,
      // and the message names lista_linea_icono.
      id = R.id.lista_linea_codigo_icono;
      ImageView listaLineaCodigoIcono = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaCodigoIcono == null) {
        break missingId;
      }

      id = R.id.lista_linea_codigo_icono_container;
      LinearLayout listaLineaCodigoIconoContainer = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaCodigoIconoContainer == null) {
        break missingId;
      }

      id = R.id.lista_linea_codigo_texto;
      TextView listaLineaCodigoTexto = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaCodigoTexto == null) {
        break missingId;
      }

      id = R.id.lista_linea_codigo_texto_container;
      LinearLayout listaLineaCodigoTextoContainer = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaCodigoTextoContainer == null) {
        break missingId;
      }

      id = R.id.lista_linea_icono;
      ImageView listaLineaIcono = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaIcono == null) {
        break missingId;
      }

      id = R.id.lista_linea_ripple;
      MaterialRippleLayout listaLineaRipple = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaRipple == null) {
        break missingId;
      }

      id = R.id.lista_linea_texto;
      TextView listaLineaTexto = ViewBindings.findChildViewById(rootView, id);
      if (listaLineaTexto == null) {
        break missingId;
      }

      // Runs only after all seven lookups return views; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewTarjetaLineaListadoBinding((LinearLayout) rootView, listaLineaCodigoIcono,
          listaLineaCodigoIconoContainer, listaLineaCodigoTexto, listaLineaCodigoTextoContainer,
          listaLineaIcono, listaLineaRipple, listaLineaTexto);
    }
    // Reports the failing view by resource name rather than raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
