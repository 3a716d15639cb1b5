/*
 * Keeps a list's content no wider than mBoundedWidth by padding. On each measure pass where the
 * offered width exceeds the bound, half the surplus is added to each side on top of the base
 * padding, and then ListView measures as usual. The view itself still takes the full width; only
 * its content area is narrowed and centred.
 */
package com.calvotro.clover_app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.DimenHelper;

/**
 * Description : 宽度超过 mBoundedWidth 时，用左右 padding 把内容限制在 mBoundedWidth 内并居中
 */
public class CSMaxWidthListView extends ListView {

    /**
     * Zero, as left by the one-argument constructor, turns bounding off. A new value takes effect
     * on the next measure pass, which the setter does not request.
     */
    private int mBoundedWidth;
    private int mOriginPaddingLeft, mOriginPaddingRight;
    private int mLastPaddingLeft, mLastPaddingRight;

    public void setBoundedWidth(int boundedWidth) {
        mBoundedWidth = boundedWidth;
    }

    public int getBoundedWidth() {
        return mBoundedWidth;
    }

    public CSMaxWidthListView(Context context) {
        super(context);
    }

    public CSMaxWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        mBoundedWidth = typedArray.getDimensionPixelSize(R.styleable.BoundedView_max_custom_width, DimenHelper.dp2px(500));
        typedArray.recycle();

        // The XML padding is saved so that each measure pass adds the centering inset to it,
        // not to the inset from the previous pass.
        mOriginPaddingLeft = getPaddingLeft();
        mOriginPaddingRight = getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Padding that differs from what the last pass set was changed from outside, so it becomes
        // the new base instead of being overwritten.
        if (getPaddingLeft() != mLastPaddingLeft || getPaddingRight() != mLastPaddingRight) {
            mOriginPaddingLeft = getPaddingLeft();
            mOriginPaddingRight = getPaddingRight();
        }
        if(mBoundedWidth > 0 && mBoundedWidth < width) {
            // For a width of 1200 and a bound of 1000, left is 100, so a base padding of 16
            // becomes 116 on each side. With an odd surplus, integer division drops the odd pixel.
            int left = (width - mBoundedWidth) / 2;
            setPadding(left + mOriginPaddingLeft, getPaddingTop(), left + mOriginPaddingRight, getPaddingBottom());
        } else {
            setPadding(mOriginPaddingLeft, getPaddingTop(), mOriginPaddingRight, getPaddingBottom());
        }
        mLastPaddingLeft = getPaddingLeft();
        mLastPaddingRight = getPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
