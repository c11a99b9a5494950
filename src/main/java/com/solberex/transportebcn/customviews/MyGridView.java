/*
 * Only the height measure is changed; the width and all other GridView behaviour stay as
 * inherited.
 */
package com.solberex.transportebcn.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the whole height of its rows, so it shows every cell inside a list row or
 * an info window instead of scrolling on its own.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec holds: GridView then measures all its rows.
        int altura = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because the top two bits of a MeasureSpec carry the
        // mode, so the full int cannot be stored as a size.
        super.onMeasure(widthMeasureSpec, altura);
    }
}
