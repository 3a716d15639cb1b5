/*
 * Drives the sign-up and sign-in forms reached from the tab at index 4, typing into fields and
 * clicking buttons through UserSteps, then checks toasts, started intents and the text of
 * MainActivity's window. Each test starts the app with AppHost.start and follows the intent
 * MainActivity started into a SignUpActivity that Robolectric builds. Conditions that depend on a
 * server answer are handed to AppHost.settle instead of being asserted at once. Sign-up takes its
 * name from UserSteps.uniqueName, which appends the current nanoTime in base 36 to the prefix.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvotro.jewel.config.CommonApi;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.SignUpActivity;
import com.calvotro.watch.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign up and sign in from the More tab, against the stub server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void signUpRefusesAMalformedEmailThenShowsTheNewUser() {
        MainActivity main = AppHost.start();
        String name = UserSteps.uniqueName("signup_");
        // Selects tab 4, waits for the sign-up link, and clicks it, so MainActivity records a
        // started intent for follow to build.
        UserSteps.openTab(main, 4, R.id.text_sign_up).performClick();
        Activity form = UserSteps.follow(main, SignUpActivity.class);
        // "no-at-sign" has no "@", so the app refuses it itself: the latest toast must be the
        // app's own email error string.
        UserSteps.type(form, R.id.edit_signup_email, "no-at-sign");
        UserSteps.type(form, R.id.edit_signup_name, name);
        UserSteps.type(form, R.id.edit_signup_password, "secret123");
        form.findViewById(R.id.cs_button_signup).performClick();
        assertEquals(form.getString(R.string.cs_user_sign_up_error_email), ShadowToast.getTextOfLatestToast());

        // Only the email is retyped; the name and password fields keep the text typed above.
        UserSteps.type(form, R.id.edit_signup_email, name + "@example.com");
        form.findViewById(R.id.cs_button_signup).performClick();
        // Waits first for the form to finish, then for MainActivity's view tree to hold "@" plus
        // the new name.
        AppHost.settle(form::isFinishing);
        AppHost.settle(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("@" + name));
        // The custom view of tab 4 carries R.id.image, and a non-null background there is taken as
        // the avatar being shown.
        ImageView tabImage = ((TabLayout) main.findViewById(R.id.tab)).getTabAt(4).getCustomView().findViewById(R.id.image);
        assertNotNull("the More tab shows the avatar", tabImage.getBackground());

        // a new start of the app keeps the user signed in
        MainActivity again = AppHost.start();
        // A second AppHost.start builds a fresh MainActivity; finding image_avatar on tab 4, not
        // the sign-in link, shows the session outlived the first activity.
        UserSteps.openTab(again, 4, R.id.image_avatar);
        AppHost.settle(() -> AppHost.visibleTexts(again.getWindow().getDecorView()).contains("@" + name));
    }

    @Test
    public void signInRefusesAnEmptyNameShowsTheServersMessageThenSignsIn() {
        MainActivity main = AppHost.start();
        UserSteps.openTab(main, 4, R.id.text_sign_in).performClick();
        Activity form = UserSteps.follow(main, SignUpActivity.class);
        TextView button = form.findViewById(R.id.cs_button_signin);
        // The label is kept so the check below can see that the click left the button unchanged.
        String label = button.getText().toString();

        // Only the password is filled, so the name stays empty.
        UserSteps.type(form, R.id.edit_signin_password, "watch2024");
        button.performClick();
        assertTrue("an empty name sends nothing", button.isEnabled());
        assertEquals(label, button.getText().toString());

        // UserSteps.started returns the last intent started from the form, so the PARAM_URI extra
        // checked is that of the page opened by this click.
        form.findViewById(R.id.cs_text_forget).performClick();
        Intent web = UserSteps.started(form);
        assertEquals(CommonApi.getForgetPwdApi(), web.getStringExtra("PARAM_URI"));

        UserSteps.type(form, R.id.edit_signin_name, "demo_watcher");
        UserSteps.type(form, R.id.edit_signin_password, "wrong-password");
        button.performClick();
        // The toast text is the message the server sends for a wrong password, and the form must
        // stay open after it.
        AppHost.settle(() -> "Invalid login or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        // Same name, now with the right password: the form finishes and the header shows
        // "@demo_watcher".
        UserSteps.type(form, R.id.edit_signin_password, "watch2024");
        button.performClick();
        AppHost.settle(form::isFinishing);
        AppHost.settle(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("@demo_watcher"));
    }
}
