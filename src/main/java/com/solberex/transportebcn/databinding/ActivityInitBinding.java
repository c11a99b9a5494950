/*
 * Binds the activity_init layout, whose LinearLayout root must contain one required ImageView,
 * init_logo. Both inflate overloads inflate the layout unattached, optionally add it to a parent,
 * and pass the root to bind. bind throws a NullPointerException naming init_logo when that view is
 * not found.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class ActivityInitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView initLogo;

  private ActivityInitBinding(@NonNull LinearLayout rootView, @NonNull ImageView initLogo) {
    this.rootView = rootView;
    this.initLogo = initLogo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInitBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    missingId: {
      id = R.id.init_logo;
      ImageView initLogo = ViewBindings.findChildViewById(rootView, id);
      if (initLogo == null) {
        break missingId;
      }

      // This line is reached only after init_logo was found, so initLogo is never null in a
      // binding. The root cast expects a LinearLayout.
      return new ActivityInitBinding((LinearLayout) rootView, initLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
