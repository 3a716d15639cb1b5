package com.calvotro.clover_app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * A PopupWindow without the theme's popup frame: its content view draws all of it (cards, dimmed
 * overlays, banners).
 */
public class CSPopupWindow extends PopupWindow {

    public CSPopupWindow(Context context) {
        super(context);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
