package com.calvotro.jewel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.watch.R;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;

/** The steps a user takes that several job tests share: open a tab, follow a started screen, sign up. */
final class UserSteps {
    private UserSteps() {
    }

    /** Selects the tab at index and waits until the view with id shows. */
    static View openTab(MainActivity main, int index, int id) {
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(index).select();
        AppHost.settle(() -> {
            View v = main.findViewById(id);
            return v != null && v.isShown();
        });
        return main.findViewById(id);
    }

    /** Waits until a screen is started and gives the last one started, dropping those before it. */
    static Intent started(Activity from) {
        AppHost.settle(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent last = null;
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            last = i;
        }
        return last;
    }

    /** Forgets the screens started so far (a start for a result is also listed as a plain start). */
    static void drain(Activity from) {
        while (shadowOf(from).getNextStartedActivity() != null || shadowOf(from).getNextStartedActivityForResult() != null) {
            // dropped
        }
    }

    /** Builds and resumes the activity that from started last. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = started(from);
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        AppHost.settle(() -> true);
        return activity;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs a new user up from the More tab's header and waits until the header shows the user. */
    static void signUp(MainActivity main, String name) {
        openTab(main, 4, R.id.text_sign_up).performClick();
        Activity form = follow(main, com.calvotro.jewel.ui.activity.SignUpActivity.class);
        type(form, R.id.edit_signup_email, name + "@example.com");
        type(form, R.id.edit_signup_name, name);
        type(form, R.id.edit_signup_password, "secret123");
        form.findViewById(R.id.cs_button_signup).performClick();
        AppHost.settle(form::isFinishing);
        AppHost.settle(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("@" + name));
    }

    /**
     * Off: the device loses the network as the app sees it. New connections go to a closed port (the JVM's proxy
     * settings, which OkHttp's default proxy selector reads at each connect) and the app's open connections are dropped.
     * On: back to normal.
     */
    static void network(android.content.Context context, boolean on) {
        for (String scheme : new String[]{"http", "https"}) {
            if (on) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", "1");
            }
        }
        ((okhttp3.OkHttpClient) com.calvotro.jewel.net.NetController.getInstance(context).getDataRetrofit().callFactory())
                .connectionPool().evictAll();
        ((okhttp3.OkHttpClient) com.calvotro.jewel.net.CloudNetController.getInstance(context).getUserRetrofit().callFactory())
                .connectionPool().evictAll();
    }

    static String uniqueName(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100_000_000L, 36);
    }
}
