/*
 * Binds the alias-input dialog layout, a LinearLayout holding two buttons and a text field, and
 * exposes those children as final fields. Both inflate overloads end in bind. bind looks each
 * child up once, then either builds the binding or throws naming the first absent view, so a
 * returned binding never holds a null child.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class DialogInputAliasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogoInputAliasAceptar;

  @NonNull
  public final Button dialogoInputAliasCancelar;

  @NonNull
  public final EditText dialogoInputAliasEntrada;

  /**
   * Private, so bind is the only way to get an instance, and each argument has already been
   * checked against null there.
   */
  private DialogInputAliasBinding(@NonNull LinearLayout rootView,
      @NonNull Button dialogoInputAliasAceptar, @NonNull Button dialogoInputAliasCancelar,
      @NonNull EditText dialogoInputAliasEntrada) {
    this.rootView = rootView;
    this.dialogoInputAliasAceptar = dialogoInputAliasAceptar;
    this.dialogoInputAliasCancelar = dialogoInputAliasCancelar;
    this.dialogoInputAliasEntrada = dialogoInputAliasEntrada;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputAliasBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputAliasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching is asked for. The parent only
    // supplies layout params here, and the addView below does the attaching. A true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_input_alias, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputAliasBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      id = R.id.dialogo_input_alias_aceptar;
      Button dialogoInputAliasAceptar = ViewBindings.findChildViewById(rootView, id);
      if (dialogoInputAliasAceptar == null) {
        break missingId;
      }

      id = R.id.dialogo_input_alias_cancelar;
      Button dialogoInputAliasCancelar = ViewBindings.findChildViewById(rootView, id);
      if (dialogoInputAliasCancelar == null) {
        break missingId;
      }

      id = R.id.dialogo_input_alias_entrada;
      EditText dialogoInputAliasEntrada = ViewBindings.findChildViewById(rootView, id);
      if (dialogoInputAliasEntrada == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogInputAliasBinding((LinearLayout) rootView, dialogoInputAliasAceptar,
          dialogoInputAliasCancelar, dialogoInputAliasEntrada);
    }
    // id still holds the last id tried, the one whose lookup returned null. For example, if only
    // the text field is absent, the message ends with a name of the form
    // package:id/dialogo_input_alias_entrada.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
