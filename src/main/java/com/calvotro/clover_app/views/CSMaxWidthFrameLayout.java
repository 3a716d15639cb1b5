/*
 * Caps the measured width: onMeasure shrinks the offered width to mBoundedWidth when that bound is
 * positive and smaller, keeps the spec's mode, then measures as FrameLayout does.
 */
package com.calvotro.clover_app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.DimenHelper;

/**
 * Description : 宽度不能大于 mBoundedWidth
 */
public class CSMaxWidthFrameLayout extends FrameLayout {

    private int mBoundedWidth;

    public void setBoundedWidth(int boundedWidth) {
        mBoundedWidth = boundedWidth;
    }

    public int getBoundedWidth() {
        return mBoundedWidth;
    }

    public CSMaxWidthFrameLayout(Context context) {
        super(context);
    }

    public CSMaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        // Without the max_custom_width attribute the bound defaults to 500 dp. The one-argument
        // constructor leaves it at 0, which means no cap.
        mBoundedWidth = typedArray.getDimensionPixelSize(R.styleable.BoundedView_max_custom_width, DimenHelper.dp2px(500));
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a 1080 px EXACTLY spec with a 1000 px bound becomes 1000 px EXACTLY. An
        // UNSPECIFIED spec of size 0 is left uncapped.
        if(mBoundedWidth > 0 && mBoundedWidth < width) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mBoundedWidth, widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
