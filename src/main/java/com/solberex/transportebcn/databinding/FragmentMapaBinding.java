/*
 * Binds the map screen layout, a LinearLayout root with a progress bar and a SelectorView, and
 * exposes both as final fields. Both inflate overloads lead to bind. bind finds both children or
 * throws naming the first missing one.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.customviews.SelectorView;

public final class FragmentMapaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbLoadingIndicatorMapa;

  @NonNull
  public final SelectorView svFiltroMapa;

  /**
   * Private; instances come only from bind, so both fields are always set.
   */
  private FragmentMapaBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbLoadingIndicatorMapa, @NonNull SelectorView svFiltroMapa) {
    this.rootView = rootView;
    this.pbLoadingIndicatorMapa = pbLoadingIndicatorMapa;
    this.svFiltroMapa = svFiltroMapa;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached every time. When attachToParent is true, the root is attached by
    // addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mapa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapaBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      id = R.id.pb_loading_indicator_mapa;
      ProgressBar pbLoadingIndicatorMapa = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingIndicatorMapa == null) {
        break missingId;
      }

      id = R.id.sv_filtro_mapa;
      // The found view must be a SelectorView; the result is typed by this assignment, so a
      // different view type under this id fails when it is assigned.
      SelectorView svFiltroMapa = ViewBindings.findChildViewById(rootView, id);
      if (svFiltroMapa == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentMapaBinding((LinearLayout) rootView, pbLoadingIndicatorMapa,
          svFiltroMapa);
    }
    // The message names whichever id was tried last, pb_loading_indicator_mapa or sv_filtro_mapa,
    // as a package:id/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
