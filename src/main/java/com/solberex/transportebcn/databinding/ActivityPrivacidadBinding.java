/*
 * Binds the activity_privacidad layout: a LinearLayout root with seven required views, namely a
 * Toolbar, a Switch, a CardView, two Buttons, a ScrollView and a FrameLayout. Both inflate
 * overloads inflate the layout and hand the root to bind. bind looks up each id in turn and
 * constructs the binding only when all of them are present. The first absent view ends the lookups
 * with a NullPointerException carrying its resource name.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class ActivityPrivacidadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar privacidadAppbar;

  @NonNull
  public final Switch privacidadConsentimiento;

  @NonNull
  public final CardView privacidadConsentimientoCard;

  @NonNull
  public final Button privacidadPrivacidad;

  @NonNull
  public final ScrollView privacidadScroll;

  @NonNull
  public final Button privacidadServicio;

  @NonNull
  public final FrameLayout privacidadShadowTop;

  /**
   * Private; bind is the only caller. The two Button parameters, privacidadPrivacidad and
   * privacidadServicio, share a type, so swapping them would compile but exchange the fields.
   */
  private ActivityPrivacidadBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar privacidadAppbar, @NonNull Switch privacidadConsentimiento,
      @NonNull CardView privacidadConsentimientoCard, @NonNull Button privacidadPrivacidad,
      @NonNull ScrollView privacidadScroll, @NonNull Button privacidadServicio,
      @NonNull FrameLayout privacidadShadowTop) {
    this.rootView = rootView;
    this.privacidadAppbar = privacidadAppbar;
    this.privacidadConsentimiento = privacidadConsentimiento;
    this.privacidadConsentimientoCard = privacidadConsentimientoCard;
    this.privacidadPrivacidad = privacidadPrivacidad;
    this.privacidadScroll = privacidadScroll;
    this.privacidadServicio = privacidadServicio;
    this.privacidadShadowTop = privacidadShadowTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPrivacidadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPrivacidadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. attachToParent true calls addView on
    // it and so requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_privacidad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPrivacidadBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    // Lookups run in constructor order. If privacidad_consentimiento_card and privacidad_scroll
    // are both absent, the card check breaks first, so only privacidad_consentimiento_card is
    // named.
    missingId: {
      id = R.id.privacidad_appbar;
      Toolbar privacidadAppbar = ViewBindings.findChildViewById(rootView, id);
      if (privacidadAppbar == null) {
        break missingId;
      }

      id = R.id.privacidad_consentimiento;
      // The lookup is cast to android.widget.Switch, so a privacidad_consentimiento of another
      // widget type throws ClassCastException rather than taking the missing path.
      Switch privacidadConsentimiento = ViewBindings.findChildViewById(rootView, id);
      if (privacidadConsentimiento == null) {
        break missingId;
      }

      id = R.id.privacidad_consentimiento_card;
      CardView privacidadConsentimientoCard = ViewBindings.findChildViewById(rootView, id);
      if (privacidadConsentimientoCard == null) {
        break missingId;
      }

      id = R.id.privacidad_privacidad;
      Button privacidadPrivacidad = ViewBindings.findChildViewById(rootView, id);
      if (privacidadPrivacidad == null) {
        break missingId;
      }

      id = R.id.privacidad_scroll;
      ScrollView privacidadScroll = ViewBindings.findChildViewById(rootView, id);
      if (privacidadScroll == null) {
        break missingId;
      }

      id = R.id.privacidad_servicio;
      Button privacidadServicio = ViewBindings.findChildViewById(rootView, id);
      if (privacidadServicio == null) {
        break missingId;
      }

      id = R.id.privacidad_shadow_top;
      FrameLayout privacidadShadowTop = ViewBindings.findChildViewById(rootView, id);
      if (privacidadShadowTop == null) {
        break missingId;
      }

      // Every lookup succeeded by this point, so each field of the new binding is non-null. The
      // root cast expects a LinearLayout.
      return new ActivityPrivacidadBinding((LinearLayout) rootView, privacidadAppbar,
          privacidadConsentimiento, privacidadConsentimientoCard, privacidadPrivacidad,
          privacidadScroll, privacidadServicio, privacidadShadowTop);
    }
    // The int id becomes a readable name ending in id/ plus the entry, such as
    // id/privacidad_scroll.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
