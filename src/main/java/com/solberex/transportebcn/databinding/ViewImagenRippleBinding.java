/*
 * Binds the view_imagen_ripple layout, whose root is a MaterialRippleLayout with one required
 * ImageView child, iv_ripple. inflate hands the unattached root to bind. bind looks up that child
 * and throws with its resource name if it is absent; otherwise it casts the root and builds the
 * binding.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;

public final class ViewImagenRippleBinding implements ViewBinding {
  @NonNull
  private final MaterialRippleLayout rootView;

  @NonNull
  public final ImageView ivRipple;

  private ViewImagenRippleBinding(@NonNull MaterialRippleLayout rootView,
      @NonNull ImageView ivRipple) {
    this.rootView = rootView;
    this.ivRipple = ivRipple;
  }

  @Override
  @NonNull
  public MaterialRippleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImagenRippleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImagenRippleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the add happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.view_imagen_ripple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImagenRippleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // With a single lookup, the labeled block has one exit, so a break always reports iv_ripple.
      id = R.id.iv_ripple;
      ImageView ivRipple = ViewBindings.findChildViewById(rootView, id);
      if (ivRipple == null) {
        break missingId;
      }

      // Cast throws ClassCastException if the root is not a MaterialRippleLayout.
      return new ViewImagenRippleBinding((MaterialRippleLayout) rootView, ivRipple);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
