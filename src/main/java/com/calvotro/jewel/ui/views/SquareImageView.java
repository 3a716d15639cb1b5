/*
 * An image view that measures normally, then sets its width equal to its measured height, so the
 * result is square and sized by the height constraint.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a measured size of 300 × 200 becomes 200 × 200.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }
}
