package com.calvotro.clover_app.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that, once laid out, limits its lines to as many as fit its height and ends the text
 * with an ellipsis. setCalculatedLines(false) makes it measure again (for new text or a new size).
 */
public class CSDynamicLineTextView extends TextView {
    private boolean mCalculatedLines;

    public CSDynamicLineTextView(Context context) {
        super(context);
    }

    public CSDynamicLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSDynamicLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCalculatedLines(boolean calculatedLines) {
        mCalculatedLines = calculatedLines;
        if (!calculatedLines) {
            requestLayout();
        }
    }

    public boolean isCalculatedLines() {
        return mCalculatedLines;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mCalculatedLines) {
            return;
        }
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        int lineHeight = getLineHeight();
        if (available > 0 && lineHeight > 0) {
            mCalculatedLines = true;
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(Math.max(1, available / lineHeight));
        }
    }
}
