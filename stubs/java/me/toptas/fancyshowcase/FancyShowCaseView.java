// Small working replacement for FancyShowCaseView (not served): a dimmed overlay over the activity that rings the focused view, shows the title and goes on a tap.
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class FancyShowCaseView extends FrameLayout {
    private final Activity mActivity;
    private final View mFoco;
    private final String mTitulo;
    private final int mEstiloTitulo;
    private final int mGravedadTitulo;
    private final Paint mPintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mSombra = new Path();

    private float mCentroX;
    private float mCentroY;
    private float mRadio;

    private FancyShowCaseView(Builder builder) {
        super(builder.mActivity);
        mActivity = builder.mActivity;
        mFoco = builder.mFoco;
        mTitulo = builder.mTitulo;
        mEstiloTitulo = builder.mEstiloTitulo;
        mGravedadTitulo = builder.mGravedadTitulo;
        mPintura.setColor(0xCC000000);
        setWillNotDraw(false);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitar();
            }
        });
    }

    /** Puts the overlay over the activity's decor view. */
    public void show() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        float densidad = getResources().getDisplayMetrics().density;

        // Círculo alrededor de la vista enfocada, en coordenadas del decor view
        if (mFoco != null && mFoco.getWidth() > 0) {
            int[] posDecor = new int[2];
            int[] posFoco = new int[2];
            decor.getLocationInWindow(posDecor);
            mFoco.getLocationInWindow(posFoco);
            mCentroX = posFoco[0] - posDecor[0] + mFoco.getWidth() / 2f;
            mCentroY = posFoco[1] - posDecor[1] + mFoco.getHeight() / 2f;
            mRadio = (float) Math.hypot(mFoco.getWidth(), mFoco.getHeight()) / 2f + 8 * densidad;
        }

        TextView titulo = new TextView(getContext());
        titulo.setTextColor(Color.WHITE);
        if (mEstiloTitulo != 0) {
            TextViewCompat.setTextAppearance(titulo, mEstiloTitulo);
        }
        titulo.setGravity(Gravity.CENTER);
        titulo.setText(mTitulo);
        int margen = (int) (16 * densidad);
        titulo.setPadding(margen, margen, margen, margen);

        // El título va según su gravedad, fuera del círculo
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mGravedadTitulo);
        if (mRadio > 0) {
            if (mCentroY < decor.getHeight() / 2f) {
                params.topMargin = (int) (mCentroY + mRadio);
            } else {
                params.bottomMargin = (int) (decor.getHeight() - mCentroY + mRadio);
            }
        }
        addView(titulo, params);

        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void quitar() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sombra sobre toda la pantalla con un hueco en el círculo
        mSombra.reset();
        mSombra.setFillType(Path.FillType.EVEN_ODD);
        mSombra.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (mRadio > 0) {
            mSombra.addCircle(mCentroX, mCentroY, mRadio, Path.Direction.CW);
        }
        canvas.drawPath(mSombra, mPintura);
    }

    /**
     * Only these three options exist, and the focus is always a circle; the library's Builder also
     * offers focusShape, backgroundColor and showOnce.
     */
    public static class Builder {
        private final Activity mActivity;
        private View mFoco;
        private String mTitulo;
        private int mEstiloTitulo;
        private int mGravedadTitulo = Gravity.CENTER;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder focusOn(View foco) {
            mFoco = foco;
            return this;
        }

        public Builder title(String titulo) {
            mTitulo = titulo;
            return this;
        }

        public Builder titleStyle(int estilo, int gravedad) {
            mEstiloTitulo = estilo;
            mGravedadTitulo = gravedad;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
