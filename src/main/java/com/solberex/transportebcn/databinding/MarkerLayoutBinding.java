/*
 * Gives typed access to the marker_layout views: a LinearLayout root holding two TextViews, a
 * MyGridView and an ImageView. inflate builds the tree and passes it to bind. bind finds the four
 * children by id in a fixed order and throws, naming the first missing id, if any is absent. The
 * root is cast and the binding is created only after all four are found.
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

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.customviews.MyGridView;

public final class MarkerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView markerHorario;

  @NonNull
  public final MyGridView markerLineas;

  @NonNull
  public final TextView markerNombre;

  @NonNull
  public final ImageView markerTipo;

  /**
   * Private; bind is the only caller and passes views it has already checked for null.
   */
  private MarkerLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView markerHorario,
      @NonNull MyGridView markerLineas, @NonNull TextView markerNombre,
      @NonNull ImageView markerTipo) {
    this.rootView = rootView;
    this.markerHorario = markerHorario;
    this.markerLineas = markerLineas;
    this.markerNombre = markerNombre;
    this.markerTipo = markerTipo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false makes inflate return the layout root rather than parent; attachToParent
    // set to true then requires a non-null parent for the manual add.
    View root = inflater.inflate(R.layout.marker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before each lookup so the exception path can report it. With marker_lineas
      // absent, the message names marker_lineas and the last two lookups are never made.
      id = R.id.marker_horario;
      TextView markerHorario = ViewBindings.findChildViewById(rootView, id);
      if (markerHorario == null) {
        break missingId;
      }

      id = R.id.marker_lineas;
      MyGridView markerLineas = ViewBindings.findChildViewById(rootView, id);
      if (markerLineas == null) {
        break missingId;
      }

      id = R.id.marker_nombre;
      TextView markerNombre = ViewBindings.findChildViewById(rootView, id);
      if (markerNombre == null) {
        break missingId;
      }

      id = R.id.marker_tipo;
      ImageView markerTipo = ViewBindings.findChildViewById(rootView, id);
      if (markerTipo == null) {
        break missingId;
      }

      // Cast throws ClassCastException if the root is not a LinearLayout.
      return new MarkerLayoutBinding((LinearLayout) rootView, markerHorario, markerLineas,
          markerNombre, markerTipo);
    }
    // Resolves the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
