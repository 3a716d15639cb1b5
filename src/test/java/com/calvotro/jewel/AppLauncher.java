package com.calvotro.jewel;

import com.calvotro.jewel.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher (mvn -B test -Dtest=AppLauncher): Robolectric plays Android's part, building AppApplication and
 * the launcher activity against the stub server; it prints the texts on screen and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        MainActivity activity = AppHost.start();
        for (String text : AppHost.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("SCREEN | " + text);
        }
        System.out.println("SCREENSHOT | " + AppHost.screenshot(activity, "main").getAbsolutePath());
    }
}
