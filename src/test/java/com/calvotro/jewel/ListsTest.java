/*
 * Exercises the launcher's list pages against the stub server. It covers the Today tab with
 * refresh, paging, the related link, the article pager and the mini grid; the magazine, video and
 * category lists; and the brands list with its sticky letter header and the full wiki list. Each
 * test starts the app with AppHost.start and reaches a page through tabPage, which selects a tab
 * and returns its page once its list holds more than one item. The search test also calls tabPage,
 * find and guids.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.ui.activity.CategoryActivity;
import com.calvotro.jewel.ui.activity.DataListActivity;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.RelatedActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.adapter.MainRecyclerAdapter;
import com.calvotro.jewel.ui.adapter.WebViewPagerAdapter;
import com.calvotro.stubserver.StubServer;
import com.calvotro.watch.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Today list, the magazine, video and category lists, and the brands, from the launcher against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Test
    public void todayRefreshLoadMoreMiniGridPagerRelatedAndTracks() {
        MainActivity activity = AppHost.start();
        View today = tabPage(activity, 0);
        RecyclerView list = today.findViewById(R.id.recycler_main);
        MainRecyclerAdapter adapter = (MainRecyclerAdapter) list.getAdapter();
        assertEquals(4, adapter.getItemCount());   // page 1: three entries and the load-more row

        // the refresh button on the first page reloads page 1 (a pull gesture's scroller never settles under Robolectric)
        List<ListDataModel> shown = adapter.getDataList();
        today.findViewById(R.id.image_left).performClick();
        // The refresh counts as done when the adapter returns a different list object from the one
        // captured before the click. An in-place update of the same list would never end this
        // wait.
        AppHost.settle(() -> adapter.getDataList() != shown);

        // the banner's related link (1001 has related news)
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_like).performClick();
        // The related link must start RelatedActivity directly, since the next started intent is
        // read without settling.
        assertEquals(RelatedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a card below the banner shows its title inside the window, under its cover
        list.scrollToPosition(1);
        AppHost.settle(() -> list.findViewHolderForAdapterPosition(1) != null);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_title);
        assertEquals("Blue Hour", title.getText().toString());
        // getGlobalVisibleRect returns true only if some part of the title lies inside the visible
        // window.
        assertTrue(title.getGlobalVisibleRect(new Rect()));

        list.scrollToPosition(3);
        // Scrolling to the load-more row at position 3 loads page 2. Seven items are six entries
        // plus the new load-more row.
        AppHost.settle(() -> adapter.getItemCount() == 7);   // page 2 appended before the new load-more row
        list.scrollToPosition(4);
        AppHost.settle(() -> list.findViewHolderForAdapterPosition(4) != null);
        // Position 4 holds entry 1005, because positions 0 to 5 hold 1001 to 1006. The stub must
        // record a track line starting with that id before the card is tapped.
        AppHost.settle(() -> StubServer.recorded("track").stream().anyMatch(t -> t.startsWith("1005 t=")));
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = find(article.getWindow().getDecorView(), ViewPager.class);
        List<ListDataModel> pages = ((WebViewPagerAdapter) pager.getAdapter()).getDataList();
        // The article pager receives every loaded entry from both pages, in list order, and opens
        // on the tapped one.
        assertEquals(Arrays.asList(1001, 1002, 1003, 1004, 1005, 1006), guids(pages));
        assertEquals(1005, pages.get(pager.getCurrentItem()).getGuid());

        // The right toolbar button toggles the mini style. The first tap switches to a grid layout
        // manager, and the second switches back to a non-grid one.
        today.findViewById(R.id.image_right).performClick();
        assertTrue(adapter.isMiniStyle() && list.getLayoutManager() instanceof GridLayoutManager);
        today.findViewById(R.id.image_right).performClick();
        assertFalse(adapter.isMiniStyle() || list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void magazineVideoAndCategoryLists() {
        MainActivity activity = AppHost.start();
        // Tab 1 is the magazine and tab 3 the video list, and each is checked by a title it must
        // show.
        View magazine = tabPage(activity, 1);
        assertTrue(texts(magazine).contains("Inside a Small Atelier"));
        assertTrue(texts(tabPage(activity, 3)).contains("Assembling a Dial"));

        magazine.findViewById(R.id.image_left).performClick();
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rows = categories.findViewById(R.id.recycler_main);
        // Five categories are expected, and position 0 must also have a view holder before it can
        // be tapped.
        AppHost.settle(() -> rows.getAdapter().getItemCount() == 5 && rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<DataListActivity> news = Robolectric.buildActivity(DataListActivity.class,
                shadowOf(categories).getNextStartedActivity()).setup();
        AppHost.settle(() -> texts(news.get().getWindow().getDecorView()).contains("New Field Watch Shown"));
        // turned, the screen keeps its one list
        news.recreate();
        // After recreate, the fragment manager must hold exactly one fragment, so restoring the
        // screen does not stack a second list on the first.
        assertEquals(1, news.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void brandsStickyLettersAndFullWikiList() throws Exception {
        MainActivity activity = AppHost.start();
        View brands = tabPage(activity, 2);
        RecyclerView list = brands.findViewById(R.id.recycler_main);
        // The message argument prints every visible text if the check fails.
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("A", "Alder & Sons")));

        // rows: wiki header, A, Alder, pad, B, Brightwell, pad, C, Calder, Cobalt Works, D ...
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(8, 0);
        // The first attached child must be adapter position 8, which is Calder, the first row of
        // the C section.
        AppHost.settle(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 8);
        // Draws the list into an off-screen bitmap so that the item decorations draw before the
        // sticky header is read.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // Reads a declared field named stickyHeader from the first item decoration by reflection,
        // so renaming that field throws NoSuchFieldException here.
        Field sticky = list.getItemDecorationAt(0).getClass().getDeclaredField("stickyHeader");
        sticky.setAccessible(true);
        // With Calder at the top, the header must show C, the letter of the top row's section.
        assertEquals("C", ((TextView) ((View) sticky.get(list.getItemDecorationAt(0))).findViewById(R.id.text_title)).getText().toString());

        list.scrollToPosition(0);
        // view_total sits in the wiki header at position 0, so it can be found only after
        // scrolling back brings that row into view.
        AppHost.settle(() -> list.findViewById(R.id.view_total) != null);
        list.findViewById(R.id.view_total).performClick();
        Activity wiki = Robolectric.buildActivity(DataListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        AppHost.settle(() -> texts(wiki.getWindow().getDecorView()).contains("Balance Wheel"));
    }

    /** Selects a tab as a user would and returns its page once its list has loaded. */
    static View tabPage(MainActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(tab).select();
        // The page view comes from the fragment that the pager adapter returns for the same index
        // as the tab.
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        // A count of one is not enough, so a list holding a single row still counts as not loaded.
        AppHost.settle(() -> {
            RecyclerView list = page.findViewById(R.id.recycler_main);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        return page;
    }

    static List<String> texts(View root) {
        // Returns the visible texts under root, as AppHost.visibleTexts gives them.
        return AppHost.visibleTexts(root);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search that checks a view before its children and returns the first instance
        // of type.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when neither v nor any descendant is of the type.
        return null;
    }

    static List<Integer> guids(List<ListDataModel> list) {
        // Maps each entry to its guid, keeping list order, so it can be compared with an expected
        // id list.
        List<Integer> out = new ArrayList<>();
        for (ListDataModel m : list) {
            out.add(m.getGuid());
        }
        return out;
    }
}
