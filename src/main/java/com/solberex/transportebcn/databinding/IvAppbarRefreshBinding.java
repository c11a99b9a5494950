/*
 * Wraps the iv_appbar_refresh layout, whose root is itself an ImageView with no children looked
 * up, so binding needs only a null check and a cast.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solberex.transportebcn.R;

public final class IvAppbarRefreshBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private IvAppbarRefreshBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static IvAppbarRefreshBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IvAppbarRefreshBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the ImageView root itself comes back; adding it to parent happens by
    // hand and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.iv_appbar_refresh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IvAppbarRefreshBinding bind(@NonNull View rootView) {
    // Checked explicitly despite @NonNull, because the annotation is not enforced at run time; a
    // cast of null would otherwise succeed silently.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not an ImageView.
    return new IvAppbarRefreshBinding((ImageView) rootView);
  }
}
