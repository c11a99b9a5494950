/*
 * Gives typed access to the views of the activity_contacto layout: a Toolbar and five
 * MaterialRippleLayout entries under a LinearLayout root. Both inflate overloads inflate the
 * layout and hand the root to bind, which can also be called on a view that is already inflated.
 * bind looks up each child by id in a fixed order and builds an instance only when all six are
 * found, so every public field of a binding is non-null.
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

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;

public final class ActivityContactoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar contactoAppbar;

  @NonNull
  public final MaterialRippleLayout contactoCercanias;

  @NonNull
  public final MaterialRippleLayout contactoCorreo;

  @NonNull
  public final MaterialRippleLayout contactoFgc;

  @NonNull
  public final MaterialRippleLayout contactoTmb;

  @NonNull
  public final MaterialRippleLayout contactoTram;

  /**
   * Private, so bind is the only way to get an instance, and every argument has already passed its
   * null check there.
   */
  private ActivityContactoBinding(@NonNull LinearLayout rootView, @NonNull Toolbar contactoAppbar,
      @NonNull MaterialRippleLayout contactoCercanias,
      @NonNull MaterialRippleLayout contactoCorreo, @NonNull MaterialRippleLayout contactoFgc,
      @NonNull MaterialRippleLayout contactoTmb, @NonNull MaterialRippleLayout contactoTram) {
    this.rootView = rootView;
    this.contactoAppbar = contactoAppbar;
    this.contactoCercanias = contactoCercanias;
    this.contactoCorreo = contactoCorreo;
    this.contactoFgc = contactoFgc;
    this.contactoTmb = contactoTmb;
    this.contactoTram = contactoTram;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root's own
    // layout_ attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. The parent, when given, only supplies layout
    // params, and addView does the attaching, so bind gets the same root either way.
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_contacto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactoBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    // Lookups run in field order and stop at the first absent view. If contacto_cercanias and
    // contacto_correo are both absent, the break happens at cercanias, so only that name is
    // reported.
    missingId: {
      id = R.id.contacto_appbar;
      Toolbar contactoAppbar = ViewBindings.findChildViewById(rootView, id);
      if (contactoAppbar == null) {
        break missingId;
      }

      id = R.id.contacto_cercanias;
      MaterialRippleLayout contactoCercanias = ViewBindings.findChildViewById(rootView, id);
      if (contactoCercanias == null) {
        break missingId;
      }

      id = R.id.contacto_correo;
      MaterialRippleLayout contactoCorreo = ViewBindings.findChildViewById(rootView, id);
      if (contactoCorreo == null) {
        break missingId;
      }

      id = R.id.contacto_fgc;
      MaterialRippleLayout contactoFgc = ViewBindings.findChildViewById(rootView, id);
      if (contactoFgc == null) {
        break missingId;
      }

      id = R.id.contacto_tmb;
      MaterialRippleLayout contactoTmb = ViewBindings.findChildViewById(rootView, id);
      if (contactoTmb == null) {
        break missingId;
      }

      id = R.id.contacto_tram;
      MaterialRippleLayout contactoTram = ViewBindings.findChildViewById(rootView, id);
      if (contactoTram == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type fails here with
      // ClassCastException instead of the missing-view error.
      return new ActivityContactoBinding((LinearLayout) rootView, contactoAppbar, contactoCercanias,
          contactoCorreo, contactoFgc, contactoTmb, contactoTram);
    }
    // getResourceName turns the int id into a readable name ending in id/ plus the entry, such as
    // id/contacto_correo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
