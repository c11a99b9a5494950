package com.solberex.transportebcn.rater;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.solberex.transportebcn.R;
import com.solberex.transportebcn.dialogo.DialogoRate;

/**
 * Offers two prompts: the Play in-app review (inicializarInAppRater, then app_launched_InAppRater)
 * and an own dialog (app_launched). Both count launches under the same preference key.
 */
public class Rater {
    private final static int DAYS_UNTIL_PROMPT = 3;
    private final static int LAUNCHES_UNTIL_PROMPT = 3;

    private static ReviewManager manager;
    private static ReviewInfo reviewInfo;

    public static void inicializarInAppRater(final Context mContext) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // Counted on every call. This method never resets the counter, so once it reaches 3 it
            // stays past the threshold.
            long launch_count = prefs.getLong(mContext.getString(R.string.pref_rater_key), 0);
            launch_count++;

            // Incrementar el contador de veces que se ha llamado a la aplicaicón
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
            editor.putLong(mContext.getString(R.string.pref_rater_key), launch_count);
            editor.apply();

            // Si es la primera vez que se ha llamado a la aplicación
            Long primera_ejec = prefs.getLong(mContext.getString(R.string.pref_rater_primera_ejec_key), 0);
            // Zero means the first launch time has not been stored yet. It is written once and
            // never reset.
            if (primera_ejec == 0) {
                primera_ejec = System.currentTimeMillis();
                editor.putLong(mContext.getString(R.string.pref_rater_primera_ejec_key), primera_ejec);
                editor.apply();
            }

            // Mostar el dialogo en función del número de veces que se ha llamado a la aplicación y
            // el número de días desde el primer lanzamiento
            if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
                // The product is computed in int: 3 * 86,400,000 = 259,200,000 ms. Above 24 days
                // it exceeds the int range before being added to the long.
                if (System.currentTimeMillis() >= primera_ejec + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                    // The review info arrives asynchronously. app_launched_InAppRater only works
                    // once reviewInfo has been set here.
                    manager = ReviewManagerFactory.create(mContext);
                    Task<ReviewInfo> tarea = manager.requestReviewFlow();
                    tarea.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                        @Override
                        public void onComplete(Task<ReviewInfo> task) {
                            if (task.isSuccessful()) {
                                reviewInfo = task.getResult();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless a previous inicializarInAppRater obtained both the manager and a
     * successful reviewInfo.
     */
    public static void app_launched_InAppRater(final Activity mActivity) {
        try {
            if (null != manager && null != reviewInfo) {
                Task<Void> flow = manager.launchReviewFlow(mActivity, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops permanently once the "no mostrar" flag is set, which happens in either of the dialog's
     * two choices below.
     */
    public static void app_launched(final Context mContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Si tiene desactivado el mensaje
        if (prefs.getBoolean(mContext.getString(R.string.pref_rater_no_mostrar_key), false)) {
            return; // No mostar el dialogo nunca más
        }

        // Incrementar el contador de veces que se ha llamado a la aplicaicón
        long launch_count = prefs.getLong(mContext.getString(R.string.pref_rater_key), 0);
        launch_count++;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putLong(mContext.getString(R.string.pref_rater_key), launch_count);
        editor.apply();

        // Si es la primera vez que se ha llamado a la aplicación
        Long primera_ejec = prefs.getLong(mContext.getString(R.string.pref_rater_primera_ejec_key), 0);
        if (primera_ejec == 0) {
            primera_ejec = System.currentTimeMillis();
            editor.putLong(mContext.getString(R.string.pref_rater_primera_ejec_key), primera_ejec);
            editor.apply();
        }

        // Mostar el dialogo en función del número de veces que se ha llamado a la aplicación y
        // el número de días desde el primer lanzamiento
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            if (System.currentTimeMillis() >= primera_ejec + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                // Poner el contador de llamadas a 0
                editor.putLong(mContext.getString(R.string.pref_rater_key), 0);
                editor.apply();

                // Mostar el dialogo
                showRateDialog(mContext, editor);
            }
        }
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor sharedPreferencesEditor) {
        final DialogoRate dialogoRater = new DialogoRate(mContext);

        dialogoRater.setText(mContext.getString(R.string.rate_titlo, mContext.getString(R.string.app_name)), mContext.getString(R.string.rate_texto, mContext.getString(R.string.app_name)));
        dialogoRater.setOptionsText(mContext.getString(R.string.rate_si), mContext.getString(R.string.rate_no), mContext.getString(R.string.rate_despues));

        dialogoRater.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Action 1 opens the store page and action 2 declines. Both set the never-show
                // flag through the editor passed in from app_launched. Any other action leaves the
                // flags alone.
                if (dialogoRater.getAccion() == 1) {
                    // Valorar la app y no mostarlo más
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getApplicationContext().getPackageName()));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Sin tienda instalada
                    }

                    sharedPreferencesEditor.putBoolean(mContext.getString(R.string.pref_rater_no_mostrar_key), true);
                    sharedPreferencesEditor.apply();
                } else if (dialogoRater.getAccion() == 2) {
                    // No mostar nunca más
                    sharedPreferencesEditor.putBoolean(mContext.getString(R.string.pref_rater_no_mostrar_key), true);
                    sharedPreferencesEditor.apply();
                }
            }
        });

        // Mostar el dialogo
        dialogoRater.show();
    }
}
