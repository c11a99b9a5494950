/*
 * Each constructor applies the stored language again through IdiomaUtils.overrideLocale on the
 * view's own context, whichever constructor the layout inflater or code picks.
 */
package com.solberex.transportebcn.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.solberex.transportebcn.utils.IdiomaUtils;

/**
 * WebView that keeps the app's chosen language: creating a WebView resets the resources' locale
 * to the system one, so the stored language is applied again right after.
 */
public class LocaleSafeWebView extends WebView {

    public LocaleSafeWebView(Context context) {
        super(context);
        // Runs after super because the locale reset happens while the WebView is being built, so
        // an earlier call would be undone.
        IdiomaUtils.overrideLocale(getContext());
    }

    public LocaleSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        IdiomaUtils.overrideLocale(getContext());
    }

    public LocaleSafeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        IdiomaUtils.overrideLocale(getContext());
    }
}
