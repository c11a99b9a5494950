/*
 * Binds the privacy dialog layout, a LinearLayout with three buttons and three text views, and
 * exposes each child as a final field. Both inflate overloads lead to bind. bind resolves all six
 * children in a fixed order and either builds the binding or throws naming the first view it could
 * not find. Because of this, callers can use every field without null checks.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class DialogPrivacidadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogoPrivacidadAceptar;

  @NonNull
  public final Button dialogoPrivacidadCancelar;

  @NonNull
  public final Button dialogoPrivacidadPreferencias;

  @NonNull
  public final TextView dialogoPrivacidadPrivacidad;

  @NonNull
  public final TextView dialogoPrivacidadServicio;

  @NonNull
  public final TextView dialogoPrivacidadTexto;

  /**
   * Only reachable from bind, after all six lookups succeeded, so none of these references is
   * null.
   */
  private DialogPrivacidadBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogoPrivacidadAceptar, @NonNull Button dialogoPrivacidadCancelar,
      @NonNull Button dialogoPrivacidadPreferencias, @NonNull TextView dialogoPrivacidadPrivacidad,
      @NonNull TextView dialogoPrivacidadServicio, @NonNull TextView dialogoPrivacidadTexto) {
    this.rootView = rootView;
    this.dialogoPrivacidadAceptar = dialogoPrivacidadAceptar;
    this.dialogoPrivacidadCancelar = dialogoPrivacidadCancelar;
    this.dialogoPrivacidadPreferencias = dialogoPrivacidadPreferencias;
    this.dialogoPrivacidadPrivacidad = dialogoPrivacidadPrivacidad;
    this.dialogoPrivacidadServicio = dialogoPrivacidadServicio;
    this.dialogoPrivacidadTexto = dialogoPrivacidadTexto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacidadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root is inflated without a
    // container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a given parent only shapes the root's layout
    // params. When attachToParent is true, the explicit addView attaches the root, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.dialog_privacidad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacidadBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      // Lookups run in declaration order and stop at the first miss. If, say, both the accept
      // button and the body text view are absent, only dialogo_privacidad_aceptar is reported.
      id = R.id.dialogo_privacidad_aceptar;
      Button dialogoPrivacidadAceptar = ViewBindings.findChildViewById(rootView, id);
      if (dialogoPrivacidadAceptar == null) {
        break missingId;
      }

      id = R.id.dialogo_privacidad_cancelar;
      Button dialogoPrivacidadCancelar = ViewBindings.findChildViewById(rootView, id);
      if (dialogoPrivacidadCancelar == null) {
        break missingId;
      }

      id = R.id.dialogo_privacidad_preferencias;
      Button dialogoPrivacidadPreferencias = ViewBindings.findChildViewById(rootView, id);
      if (dialogoPrivacidadPreferencias == null) {
        break missingId;
      }

      id = R.id.dialogo_privacidad_privacidad;
      TextView dialogoPrivacidadPrivacidad = ViewBindings.findChildViewById(rootView, id);
      if (dialogoPrivacidadPrivacidad == null) {
        break missingId;
      }

      id = R.id.dialogo_privacidad_servicio;
      TextView dialogoPrivacidadServicio = ViewBindings.findChildViewById(rootView, id);
      if (dialogoPrivacidadServicio == null) {
        break missingId;
      }

      id = R.id.dialogo_privacidad_texto;
      TextView dialogoPrivacidadTexto = ViewBindings.findChildViewById(rootView, id);
      if (dialogoPrivacidadTexto == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the given view tree is not a LinearLayout, even
      // when all children were found.
      return new DialogPrivacidadBinding((LinearLayout) rootView, dialogoPrivacidadAceptar,
          dialogoPrivacidadCancelar, dialogoPrivacidadPreferencias, dialogoPrivacidadPrivacidad,
          dialogoPrivacidadServicio, dialogoPrivacidadTexto);
    }
    // Because id is reassigned before each lookup, it names exactly the view that broke out of the
    // block. getResourceName turns the integer into a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
