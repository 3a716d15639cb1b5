/*
 * Draws the text and its left compound drawable as one centred block: onDraw measures their
 * combined width, shifts the canvas, then lets the standard drawing run.
 */
package com.calvotro.clover_app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CSDrawableCenterButton extends AppCompatTextView {

    public CSDrawableCenterButton(Context context) {
        super(context);
    }

    public CSDrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSDrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 is the left drawable; drawables on other sides are not measured.
        Drawable drawable = getCompoundDrawables()[0];

        float textWidth = getPaint().measureText(getText().toString());
        int gap = getCompoundDrawablePadding();
        // The padding gap is counted even when there is no left drawable.
        float drawableWidth = ((drawable!=null)?drawable.getIntrinsicWidth():0)+gap;
        float horizontalPadding = getPaddingLeft()+getPaddingRight();
        float totalWidth = textWidth+drawableWidth+horizontalPadding;
        // Example: width 300, text 100, drawable 24 plus gap 8, padding 16 and 16 give total 164,
        // so x is 68; content wider than the view gives a negative x.
        float x = (getWidth()-totalWidth)/(float)2.0;
        // shift the content so text and left drawable are centered together
        canvas.translate(x, 0);
        super.onDraw(canvas);
    }
}
