// Stand-in for Play Core's ReviewManagerFactory (an app-store service, not rebuilt): its manager completes both steps on the main thread and shows no store.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new TareaHecha<>(new ReviewInfo());
            }

            /** Nothing is shown: the flow ends at once, as when the store decides not to ask. */
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new TareaHecha<>(null);
            }
        };
    }

    /** A task already done, that tells its listeners on the main thread. */
    private static final class TareaHecha<ResultT> extends Task<ResultT> {
        private final ResultT mResultado;

        TareaHecha(ResultT resultado) {
            mResultado = resultado;
        }

        @Override
        public boolean isSuccessful() {
            // Always true, so requestReviewFlow never fails here; the Play Core flow can complete
            // unsuccessfully, for instance on a device without the Play Store.
            return true;
        }

        @Override
        public ResultT getResult() {
            return mResultado;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(TareaHecha.this);
                }
            });
            return this;
        }
    }
}
