/*
 * Binds the plans screen layout, a FrameLayout root holding four MaterialRippleLayout children,
 * and exposes each as a final field. Both inflate overloads reach bind. bind resolves the four
 * children in a fixed order and either builds a complete binding or throws naming the first child
 * not found.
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

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;

public final class FragmentPlanoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialRippleLayout planoBusE;

  @NonNull
  public final MaterialRippleLayout planoCercaniasE;

  @NonNull
  public final MaterialRippleLayout planoFgcE;

  @NonNull
  public final MaterialRippleLayout planoMetroE;

  /**
   * Private; bind calls it only once all four ripple layouts were found, so no field is null.
   */
  private FragmentPlanoBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialRippleLayout planoBusE, @NonNull MaterialRippleLayout planoCercaniasE,
      @NonNull MaterialRippleLayout planoFgcE, @NonNull MaterialRippleLayout planoMetroE) {
    this.rootView = rootView;
    this.planoBusE = planoBusE;
    this.planoCercaniasE = planoCercaniasE;
    this.planoFgcE = planoFgcE;
    this.planoMetroE = planoMetroE;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A given parent supplies layout params, and the
    // addView below attaches only when the flag is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_plano, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanoBinding bind(@NonNull View rootView) {
    // Any missing child breaks out with its id, which names the view in the error.
    int id;
    missingId: {
      // Order is bus, cercanias, fgc, metro. If, say, both plano_fgc_e and plano_metro_e are
      // absent, only plano_fgc_e is reported, because the block is left at the first miss.
      id = R.id.plano_bus_e;
      MaterialRippleLayout planoBusE = ViewBindings.findChildViewById(rootView, id);
      if (planoBusE == null) {
        break missingId;
      }

      id = R.id.plano_cercanias_e;
      MaterialRippleLayout planoCercaniasE = ViewBindings.findChildViewById(rootView, id);
      if (planoCercaniasE == null) {
        break missingId;
      }

      id = R.id.plano_fgc_e;
      MaterialRippleLayout planoFgcE = ViewBindings.findChildViewById(rootView, id);
      if (planoFgcE == null) {
        break missingId;
      }

      id = R.id.plano_metro_e;
      MaterialRippleLayout planoMetroE = ViewBindings.findChildViewById(rootView, id);
      if (planoMetroE == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the layout root is not a FrameLayout.
      return new FragmentPlanoBinding((FrameLayout) rootView, planoBusE, planoCercaniasE,
          planoFgcE, planoMetroE);
    }
    // id keeps the value set just before the failed lookup, and getResourceName renders it as a
    // package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
