/*
 * Walks the More tab signed out, then signs up and checks that the tab shows the new account.
 * Signed out, it checks the header text, the share chooser, and the offline image popup reaching
 * full progress. Signed in, it likes a Today card, then waits for the liked article's thumbnail
 * and the avatar to load images before taking a screenshot.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.views.DefaultImageView;
import com.calvotro.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More tab: signed out (header, honored apps, share app, offline images), then signed up through the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
    /**
     * Used for strings, and through its shadow for popup windows and started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void moreTabSignedOutThenSignedIn() throws Exception {
        MainActivity main = AppHost.start();
        // Tab 4 is the More tab, and openTab is given the view expected on it, here the sign-up
        // text shown while signed out.
        UserSteps.openTab(main, 4, R.id.text_sign_up);
        AppHost.settle(() -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("Plain notes that sync."));

        main.findViewById(R.id.text_share).performClick();
        Intent chooser = nextStarted();
        // The share button must start a chooser that wraps a send intent whose text is the app's
        // share string.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.text_share_app), send.getStringExtra(Intent.EXTRA_TEXT));

        main.findViewById(R.id.text_offline).performClick();
        // The popup is read as the application shadow's latest popup window, and its own offline
        // button starts the download.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.text_offline).performClick();
        ProgressBar bar = pop.findViewById(R.id.progress);
        TextView state = pop.findViewById(R.id.text_title);
        // Done only when the bar reaches 100 and the status text equals the done string.
        AppHost.settle(() -> bar.getProgress() == 100 && app.getString(R.string.done).contentEquals(state.getText()));

        String name = UserSteps.uniqueName("moretab");
        UserSteps.signUp(main, name);
        RecyclerView today = (RecyclerView) UserSteps.openTab(main, 0, R.id.recycler_main);
        today.scrollToPosition(1);
        AppHost.settle(() -> today.findViewHolderForAdapterPosition(1) != null);
        // Liking the card at position 1 is what later puts an article into the favourites strip on
        // the More tab.
        today.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view_like).performClick();
        UserSteps.openTab(main, 4, R.id.image_avatar);
        ViewGroup favs = main.findViewById(R.id.user_fav_warpper);
        DefaultImageView avatar = main.findViewById(R.id.image_avatar);
        // The strip must hold a child tagged article, and the avatar must have an image, before
        // the thumbnail is read.
        AppHost.settle(() -> favs.findViewWithTag("article") != null && avatar.getHierarchy().hasImage());
        // The thumbnail is the first child of the article entry's image wrapper.
        DefaultImageView thumb = (DefaultImageView) ((ViewGroup) favs.findViewWithTag("article").findViewById(R.id.view_image_warpper)).getChildAt(0);
        AppHost.settle(() -> thumb.getHierarchy().hasImage());
        AppHost.screenshot(main, "more_tab");   // the window draws: no image it holds has been recycled
    }

    private Intent nextStarted() {
        // A one-element array lets the condition store the intent it found, so the intent that
        // ended the wait is the one returned. getNextStartedActivity removes each intent it
        // returns from Robolectric's queue.
        Intent[] next = new Intent[1];
        AppHost.settle(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }
}
