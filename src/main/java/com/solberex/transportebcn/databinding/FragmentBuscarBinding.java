/*
 * Binds the search screen layout, a FrameLayout root with a progress bar and a RecyclerView, and
 * exposes both children as final fields. Both inflate overloads feed bind. bind finds both
 * children or throws naming the first absent one.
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

public final class FragmentBuscarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar pbLoadingIndicatorBuscar;

  @NonNull
  public final RecyclerView rvListaBuscar;

  /**
   * Private; only bind creates instances, after both lookups found their views.
   */
  private FragmentBuscarBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar pbLoadingIndicatorBuscar, @NonNull RecyclerView rvListaBuscar) {
    this.rootView = rootView;
    this.pbLoadingIndicatorBuscar = pbLoadingIndicatorBuscar;
    this.rvListaBuscar = rvListaBuscar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuscarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBuscarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached in all cases; a non-null parent only provides layout params. With
    // attachToParent true, the root is added by hand, which needs a parent.
    View root = inflater.inflate(R.layout.fragment_buscar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuscarBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      id = R.id.pb_loading_indicator_buscar;
      ProgressBar pbLoadingIndicatorBuscar = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingIndicatorBuscar == null) {
        break missingId;
      }

      id = R.id.rv_lista_buscar;
      RecyclerView rvListaBuscar = ViewBindings.findChildViewById(rootView, id);
      if (rvListaBuscar == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentBuscarBinding((FrameLayout) rootView, pbLoadingIndicatorBuscar,
          rvListaBuscar);
    }
    // If the progress bar is missing, the RecyclerView is never looked up and the message names
    // pb_loading_indicator_buscar. If only the list is missing, it names rv_lista_buscar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
