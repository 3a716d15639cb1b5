/*
 * Gives text views a fixed line height by wrapping their text in a span that rescales each line's
 * ascent and descent to a set height. Subclasses supply extra spacing through getLineSpacing.
 * generateSpannable builds the span once from the text size plus that spacing and reuses it after
 * that. setCustomText is the entry point that applies it.
 */
package com.calvotro.clover_app.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 用于设置固定行高的 textview
 */

public abstract class CSFixedLineHeightTextView extends AppCompatTextView {

    /**
     * Created on the first generateSpannable call and reused, so later changes to text size or
     * spacing do not change the line height.
     */
    protected ExcludeInnerLineSpaceSpan mSpaceSpan;

    public CSFixedLineHeightTextView(Context context) {
        super(context);
    }

    public CSFixedLineHeightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSFixedLineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected SpannableStringBuilder generateSpannable(CharSequence text) {
        if (mSpaceSpan == null) {
            // The text size is truncated to whole pixels before spacing is added; for example,
            // 15.6 plus 4 gives 19.
            int lineHeight = (int) getTextSize() + getLineSpacing();
            mSpaceSpan = new ExcludeInnerLineSpaceSpan(lineHeight);
        }
        SpannableStringBuilder sb;
        if (text instanceof SpannableStringBuilder) {
            // An existing builder is changed in place rather than copied, so the caller's object
            // gains the span.
            sb = (SpannableStringBuilder) text;
        }
        else {
            sb = new SpannableStringBuilder(text);
        }
        sb.setSpan(mSpaceSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    protected abstract int getLineSpacing();

    public void setCustomText(CharSequence text) {
        // Null text is ignored, so the current text stays.
        if (text == null) return;
        setText(generateSpannable(text));
    }

    public static class ExcludeInnerLineSpaceSpan implements LineHeightSpan {
        private final int mHeight;

        public ExcludeInnerLineSpaceSpan(int height) {
            mHeight = height;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            int originHeight = fm.descent - fm.ascent;
            // Skipping here avoids dividing by zero or by a negative height; the font metrics are
            // left as they are.
            if (originHeight <= 0) {
                return;
            }
            int newAscent = 0;
            int newDescent = 0;

            // The descent is scaled and the ascent takes the rest, so descent minus ascent equals
            // mHeight. For example, ascent -16, descent 4 and mHeight 30 give ratio 1.5, descent 6
            // and ascent -24.
            float ratio = mHeight * 1.0F / originHeight;
            newDescent = Math.round(fm.descent * ratio);
            newAscent = newDescent - mHeight;

            fm.descent = newDescent;
            fm.ascent = newAscent;
        }
    }
}
