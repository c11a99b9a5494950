/*
 * Applies the language stored under pref_idioma_key to contexts. wrapContext returns a new context
 * built for that locale. overrideLocale changes the resources of the given context and its
 * application context in place. Both also set the JVM default Locale. If no language is stored,
 * getLanguage returns the current default locale's language.
 */
package com.solberex.transportebcn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.solberex.transportebcn.R;

import java.util.Locale;

public class IdiomaUtils {

    public final static String IDIOMA_ESP = "es";
    public final static String IDIOMA_CAT = "ca";
    public final static String IDIOMA_ENG = "en";

    public static Context wrapContext(final Context context) {
        Locale locale = createLocaleFromSavedLanguage(context);
        // Null only when the stored string is empty, because getLanguage otherwise falls back to
        // the default locale's language.
        if (locale == null) {
            return context;
        }

        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    public static void overrideLocale(final Context context) {
        Locale locale = createLocaleFromSavedLanguage(context);
        if (locale == null) {
            return;
        }

        Locale.setDefault(locale);

        Configuration configuration = new Configuration();
        configuration.setLocale(locale);

        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // For an Activity or other non-application context, the application context's resources
        // are updated too, so strings loaded through either match.
        if (context != context.getApplicationContext()) {
            context.getApplicationContext().getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    private static Locale createLocaleFromSavedLanguage(final Context context) {
        String lang = getLanguage(context);
        if (lang != null && !lang.isEmpty()) {
            return new Locale(lang);
        }
        return null;
    }

    public static String getLanguage(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The fallback reads Locale.getDefault, which wrapContext and overrideLocale change; once
        // they have run, an unset preference returns the language they applied.
        return prefs.getString(context.getString(R.string.pref_idioma_key), Locale.getDefault().getLanguage());
    }

    public static void saveLanguage(final Context context, final String idioma) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(context.getString(R.string.pref_idioma_key), idioma);
        editor.apply();
    }
}
