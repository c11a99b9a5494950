/*
 * Binds the line screen layout, a FrameLayout root around a single ViewPager, and exposes that
 * pager as a final field. Both inflate overloads end in bind, which returns the binding or throws
 * if the pager is absent.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.solberex.transportebcn.R;

public final class FragmentLineaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager viewpagerLinea;

  /**
   * Private; the only caller is bind, after the pager lookup succeeded.
   */
  private FragmentLineaBinding(@NonNull FrameLayout rootView, @NonNull ViewPager viewpagerLinea) {
    this.rootView = rootView;
    this.viewpagerLinea = viewpagerLinea;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLineaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLineaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. The flag only controls the manual addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_linea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLineaBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      // With a single child, the error can only ever name viewpager_linea.
      id = R.id.viewpager_linea;
      ViewPager viewpagerLinea = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerLinea == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout; otherwise the cast throws ClassCastException.
      return new FragmentLineaBinding((FrameLayout) rootView, viewpagerLinea);
    }
    // getResourceName turns the failed id into a readable package:id/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
