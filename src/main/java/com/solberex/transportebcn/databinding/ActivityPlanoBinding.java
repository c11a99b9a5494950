/*
 * Binds the activity_plano layout: a LinearLayout root with a required Toolbar, plano_appbar, and
 * a required LocaleSafeWebView, plano_imagen. The inflate overloads produce the root and pass it
 * to bind. bind checks the two ids in order and builds the binding, or throws a
 * NullPointerException with the name of the first missing one.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.customviews.LocaleSafeWebView;

public final class ActivityPlanoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar planoAppbar;

  @NonNull
  public final LocaleSafeWebView planoImagen;

  private ActivityPlanoBinding(@NonNull LinearLayout rootView, @NonNull Toolbar planoAppbar,
      @NonNull LocaleSafeWebView planoImagen) {
    this.rootView = rootView;
    this.planoAppbar = planoAppbar;
    this.planoImagen = planoImagen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlanoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to the parent by addView only on request; that
    // path needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_plano, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanoBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    missingId: {
      // If both views are absent, the break happens here, so the error names plano_appbar only.
      id = R.id.plano_appbar;
      Toolbar planoAppbar = ViewBindings.findChildViewById(rootView, id);
      if (planoAppbar == null) {
        break missingId;
      }

      id = R.id.plano_imagen;
      // The lookup is cast to LocaleSafeWebView, so a plano_imagen of another view type fails with
      // ClassCastException, not with the missing-view error.
      LocaleSafeWebView planoImagen = ViewBindings.findChildViewById(rootView, id);
      if (planoImagen == null) {
        break missingId;
      }

      return new ActivityPlanoBinding((LinearLayout) rootView, planoAppbar, planoImagen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
