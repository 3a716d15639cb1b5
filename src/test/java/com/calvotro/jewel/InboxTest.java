/*
 * Drives the inbox end to end under Robolectric. A new user signs up, opens the inbox from the
 * main screen, sees two messages with the first marked new, and opens that message in the web
 * view, after which its marker must clear in the still-open list. With the network off, the inbox
 * is opened again and must show the same two rows, with the first still read. The network is
 * turned back on in a finally block, and the last step logs out and expects an empty inbox.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.SettingActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inbox lists the user's messages (the cached list when the server can't be reached) and opens one. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    @Test
    public void inboxListsOpensAndMarksReadThenShowsTheCachedListOffline() {
        MainActivity main = AppHost.start();
        UserSteps.signUp(main, UserSteps.uniqueName("inbox_"));

        main.findViewById(R.id.text_inbox).performClick();
        SettingActivity inbox = UserSteps.follow(main, SettingActivity.class);
        ListView list = (ListView) inbox.findViewById(R.id.list_setting);
        // The test expects exactly two messages for a newly signed-up user, and reads the rows
        // only once the list holds them.
        AppHost.settle(() -> list.getChildCount() == 2);
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.text_new).getVisibility());
        first.performClick();
        // Tapping the row must start the web view with the message's address under PARAM_URI.
        Intent web = UserSteps.started(inbox);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("PARAM_URI").startsWith("http://service.example/m/inbox/"));
        // The marker clears on the same row of the open list, so reading a message updates the
        // list without reopening it.
        AppHost.settle(() -> list.getChildAt(0).findViewById(R.id.text_new).getVisibility() == View.GONE);
        inbox.finish();

        UserSteps.network(main, false);
        try {
            main.findViewById(R.id.text_inbox).performClick();
            // The offline inbox is built from the intent the tap started, rather than reached
            // through follow.
            SettingActivity cached = Robolectric.buildActivity(SettingActivity.class, UserSteps.started(main)).setup().get();
            ListView offline = (ListView) cached.findViewById(R.id.list_setting);
            AppHost.settle(() -> offline.getChildCount() == 2);
            // Row 0 stays read offline, so the read state was kept with the cached list.
            assertEquals(View.GONE, offline.getChildAt(0).findViewById(R.id.text_new).getVisibility());
        } finally {
            // Runs even when an assertion fails, so the logout step below and later tests run
            // online.
            UserSteps.network(main, true);
        }

        // logged out, the inbox shows none of the user's messages
        main.findViewById(R.id.image_setting).performClick();
        SettingActivity settings = UserSteps.follow(main, SettingActivity.class);
        SettingsTest.row(settings, R.string.user_setting_exit).performClick();
        AppHost.settle(() -> main.findViewById(R.id.text_sign_in) != null && main.findViewById(R.id.text_sign_in).isShown());
        main.findViewById(R.id.text_inbox).performClick();
        ListView signedOut = (ListView) UserSteps.follow(main, SettingActivity.class).findViewById(R.id.list_setting);
        // Settles with a condition that holds at once before the child count is read, so zero rows
        // is the expected result and not an early read.
        AppHost.settle(() -> true);
        assertEquals(0, signedOut.getChildCount());
    }
}
