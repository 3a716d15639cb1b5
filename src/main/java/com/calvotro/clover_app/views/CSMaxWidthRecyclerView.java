/*
 * Narrows a RecyclerView's content to at most mBoundedWidth pixels and centres it. Before
 * RecyclerView measures, half of any extra width is added to both side paddings. The constructor
 * records the base padding, and onMeasure works the padding out again from that base on every
 * pass.
 */
package com.calvotro.clover_app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.clover_app.R;
import com.calvotro.clover_app.helpers.DimenHelper;

/**
 * Description : 宽度超过 mBoundedWidth 时，用左右 padding 把内容限制在 mBoundedWidth 内并居中
 */
public class CSMaxWidthRecyclerView extends RecyclerView {

    private int mBoundedWidth;
    private int mOriginPaddingLeft, mOriginPaddingRight;
    private int mLastPaddingLeft, mLastPaddingRight;

    public void setBoundedWidth(int boundedWidth) {
        mBoundedWidth = boundedWidth;
    }

    public int getBoundedWidth() {
        return mBoundedWidth;
    }

    public CSMaxWidthRecyclerView(Context context) {
        super(context);
    }

    public CSMaxWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoundedView);
        // Without max_custom_width in the layout, the bound defaults to 500 dp converted to
        // pixels.
        mBoundedWidth = typedArray.getDimensionPixelSize(R.styleable.BoundedView_max_custom_width, DimenHelper.dp2px(500));
        typedArray.recycle();

        // Base padding from XML; the centering inset is added to this base, not to padding that
        // already holds an inset.
        mOriginPaddingLeft = getPaddingLeft();
        mOriginPaddingRight = getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The last-pass fields start at 0, so on the first pass any nonzero padding, such as the
        // XML padding, is taken as the base again.
        if (getPaddingLeft() != mLastPaddingLeft || getPaddingRight() != mLastPaddingRight) {
            mOriginPaddingLeft = getPaddingLeft();
            mOriginPaddingRight = getPaddingRight();
        }
        if(mBoundedWidth > 0 && mBoundedWidth < width) {
            int left = (width - mBoundedWidth) / 2;
            // A width of 900 with a bound of 600 gives left 150, which is added to each side's
            // base padding.
            setPadding(left + mOriginPaddingLeft, getPaddingTop(), left + mOriginPaddingRight, getPaddingBottom());
        } else {
            setPadding(mOriginPaddingLeft, getPaddingTop(), mOriginPaddingRight, getPaddingBottom());
        }
        mLastPaddingLeft = getPaddingLeft();
        mLastPaddingRight = getPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
