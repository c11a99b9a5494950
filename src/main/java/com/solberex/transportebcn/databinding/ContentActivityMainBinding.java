/*
 * Binds the content_activity_main layout: a LinearLayout root with a required Toolbar
 * (main_appbar), a FrameLayout (main_content_frame) and a SelectorView (main_filtro). Both inflate
 * overloads inflate the layout and delegate to bind. bind looks up the three ids in that order and
 * builds the binding only if each is found. Otherwise it throws a NullPointerException with the
 * first missing view's name.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.customviews.SelectorView;

public final class ContentActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar mainAppbar;

  @NonNull
  public final FrameLayout mainContentFrame;

  @NonNull
  public final SelectorView mainFiltro;

  /**
   * Private, so instances come only from bind after all three views were found.
   */
  private ContentActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Toolbar mainAppbar,
      @NonNull FrameLayout mainContentFrame, @NonNull SelectorView mainFiltro) {
    this.rootView = rootView;
    this.mainAppbar = mainAppbar;
    this.mainContentFrame = mainContentFrame;
    this.mainFiltro = mainFiltro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with the parent used only for layout params. attaching goes through
    // addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.content_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentActivityMainBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    // If main_content_frame and main_filtro are both absent, the frame check breaks first, so the
    // error names main_content_frame.
    missingId: {
      id = R.id.main_appbar;
      Toolbar mainAppbar = ViewBindings.findChildViewById(rootView, id);
      if (mainAppbar == null) {
        break missingId;
      }

      id = R.id.main_content_frame;
      FrameLayout mainContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainContentFrame == null) {
        break missingId;
      }

      id = R.id.main_filtro;
      // The result is cast to SelectorView, so a main_filtro of another view type fails with
      // ClassCastException rather than the missing-view error.
      SelectorView mainFiltro = ViewBindings.findChildViewById(rootView, id);
      if (mainFiltro == null) {
        break missingId;
      }

      // The root cast expects a LinearLayout; another root type throws ClassCastException here.
      return new ContentActivityMainBinding((LinearLayout) rootView, mainAppbar, mainContentFrame,
          mainFiltro);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
