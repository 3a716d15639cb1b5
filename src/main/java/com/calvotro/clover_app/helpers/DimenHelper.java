/*
 * Converts between dp and px and reads screen and system-bar sizes in pixels. The dp/px
 * conversions use the density of Resources.getSystem(), so a Context with its own density does not
 * change them. The screen and bar sizes read the given Context's resources.
 */
package com.calvotro.clover_app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Dimension and screen-size helpers. dp/px conversions use the system display density, so they need
 * no Context.
 */
public class DimenHelper {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, so 26 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The system's navigation bar height, 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimen(activity, "status_bar_height");
    }

    /**
     * The full display size in pixels, system bars included.
     */
    public static Point getRealScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            // Without a WindowManager, the fallback is the Context's display metrics, which may
            // leave out the system bars.
            size.set(getScreenWidth(context), getScreenHeight(context));
        }
        return size;
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the framework defines no dimen of that name, so the id > 0
        // check returns 0 instead of looking up a missing resource.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
