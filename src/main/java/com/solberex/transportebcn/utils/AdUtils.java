package com.solberex.transportebcn.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.solberex.transportebcn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shows adaptive banners gated by a first-run date and a call counter, requesting non-personalized
 * ads unless consent says otherwise.
 */
public class AdUtils {
    /**
     * With 0 days the date check passes from the first call. With 1 time every counter value is
     * divisible, so every call shows a banner.
     */
    private final static int DAYS_UNTIL_PROMPT = 0;
    private final static int TIMES_UNTIL_PROMPT = 1;

    // Lista de dispositivos donde hacer test de publicidad
    private static String[] dispositivoTest = new String[] {};

    private static ConsentInformation consentInformation;
    private static ConsentStatus estadoConsentimiento = ConsentStatus.UNKNOWN;
    private static boolean requiereConsentimiento = true;
    private static boolean isInitialized;
    private static boolean isConsentVerified;
    /**
     * One count comes from the MobileAds init callback and one from a successful consent update.
     * If the consent update fails, the second count never arrives.
     */
    private static CountDownLatch initAds = new CountDownLatch(2);

    public static void inicializarAnuncios(final Context context) {
        // isInitialized only turns true inside the callback, so calls made before it fires repeat
        // both steps.
        if (!isInitialized) {
            // Inicializar los parámetros de publicidad
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    isInitialized = true;
                    initAds.countDown();
                }
            });

            // Consultar estado del consentimiento
            consultarEstadoConsentimiento(context);
        }
    }

    public static void generarBanner(final Context context, final LinearLayout layout, final Activity activity, final String idAnuncio) {
        // With TIMES_UNTIL_PROMPT = 3 the counter goes 1, 2 (return), then 3 (show and reset to
        // 0).
        if (!fechaPublicidad(context) || sumarEjecucion(context, true, 1) % TIMES_UNTIL_PROMPT != 0) {
            return;
        }

        // Reiniciar el contador de veces que se ha llamado a la aplicaicón
        sumarEjecucion(context, false, 0);

        // Esperar a que se inicialicen los anuncios y se consulte el estado de consentimiento
        try {
            // Blocks the calling thread for at most 500 ms. On timeout or interrupt it carries on,
            // and consent may still be UNKNOWN.
            initAds.await(500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }

        final AdView mAdView = new AdView(context);
        mAdView.setAdSize(getAdSize(context, activity));
        mAdView.setAdUnitId(idAnuncio);

        List<String> idEquipoList = new ArrayList<>();
        // The test device list is empty, so no device is registered for test ads.
        idEquipoList.addAll(Arrays.asList(dispositivoTest));

        MobileAds.setRequestConfiguration(
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(idEquipoList)
                        .build());

        AdRequest adRequest;
        // Anything other than PERSONALIZED, UNKNOWN included, sends npa=1 to request
        // non-personalized ads.
        if (AdUtils.getConsentimiento() == ConsentStatus.PERSONALIZED) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // The view is only added to the layout once an ad has loaded, so a failed load
                // leaves the layout untouched. A refresh loads into the view already added.
                if (mAdView.getParent() == null) {
                    layout.addView(mAdView, 0);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The counter was just reset to 0, so this leaves -1. The next call adds 1 to
                // reach 0, and 0 % TIMES_UNTIL_PROMPT == 0, so it retries at once.
                sumarEjecucion(context, true, -1);
            }
        });
    }

    private static AdSize getAdSize(final Context context, final Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp, e.g. 1080 px / 2.625 density = 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    private static boolean fechaPublicidad(final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Si es la primera vez que se ha llamado a la aplicación
        Long primera_ejec = prefs.getLong(context.getString(R.string.pref_anuncio_primera_ejec_key), 0);
        if (primera_ejec == 0) {
            primera_ejec = System.currentTimeMillis();

            // Guardar la fecha de la primera ejecución
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putLong(context.getString(R.string.pref_anuncio_primera_ejec_key), primera_ejec);
            editor.apply();
        }

        // Mostrar publicidad en función del número de días desde el primer lanzamiento
        if (System.currentTimeMillis() >= primera_ejec + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
            return true;
        }

        return false;
    }

    /**
     * If sumar is true it adds mas, otherwise it overwrites with mas. It returns the new value.
     */
    private static int sumarEjecucion(final Context context, boolean sumar, int mas) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int eje = prefs.getInt(context.getString(R.string.pref_anuncio_numero_ejec_key), 0);

        if (sumar) {
            eje = eje + mas;
        } else {
            eje = mas;
        }

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(context.getString(R.string.pref_anuncio_numero_ejec_key), eje);
        editor.apply();

        return eje;
    }

    private static void consultarEstadoConsentimiento(final Context context) {
        consentInformation = ConsentInformation.getInstance(context);

        // Dispositivos de TEST
        for (String idEquipo : dispositivoTest) {
            consentInformation.addTestDevice(idEquipo);
        }

        String[] publisherIds = {context.getString(R.string.ads_editor_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                estadoConsentimiento = consentStatus;
                // Outside the EEA this is false, and getConsentimiento then reports PERSONALIZED
                // whatever the stored status.
                requiereConsentimiento = consentInformation.isRequestLocationInEeaOrUnknown();
                isConsentVerified = true;
                initAds.countDown();
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    public static ConsentStatus getConsentimiento() {
        // Treats users who need no consent as PERSONALIZED.
        return requiereConsentimiento ? estadoConsentimiento : ConsentStatus.PERSONALIZED;
    }

    public static void setConsentimiento(final Context context, boolean personalizada) {
        // Has no effect until consultarEstadoConsentimiento has run through inicializarAnuncios.
        if (consentInformation != null) {
            if (personalizada) {
                estadoConsentimiento = ConsentStatus.PERSONALIZED;
            } else {
                estadoConsentimiento = ConsentStatus.NON_PERSONALIZED;
            }
            consentInformation.setConsentStatus(estadoConsentimiento);
        }
    }

    public static boolean necesitaConsentimiento() {
        return requiereConsentimiento;
    }

    public static boolean tieneConsentimiento() {
        // Unlike getConsentimiento, this ignores whether consent is required.
        return estadoConsentimiento == ConsentStatus.PERSONALIZED;
    }
}
