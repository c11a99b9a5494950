/*
 * Binds the line listing layout, a FrameLayout root holding a progress bar and a RecyclerView, and
 * keeps both in final fields. Both inflate overloads reach bind. bind resolves the two children in
 * order and throws naming the first one missing, so a returned binding is always complete.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class FragmentLineaListadoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar pbLoadingIndicatorLinea;

  @NonNull
  public final RecyclerView rvListaLinea;

  /**
   * Private; bind is the only caller and passes only non-null views.
   */
  private FragmentLineaListadoBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar pbLoadingIndicatorLinea, @NonNull RecyclerView rvListaLinea) {
    this.rootView = rootView;
    this.pbLoadingIndicatorLinea = pbLoadingIndicatorLinea;
    this.rvListaLinea = rvListaLinea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLineaListadoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLineaListadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when asked. A parent here only shapes layout params,
    // and attaching is done by the addView below.
    View root = inflater.inflate(R.layout.fragment_linea_listado, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineaListadoBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      id = R.id.pb_loading_indicator_linea;
      ProgressBar pbLoadingIndicatorLinea = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingIndicatorLinea == null) {
        break missingId;
      }

      id = R.id.rv_lista_linea;
      RecyclerView rvListaLinea = ViewBindings.findChildViewById(rootView, id);
      if (rvListaLinea == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new FragmentLineaListadoBinding((FrameLayout) rootView, pbLoadingIndicatorLinea,
          rvListaLinea);
    }
    // id is the one whose lookup returned null, pb_loading_indicator_linea when the progress bar
    // is absent, and rv_lista_linea only when the bar exists but the list does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
