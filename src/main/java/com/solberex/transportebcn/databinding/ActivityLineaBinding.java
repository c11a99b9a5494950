/*
 * Binds the activity_linea layout: a LinearLayout root with a required Toolbar,
 * linea_selec_appbar, and a required ProgressBar, pb_loading_indicator_linea. The inflate
 * overloads produce the root and delegate to bind. bind checks both ids in turn and either builds
 * the binding or throws a NullPointerException that names the first view it could not find.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class ActivityLineaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar lineaSelecAppbar;

  @NonNull
  public final ProgressBar pbLoadingIndicatorLinea;

  /**
   * Private; instances come only from bind, after both views were found.
   */
  private ActivityLineaBinding(@NonNull LinearLayout rootView, @NonNull Toolbar lineaSelecAppbar,
      @NonNull ProgressBar pbLoadingIndicatorLinea) {
    this.rootView = rootView;
    this.lineaSelecAppbar = lineaSelecAppbar;
    this.pbLoadingIndicatorLinea = pbLoadingIndicatorLinea;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLineaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLineaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only for layout params. A true attachToParent adds the root
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_linea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLineaBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    missingId: {
      // If both views are absent, this first check breaks, so the error names linea_selec_appbar
      // and never reaches the progress bar lookup.
      id = R.id.linea_selec_appbar;
      Toolbar lineaSelecAppbar = ViewBindings.findChildViewById(rootView, id);
      if (lineaSelecAppbar == null) {
        break missingId;
      }

      id = R.id.pb_loading_indicator_linea;
      // The result is cast to the declared type, so a view with this id that is not a ProgressBar
      // throws ClassCastException rather than taking the missing path.
      ProgressBar pbLoadingIndicatorLinea = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingIndicatorLinea == null) {
        break missingId;
      }

      return new ActivityLineaBinding((LinearLayout) rootView, lineaSelecAppbar,
          pbLoadingIndicatorLinea);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
