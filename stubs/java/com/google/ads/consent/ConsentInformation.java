// Stand-in for the ads consent library's ConsentInformation (an ad service, not rebuilt): keeps the status set, UNKNOWN at first, and places the user in the EEA.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class ConsentInformation {
    private static final String PREFERENCIAS = "consent_information";
    private static final String CLAVE_ESTADO = "consent_status";

    private final SharedPreferences mPreferencias;
    private final List<String> mDispositivosPrueba = new ArrayList<>();

    private ConsentInformation(Context context) {
        mPreferencias = context.getApplicationContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        // Each call makes a new instance, while the library hands out one shared instance; the
        // status still carries over through SharedPreferences, but test devices added to one
        // instance are not seen by another.
        return new ConsentInformation(context);
    }

    public void addTestDevice(String idDispositivo) {
        // Stored but never read.
        mDispositivosPrueba.add(idDispositivo);
    }

    /** Answers on the main thread with the status kept; reaches no server. */
    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getEstado());
            }
        });
    }

    /** Every user counts as in the EEA, so consent always applies. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus estado) {
        mPreferencias.edit().putString(CLAVE_ESTADO, estado.name()).apply();
    }

    private ConsentStatus getEstado() {
        return ConsentStatus.valueOf(mPreferencias.getString(CLAVE_ESTADO, ConsentStatus.UNKNOWN.name()));
    }
}
