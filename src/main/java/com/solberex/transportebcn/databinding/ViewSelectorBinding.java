/*
 * Binds view_selector, whose root LinearLayout is also exposed as llSelector. No child lookups are
 * made, so bind only checks for null and casts.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solberex.transportebcn.R;

public final class ViewSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as the one getRoot returns, since bind passes the one cast view for both
   * constructor arguments.
   */
  @NonNull
  public final LinearLayout llSelector;

  private ViewSelectorBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llSelector) {
    this.rootView = rootView;
    this.llSelector = llSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attach is false; a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSelectorBinding bind(@NonNull View rootView) {
    // Without this guard, casting null would succeed and produce a binding whose root and
    // llSelector are both null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout llSelector = (LinearLayout) rootView;

    return new ViewSelectorBinding((LinearLayout) rootView, llSelector);
  }
}
