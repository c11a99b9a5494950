/*
 * Binds the activity_parada layout: a LinearLayout root with twelve required child views, namely a
 * Toolbar, four TextViews, two nested LinearLayouts, a GridView, a FrameLayout, a
 * SwipeRefreshLayout, a ProgressBar and a RecyclerView. Both inflate overloads inflate the layout
 * and delegate to bind. bind looks the views up by id in alphabetical id order and builds the
 * binding only if every one is found. Otherwise it throws a NullPointerException naming the first
 * id it could not find.
 */
package com.solberex.transportebcn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solberex.transportebcn.R;

public final class ActivityParadaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llParadaAnuncio;

  @NonNull
  public final Toolbar paradaAppbar;

  @NonNull
  public final TextView paradaDirParada;

  @NonNull
  public final GridView paradaGaleriaLineas;

  @NonNull
  public final TextView paradaMuncipioParada;

  @NonNull
  public final FrameLayout paradaShadowTop;

  @NonNull
  public final SwipeRefreshLayout paradaSwipeRefreshLayout;

  @NonNull
  public final LinearLayout paradaTarifaLayout;

  @NonNull
  public final TextView paradaTarifaParada;

  @NonNull
  public final ProgressBar pbParadaTiempos;

  @NonNull
  public final RecyclerView rvParadaTiempos;

  @NonNull
  public final TextView tvParadaTiempos;

  /**
   * Arguments are positional and follow the lookup order in bind. Four TextView and two
   * LinearLayout parameters share a type, so a swap here would still compile but would tie fields
   * to the wrong views.
   */
  private ActivityParadaBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llParadaAnuncio,
      @NonNull Toolbar paradaAppbar, @NonNull TextView paradaDirParada,
      @NonNull GridView paradaGaleriaLineas, @NonNull TextView paradaMuncipioParada,
      @NonNull FrameLayout paradaShadowTop, @NonNull SwipeRefreshLayout paradaSwipeRefreshLayout,
      @NonNull LinearLayout paradaTarifaLayout, @NonNull TextView paradaTarifaParada,
      @NonNull ProgressBar pbParadaTiempos, @NonNull RecyclerView rvParadaTiempos,
      @NonNull TextView tvParadaTiempos) {
    this.rootView = rootView;
    this.llParadaAnuncio = llParadaAnuncio;
    this.paradaAppbar = paradaAppbar;
    this.paradaDirParada = paradaDirParada;
    this.paradaGaleriaLineas = paradaGaleriaLineas;
    this.paradaMuncipioParada = paradaMuncipioParada;
    this.paradaShadowTop = paradaShadowTop;
    this.paradaSwipeRefreshLayout = paradaSwipeRefreshLayout;
    this.paradaTarifaLayout = paradaTarifaLayout;
    this.paradaTarifaParada = paradaTarifaParada;
    this.pbParadaTiempos = pbParadaTiempos;
    this.rvParadaTiempos = rvParadaTiempos;
    this.tvParadaTiempos = tvParadaTiempos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityParadaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityParadaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. addView attaches afterwards when asked, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_parada, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityParadaBinding bind(@NonNull View rootView) {
    // When a view is missing, id holds the id of the lookup that failed.
    int id;
    // The first failing lookup ends the block. If parada_dir_parada and tv_parada_tiempos are both
    // absent, id is left at R.id.parada_dir_parada, and the message reports only that view.
    missingId: {
      id = R.id.ll_parada_anuncio;
      LinearLayout llParadaAnuncio = ViewBindings.findChildViewById(rootView, id);
      if (llParadaAnuncio == null) {
        break missingId;
      }

      id = R.id.parada_appbar;
      Toolbar paradaAppbar = ViewBindings.findChildViewById(rootView, id);
      if (paradaAppbar == null) {
        break missingId;
      }

      id = R.id.parada_dir_parada;
      TextView paradaDirParada = ViewBindings.findChildViewById(rootView, id);
      if (paradaDirParada == null) {
        break missingId;
      }

      id = R.id.parada_galeria_lineas;
      // findChildViewById returns the type the variable declares, so a view with this id that is
      // not a GridView throws ClassCastException here instead of breaking out.
      GridView paradaGaleriaLineas = ViewBindings.findChildViewById(rootView, id);
      if (paradaGaleriaLineas == null) {
        break missingId;
      }

      id = R.id.parada_muncipio_parada;
      TextView paradaMuncipioParada = ViewBindings.findChildViewById(rootView, id);
      if (paradaMuncipioParada == null) {
        break missingId;
      }

      id = R.id.parada_shadow_top;
      FrameLayout paradaShadowTop = ViewBindings.findChildViewById(rootView, id);
      if (paradaShadowTop == null) {
        break missingId;
      }

      // Ids are matched exactly, so this lookup depends on the mixed-case id
      // parada_swipeRefreshLayout as declared in R.
      id = R.id.parada_swipeRefreshLayout;
      SwipeRefreshLayout paradaSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (paradaSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.parada_tarifa_layout;
      LinearLayout paradaTarifaLayout = ViewBindings.findChildViewById(rootView, id);
      if (paradaTarifaLayout == null) {
        break missingId;
      }

      id = R.id.parada_tarifa_parada;
      TextView paradaTarifaParada = ViewBindings.findChildViewById(rootView, id);
      if (paradaTarifaParada == null) {
        break missingId;
      }

      id = R.id.pb_parada_tiempos;
      ProgressBar pbParadaTiempos = ViewBindings.findChildViewById(rootView, id);
      if (pbParadaTiempos == null) {
        break missingId;
      }

      id = R.id.rv_parada_tiempos;
      RecyclerView rvParadaTiempos = ViewBindings.findChildViewById(rootView, id);
      if (rvParadaTiempos == null) {
        break missingId;
      }

      id = R.id.tv_parada_tiempos;
      TextView tvParadaTiempos = ViewBindings.findChildViewById(rootView, id);
      if (tvParadaTiempos == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The root cast expects a LinearLayout.
      return new ActivityParadaBinding((LinearLayout) rootView, llParadaAnuncio, paradaAppbar,
          paradaDirParada, paradaGaleriaLineas, paradaMuncipioParada, paradaShadowTop,
          paradaSwipeRefreshLayout, paradaTarifaLayout, paradaTarifaParada, pbParadaTiempos,
          rvParadaTiempos, tvParadaTiempos);
    }
    // getResourceName gives a readable name ending in id/ plus the entry, such as
    // id/parada_dir_parada, which makes the thrown message point at the layout view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
