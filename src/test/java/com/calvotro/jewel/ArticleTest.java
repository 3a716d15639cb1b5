/*
 * Opens entries of the Today list through AppHost.start and a tap on the list, then builds the
 * article or gallery activity by hand from the intent the previous screen started. Pages of the
 * article pager are found by their Integer tag, each page's web view as the first child of the
 * group tagged webWarpper, and its content as the HTML last passed to loadDataWithBaseURL. Every
 * wait goes through AppHost.settle, which idles the main looper until the condition holds.
 */
package com.calvotro.jewel;

import static com.calvotro.jewel.ListsTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.clover_app.CSVideoView;
import com.calvotro.jewel.ui.activity.ImageListActivity;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.SignUpActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.views.CustomViewPager;
import com.calvotro.watch.R;
import com.facebook.drawee.view.GenericDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The article pager opened from the Today list, and the image gallery opened from its album strip. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @Test
    public void pagerRendersEntriesPlaysVideoLikesAndShares() {
        // Entry 1 opens the pager on page 1, so page 1 carries that entry's HTML and has an image
        // listener registered as a JavaScript interface.
        WebViewActivity article = openTodayEntry(1);
        CustomViewPager pager = find(article.getWindow().getDecorView(), CustomViewPager.class);
        assertTrue(html(pager, 1).contains("Blue Hour") && html(pager, 1).contains("Twilight blue lacquer on a slim dress piece."));
        assertNotNull(shadowOf(web(pager, 1)).getJavascriptInterface("imagelistener"));

        // Tapping the cover brings up the video view with the entry's file; the full-screen button
        // then hides the action bar, and a second tap shows it again.
        page(pager, 1).findViewWithTag("cover").performClick();
        CSVideoView video = page(pager, 1).findViewWithTag("video");
        assertEquals("http://cdn.example/video/1002.mp4", shadowOf(find(video, VideoView.class)).getVideoURIString());
        video.findViewById(R.id.cs_image_full).performClick();
        assertTrue(video.isFullScreen());
        assertFalse(article.getSupportActionBar().isShowing());
        video.findViewById(R.id.cs_image_full).performClick();
        assertTrue(article.getSupportActionBar().isShowing());

        // Page 2 is attached only after the looper runs, hence the settle before reading it.
        pager.setCurrentItem(2);
        AppHost.settle(() -> page(pager, 2) != null);
        assertTrue(html(pager, 2).contains("Copper Crown"));
        View footer = page(pager, 2).findViewWithTag("footer");
        // AppHost.start clears the user token, so a like here starts SignUpActivity; share starts
        // an intent that wraps the send intent under EXTRA_INTENT, with the entry's title as
        // subject and a PNG type.
        footer.findViewById(R.id.view_like).performClick();
        assertEquals(SignUpActivity.class.getName(), nextStarted(article).getComponent().getClassName());
        footer.findViewById(R.id.view_share).performClick();
        Intent send = nextStarted(article).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Copper Crown", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/png", send.getType());
    }

    @Test
    public void galleryFromAlbumStripPagesAndSharesTheEntry() {
        WebViewActivity article = openTodayEntry(1);
        CustomViewPager pager = find(article.getWindow().getDecorView(), CustomViewPager.class);
        pager.setCurrentItem(2);
        AppHost.settle(() -> page(pager, 2) != null);
        // The album strip on page 2 lays out three images; tapping the one at index 1 opens the
        // gallery over three pages with page 1 current.
        RecyclerView album = find(page(pager, 2), RecyclerView.class);
        AppHost.settle(() -> album.getChildCount() == 3);
        album.getChildAt(1).performClick();

        Intent open = nextStarted(article);
        assertEquals(ImageListActivity.class.getName(), open.getComponent().getClassName());
        ImageListActivity gallery = Robolectric.buildActivity(ImageListActivity.class, open).setup().get();
        ViewPager images = gallery.findViewById(R.id.view_pager);
        assertEquals(3, images.getAdapter().getCount());
        assertEquals(1, images.getCurrentItem());
        images.setCurrentItem(2);
        // The gallery's image views carry their position as view id, so findViewById(2) is the
        // third image; the long click comes only once its drawee holds an image, and the send
        // intent again has the entry's title.
        AppHost.settle(() -> images.findViewById(2) != null && ((GenericDraweeView) images.findViewById(2)).getHierarchy().hasImage());

        images.findViewById(2).performLongClick();
        Intent send = nextStarted(article).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Copper Crown", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("image/png", send.getType());
    }

    /** Starts the app and taps the Today list's entry at position, following the intent into the article pager. */
    private static WebViewActivity openTodayEntry(int position) {
        MainActivity main = AppHost.start();
        RecyclerView list = main.findViewById(R.id.recycler_main);
        list.scrollToPosition(position);
        // The view holder exists only after a layout pass on the looper, so the click waits for
        // it.
        AppHost.settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, nextStarted(main)).setup().get();
        CustomViewPager pager = find(article.getWindow().getDecorView(), CustomViewPager.class);
        AppHost.settle(() -> page(pager, position) != null);
        return article;
    }

    private static Intent nextStarted(Activity from) {
        // A one-element array lets the lambda hand out the intent; getNextStartedActivity takes
        // each intent off Robolectric's queue, so the poll returns the first one started.
        Intent[] next = new Intent[1];
        AppHost.settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The pager's page for position (the adapter tags each page with it). */
    private static ViewGroup page(ViewGroup pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The equals check fails for a null or non-Integer tag, and null comes back while the
            // pager has not attached that page, which the callers' settles rely on.
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        return null;
    }

    /** The HTML the page's web view was given. */
    private static String html(ViewGroup pager, int position) {
        return shadowOf(web(pager, position)).getLastLoadDataWithBaseURL().data;
    }

    private static WebView web(ViewGroup pager, int position) {
        return (WebView) ((ViewGroup) page(pager, position).findViewWithTag("webWarpper")).getChildAt(0);
    }
}
