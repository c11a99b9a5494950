/*
 * Binds the favourites screen layout, a LinearLayout root holding a nested LinearLayout, a
 * progress bar and a RecyclerView, each exposed as a final field. Both inflate overloads feed
 * bind. bind resolves the three children in order and either returns a fully set binding or throws
 * naming the first missing view.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class FragmentFavoritosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFavoritosAnuncio;

  @NonNull
  public final ProgressBar pbLoadingIndicatorFavoritos;

  @NonNull
  public final RecyclerView rvListaFavoritos;

  /**
   * Private; bind passes in views it has already checked against null, so callers never see a null
   * field.
   */
  private FragmentFavoritosBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llFavoritosAnuncio, @NonNull ProgressBar pbLoadingIndicatorFavoritos,
      @NonNull RecyclerView rvListaFavoritos) {
    this.rootView = rootView;
    this.llFavoritosAnuncio = llFavoritosAnuncio;
    this.pbLoadingIndicatorFavoritos = pbLoadingIndicatorFavoritos;
    this.rvListaFavoritos = rvListaFavoritos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFavoritosBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoritosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true, addView does it,
    // so parent must not be null then.
    View root = inflater.inflate(R.layout.fragment_favoritos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoritosBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      // The nested LinearLayout is a separate view from the root and is looked up by its own id,
      // like any other child.
      id = R.id.ll_favoritos_anuncio;
      LinearLayout llFavoritosAnuncio = ViewBindings.findChildViewById(rootView, id);
      if (llFavoritosAnuncio == null) {
        break missingId;
      }

      id = R.id.pb_loading_indicator_favoritos;
      ProgressBar pbLoadingIndicatorFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingIndicatorFavoritos == null) {
        break missingId;
      }

      id = R.id.rv_lista_favoritos;
      RecyclerView rvListaFavoritos = ViewBindings.findChildViewById(rootView, id);
      if (rvListaFavoritos == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentFavoritosBinding((LinearLayout) rootView, llFavoritosAnuncio,
          pbLoadingIndicatorFavoritos, rvListaFavoritos);
    }
    // id holds whichever of the three ids failed, ll_favoritos_anuncio,
    // pb_loading_indicator_favoritos or rv_lista_favoritos, and getResourceName expands it to a
    // package:id/entry string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
