/*
 * Holds typed references to the view_tarjeta_buscar layout: a LinearLayout root with a TextView, a
 * MaterialRippleLayout and an ImageView found by id. inflate builds the tree unattached,
 * optionally adds it to parent, and passes it to bind. bind checks the three ids in a fixed order
 * and throws, naming the first one missing; only a complete set yields a binding.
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

public final class ViewTarjetaBuscarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView listaBuscarParada;

  @NonNull
  public final MaterialRippleLayout listaBuscarRipple;

  @NonNull
  public final ImageView listaBuscarTipo;

  /**
   * Private; only bind constructs instances, after every lookup has returned a view.
   */
  private ViewTarjetaBuscarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView listaBuscarParada, @NonNull MaterialRippleLayout listaBuscarRipple,
      @NonNull ImageView listaBuscarTipo) {
    this.rootView = rootView;
    this.listaBuscarParada = listaBuscarParada;
    this.listaBuscarRipple = listaBuscarRipple;
    this.listaBuscarTipo = listaBuscarTipo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTarjetaBuscarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTarjetaBuscarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false yields the LinearLayout root itself; a true attachToParent needs a
    // non-null parent for the manual add.
    View root = inflater.inflate(R.layout.view_tarjeta_buscar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTarjetaBuscarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id tracks the current lookup for the error path. If only lista_buscar_tipo is absent, the
      // first two lookups pass, id ends as lista_buscar_tipo, and the message names it.
      id = R.id.lista_buscar_parada;
      TextView listaBuscarParada = ViewBindings.findChildViewById(rootView, id);
      if (listaBuscarParada == null) {
        break missingId;
      }

      id = R.id.lista_buscar_ripple;
      MaterialRippleLayout listaBuscarRipple = ViewBindings.findChildViewById(rootView, id);
      if (listaBuscarRipple == null) {
        break missingId;
      }

      id = R.id.lista_buscar_tipo;
      ImageView listaBuscarTipo = ViewBindings.findChildViewById(rootView, id);
      if (listaBuscarTipo == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ViewTarjetaBuscarBinding((LinearLayout) rootView, listaBuscarParada,
          listaBuscarRipple, listaBuscarTipo);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
