/*
 * Holds typed references to the views of the header_navview layout, so callers reach them without
 * doing their own lookups. Both inflate overloads build the view tree and pass it to bind. bind
 * looks up ten required children by id in a fixed order and throws at the first one that is
 * absent, naming that id's resource. A successful bind casts the root to FrameLayout and stores it
 * and every child in final fields, so an instance either is fully populated or is never created.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.balysv.materialripple.MaterialRippleLayout;
import com.solberex.transportebcn.R;

public final class HeaderNavviewBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; its type is FrameLayout because bind casts the
   * layout root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and is set once by the constructor from its lookup in bind, so none
   * is null after construction.
   */
  @NonNull
  public final ImageView navheaderCatalan;

  @NonNull
  public final MaterialRippleLayout navheaderCatalanRipple;

  @NonNull
  public final ImageView navheaderEnglish;

  @NonNull
  public final MaterialRippleLayout navheaderEnglishRipple;

  @NonNull
  public final ImageView navheaderFondo;

  @NonNull
  public final LinearLayout navheaderIdiomas;

  @NonNull
  public final ImageView navheaderImagen;

  @NonNull
  public final TextView navheaderMensaje;

  @NonNull
  public final ImageView navheaderSpanish;

  @NonNull
  public final MaterialRippleLayout navheaderSpanishRipple;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private HeaderNavviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView navheaderCatalan,
      @NonNull MaterialRippleLayout navheaderCatalanRipple, @NonNull ImageView navheaderEnglish,
      @NonNull MaterialRippleLayout navheaderEnglishRipple, @NonNull ImageView navheaderFondo,
      @NonNull LinearLayout navheaderIdiomas, @NonNull ImageView navheaderImagen,
      @NonNull TextView navheaderMensaje, @NonNull ImageView navheaderSpanish,
      @NonNull MaterialRippleLayout navheaderSpanishRipple) {
    this.rootView = rootView;
    this.navheaderCatalan = navheaderCatalan;
    this.navheaderCatalanRipple = navheaderCatalanRipple;
    this.navheaderEnglish = navheaderEnglish;
    this.navheaderEnglishRipple = navheaderEnglishRipple;
    this.navheaderFondo = navheaderFondo;
    this.navheaderIdiomas = navheaderIdiomas;
    this.navheaderImagen = navheaderImagen;
    this.navheaderMensaje = navheaderMensaje;
    this.navheaderSpanish = navheaderSpanish;
    this.navheaderSpanishRipple = navheaderSpanishRipple;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderNavviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * to add the view.
   */
  @NonNull
  public static HeaderNavviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs. A given parent still supplies layout params, and the optional
    // attach is done by hand just below.
    View root = inflater.inflate(R.layout.header_navview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderNavviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it names the view that was missing.
      // For example, if navheader_fondo is absent, the four earlier lookups succeed, the later
      // five never run, and the exception names navheader_fondo.
      id = R.id.navheader_catalan;
      ImageView navheaderCatalan = ViewBindings.findChildViewById(rootView, id);
      if (navheaderCatalan == null) {
        break missingId;
      }

      id = R.id.navheader_catalan_ripple;
      MaterialRippleLayout navheaderCatalanRipple = ViewBindings.findChildViewById(rootView, id);
      if (navheaderCatalanRipple == null) {
        break missingId;
      }

      id = R.id.navheader_english;
      ImageView navheaderEnglish = ViewBindings.findChildViewById(rootView, id);
      if (navheaderEnglish == null) {
        break missingId;
      }

      id = R.id.navheader_english_ripple;
      MaterialRippleLayout navheaderEnglishRipple = ViewBindings.findChildViewById(rootView, id);
      if (navheaderEnglishRipple == null) {
        break missingId;
      }

      id = R.id.navheader_fondo;
      ImageView navheaderFondo = ViewBindings.findChildViewById(rootView, id);
      if (navheaderFondo == null) {
        break missingId;
      }

      id = R.id.navheader_idiomas;
      LinearLayout navheaderIdiomas = ViewBindings.findChildViewById(rootView, id);
      if (navheaderIdiomas == null) {
        break missingId;
      }

      id = R.id.navheader_imagen;
      ImageView navheaderImagen = ViewBindings.findChildViewById(rootView, id);
      if (navheaderImagen == null) {
        break missingId;
      }

      id = R.id.navheader_mensaje;
      TextView navheaderMensaje = ViewBindings.findChildViewById(rootView, id);
      if (navheaderMensaje == null) {
        break missingId;
      }

      id = R.id.navheader_spanish;
      ImageView navheaderSpanish = ViewBindings.findChildViewById(rootView, id);
      if (navheaderSpanish == null) {
        break missingId;
      }

      id = R.id.navheader_spanish_ripple;
      MaterialRippleLayout navheaderSpanishRipple = ViewBindings.findChildViewById(rootView, id);
      if (navheaderSpanishRipple == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new HeaderNavviewBinding((FrameLayout) rootView, navheaderCatalan,
          navheaderCatalanRipple, navheaderEnglish, navheaderEnglishRipple, navheaderFondo,
          navheaderIdiomas, navheaderImagen, navheaderMensaje, navheaderSpanish,
          navheaderSpanishRipple);
    }
    // Converts the numeric id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
