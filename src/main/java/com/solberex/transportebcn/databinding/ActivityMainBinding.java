/*
 * Binds the activity_main layout, whose root is a DrawerLayout holding a NavigationView with id
 * main_navview. The inflate overloads produce the root and pass it to bind. bind takes the drawer
 * from the root itself and looks up only the navigation view. If that view is absent, bind throws
 * a NullPointerException carrying its resource name.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.solberex.transportebcn.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final DrawerLayout mainDrawerLayout;

  @NonNull
  public final NavigationView mainNavview;

  /**
   * bind passes the same object as both rootView and mainDrawerLayout, so the two fields always
   * refer to one DrawerLayout.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout mainDrawerLayout,
      @NonNull NavigationView mainNavview) {
    this.rootView = rootView;
    this.mainDrawerLayout = mainDrawerLayout;
    this.mainNavview = mainNavview;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    missingId: {
      // The drawer is the root view itself, and findChildViewById only searches below the view it
      // is given, so the drawer is cast rather than looked up. This cast runs before id is set and
      // fails with ClassCastException on a root that is not a DrawerLayout.
      DrawerLayout mainDrawerLayout = (DrawerLayout) rootView;

      id = R.id.main_navview;
      NavigationView mainNavview = ViewBindings.findChildViewById(rootView, id);
      if (mainNavview == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, mainDrawerLayout, mainNavview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
