/*
 * Adds no behaviour of its own. Each constructor passes its arguments straight to
 * SimpleDraweeView, so XML attributes and default styles are read exactly as Fresco's view reads
 * them.
 */
package com.calvotro.jewel.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's image view: a Fresco SimpleDraweeView.
 */
public class DefaultImageView extends SimpleDraweeView {

    public DefaultImageView(Context context) {
        super(context);
    }

    public DefaultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
