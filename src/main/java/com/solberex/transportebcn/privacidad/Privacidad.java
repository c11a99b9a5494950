/*
 * Shows a privacy dialog on launch until the user accepts, and stores acceptance as a boolean
 * under pref_privacidad_key in the default SharedPreferences, which estaAceptada reads back. When
 * the dialog is dismissed, its listener acts on the action code the dialog recorded. Accepting
 * stores the flag and calls aceptada. Configuring calls configurar but stores nothing. Exiting
 * finishes the task.
 */
package com.solberex.transportebcn.privacidad;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.solberex.transportebcn.R;
import com.solberex.transportebcn.dialogo.DialogoPrivacidad;

public class Privacidad {
    public interface PrivacidadListener {
        void configurar();
        void aceptada();
    }

    public static void app_launched(final Activity activity, final PrivacidadListener listener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The default false means a fresh install, or one with cleared data, shows the dialog.
        if (prefs.getBoolean(activity.getString(R.string.pref_privacidad_key), false)) {
            return; // Ya acepta la privacidad
        }

        final DialogoPrivacidad dialogoPrivacidad = new DialogoPrivacidad(activity);

        dialogoPrivacidad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // An action code other than 1, 2 or 3 stores nothing and calls no listener, so the
                // next call to app_launched shows the dialog again.
                if (dialogoPrivacidad.getAccion() == 1) {
                    // Aceptar
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                    editor.putBoolean(activity.getString(R.string.pref_privacidad_key), true);
                    editor.apply();

                    if (null != listener) {
                        listener.aceptada();
                    }
                } else if (dialogoPrivacidad.getAccion() == 2) {
                    // Configurar
                    if (null != listener) {
                        // Configuring leaves the flag unset, so app_launched shows the dialog
                        // again on the next call.
                        listener.configurar();
                    }
                } else if (dialogoPrivacidad.getAccion() == 3) {
                    // Salir de la aplicación
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        activity.finishAndRemoveTask();
                    } else {
                        activity.finishAffinity();
                    }
                }
            }
        });

        dialogoPrivacidad.show();
    }

    public static boolean estaAceptada(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(context.getString(R.string.pref_privacidad_key), false);
    }
}
