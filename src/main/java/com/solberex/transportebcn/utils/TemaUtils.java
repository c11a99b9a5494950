/*
 * Stores the user's theme choice as an int in the default shared preferences and turns it into
 * AppCompat night mode or a concrete light/dark value. getTema reads the stored choice, defaulting
 * to SISTEMA, and both aplicarTema and getTemaDiaNoche start from it, so aplicarTema must run
 * after setTema for a change to show.
 */
package com.solberex.transportebcn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.solberex.transportebcn.R;

/**
 * Clase con la que obtener, aplicar y establecer el tema que se está usando en la app
 */

public class TemaUtils {

    /**
     * Stored values; any other int falls to the default branch, behaving like SISTEMA.
     */
    public static final int SISTEMA = 0;
    public static final int CLARO = 1;
    public static final int OSCURO = 2;



    public static int getTema(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(context.getString(R.string.pref_tema_key), SISTEMA);
    }

    public static void setTema(Context context, int tema){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.pref_tema_key), tema);
        // apply writes to disk asynchronously, but an immediate getTema already sees the new
        // value.
        editor.apply();
    }

    public static void aplicarTema(Context context){
        int tema = getTema(context);
        switch (tema){
            case OSCURO:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            case CLARO:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            default:
                // Below Android Q, night mode follows battery saver instead of the system setting.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                else
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        }
    }

    public static int getTemaDiaNoche(Context context){
       int tema = getTema(context);
        switch (tema){
            case CLARO: case OSCURO: return tema;
        }
        // Example: uiMode night bits equal to UI_MODE_NIGHT_YES give OSCURO; NO or UNDEFINED give
        // CLARO.
        boolean esNoche = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return esNoche?OSCURO:CLARO;
    }
}
