// Stand-in for me.imid.swipebacklayout.lib.Utils (the SwipeBackLayout library is not served).
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    private Utils() {
    }

    /**
     * Lets the activity underneath show while this one slides away. Before API 30 there is no
     * public call for it; the swipe-back activities' theme makes their windows translucent anyway.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
