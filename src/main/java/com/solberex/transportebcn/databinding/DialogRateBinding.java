/*
 * Binds the rating dialog layout, a LinearLayout holding three buttons and two text views, and
 * keeps each child in a final field. Both inflate overloads end in bind. bind finds all five
 * children or throws naming the first missing one, so a returned binding always has every view
 * set.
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

public final class DialogRateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button dialogoRateDespues;

  @NonNull
  public final Button dialogoRateNo;

  @NonNull
  public final Button dialogoRateSi;

  @NonNull
  public final TextView dialogoRateTexto;

  @NonNull
  public final TextView dialogoRateTitulo;

  /**
   * Private; bind calls it only after each of the five lookups returned a non-null view.
   */
  private DialogRateBinding(@NonNull LinearLayout rootView, @NonNull Button dialogoRateDespues,
      @NonNull Button dialogoRateNo, @NonNull Button dialogoRateSi,
      @NonNull TextView dialogoRateTexto, @NonNull TextView dialogoRateTitulo) {
    this.rootView = rootView;
    this.dialogoRateDespues = dialogoRateDespues;
    this.dialogoRateNo = dialogoRateNo;
    this.dialogoRateSi = dialogoRateSi;
    this.dialogoRateTexto = dialogoRateTexto;
    this.dialogoRateTitulo = dialogoRateTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the root is inflated without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false to the inflater regardless of the flag. The flag only
    // decides the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      // Checked in declaration order, later, no, si, texto, titulo. If, say, both dialogo_rate_si
      // and dialogo_rate_titulo are absent, the error reports dialogo_rate_si.
      id = R.id.dialogo_rate_despues;
      Button dialogoRateDespues = ViewBindings.findChildViewById(rootView, id);
      if (dialogoRateDespues == null) {
        break missingId;
      }

      id = R.id.dialogo_rate_no;
      Button dialogoRateNo = ViewBindings.findChildViewById(rootView, id);
      if (dialogoRateNo == null) {
        break missingId;
      }

      id = R.id.dialogo_rate_si;
      Button dialogoRateSi = ViewBindings.findChildViewById(rootView, id);
      if (dialogoRateSi == null) {
        break missingId;
      }

      id = R.id.dialogo_rate_texto;
      TextView dialogoRateTexto = ViewBindings.findChildViewById(rootView, id);
      if (dialogoRateTexto == null) {
        break missingId;
      }

      id = R.id.dialogo_rate_titulo;
      TextView dialogoRateTitulo = ViewBindings.findChildViewById(rootView, id);
      if (dialogoRateTitulo == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout and throws ClassCastException
      // otherwise.
      return new DialogRateBinding((LinearLayout) rootView, dialogoRateDespues, dialogoRateNo,
          dialogoRateSi, dialogoRateTexto, dialogoRateTitulo);
    }
    // id is the last value assigned before the break, so the message names the view that was not
    // found, as a package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
