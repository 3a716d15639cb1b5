/*
 * Boots MainActivity under Robolectric and checks the first start and the tab navigation against
 * the in-process stub server. The first test builds the activity directly under a zh-rCN locale
 * and starts the stub server itself. It notes how many phone_info posts were already recorded,
 * then waits in turn for the privacy popup, the update dialog together with a new phone_info post,
 * and a stored "cover" row in Realm. The second test uses AppHost.start and walks the five tabs:
 * badge counts on tabs 1 to 3, selecting each tab, badges clearing, and reselecting tab 0 to bring
 * its list back to the top.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.jewel.models.RealmListData;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.stubserver.StubServer;
import com.calvotro.watch.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start and the tabs, from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartAndTabsTest {

    /** A Chinese locale, where the privacy helper shows its dialog on a first install. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void startShowsIntroPrivacyDialogTabsAndUpdate() {
        // StubServer.start returns at once when a server is already running in this JVM, so this
        // is harmless after earlier tests.
        StubServer.start();
        // recorded keeps every post since the server started, possibly from earlier tests, so only
        // growth past this baseline counts.
        int phoneInfos = StubServer.recorded("phone_info").size();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        // Both image libraries must already be initialised once setup() has returned.
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(ImageLoader.getInstance().isInited());

        // the privacy helper is called when the launch intro finishes
        AppHost.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertNull("launch intro removed", decor.findViewById(R.id.image_pointer_long));
        PopupWindow privacy = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("privacy dialog after the intro", privacy != null && privacy.isShowing());
        // Confirming in the privacy popup must dismiss it.
        privacy.getContentView().findViewById(R.id.text_confirm).performClick();
        assertFalse(privacy.isShowing());

        assertEquals(5, ((TabLayout) activity.findViewById(R.id.tab)).getTabCount());
        // The update dialog and a new phone_info post must both be there in the same check before
        // the dialog is inspected.
        AppHost.settle(() -> ShadowDialog.getLatestDialog() != null
                && StubServer.recorded("phone_info").size() > phoneInfos);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(AppHost.visibleTexts(update.getWindow().getDecorView()).contains("Version 0.1.4"));

        // Opens a Realm instance on each poll and closes it in finally, so repeated polls leave no
        // instance open.
        AppHost.settle(() -> {
            Realm realm = Realm.getDefaultInstance();
            try {
                return RealmListData.getModelByAlias(realm, "cover", 1) != null;
            } finally {
                realm.close();
            }
        });
    }

    @Test
    public void tabsSwitchReselectScrollsTopAndBadgesClear() {
        MainActivity activity = AppHost.start();
        TabLayout tabs = activity.findViewById(R.id.tab);
        ViewPager pager = activity.findViewById(R.id.view_pager);

        // unread badges: every entry is newer than a never-visited tab
        String[] unread = {"3", "8", "3"};   // page 1 of magazine, brands, video
        for (int i = 1; i <= 3; i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            // custom is a fresh local in each pass, so the lambda captures the view of that tab.
            AppHost.settle(() -> custom.findViewWithTag("badge") != null);
            assertEquals(unread[i - 1], ((TextView) custom.findViewWithTag("badge")).getText().toString());
        }
        assertNull(tabs.getTabAt(0).getCustomView().findViewWithTag("badge"));

        // Tabs 1 to 4 in turn: the pager must follow the tab, and the adapter's fragment for that
        // index must be resumed and visible.
        for (int i = 1; i < 5; i++) {
            tabs.getTabAt(i).select();
            AppHost.settle(() -> true);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(shown.isResumed() && shown.getView().isShown());
            // Only tabs 1 to 3 carry badges, so only they are checked for clearing.
            if (i <= 3) {
                assertNull("badge cleared", tabs.getTabAt(i).getCustomView().findViewWithTag("badge"));
            }
        }

        // Scrolls the first list to position 2, then selecting the already selected tab 0 again
        // must bring it back to position 0.
        tabs.getTabAt(0).select();
        RecyclerView today = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0)
                .getView().findViewById(R.id.recycler_main);
        today.scrollToPosition(2);
        AppHost.settle(() -> ((LinearLayoutManager) today.getLayoutManager()).findFirstVisibleItemPosition() == 2);
        tabs.getTabAt(0).select();
        AppHost.settle(() -> ((LinearLayoutManager) today.getLayoutManager()).findFirstVisibleItemPosition() == 0);
    }
}
