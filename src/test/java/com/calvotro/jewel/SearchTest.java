/*
 * Opens search from the magazine toolbar and runs a query with seven matches spread over two
 * pages. It checks both the final data and that the adapter's change notifications add up to the
 * same count. A second query with no matches must then show the empty text.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.SearchActivity;
import com.calvotro.jewel.ui.adapter.MainRecyclerAdapter;
import com.calvotro.watch.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search from the magazine toolbar against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchShowsMatchesLoadsMoreAndShowsEmptyText() {
        MainActivity activity = AppHost.start();
        ListsTest.tabPage(activity, 1).findViewById(R.id.image_right).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        View decor = search.getWindow().getDecorView();
        AppHost.settle(() -> ListsTest.find(decor, SearchView.class) != null);
        SearchView query = ListsTest.find(decor, SearchView.class);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler_main);
        MainRecyclerAdapter adapter = (MainRecyclerAdapter) list.getAdapter();

        int[] seen = {0};   // the item count as the adapter's notifications tell it to the list
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // A full change resets the tally to the adapter's count at that moment.
                seen[0] = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                // Inserts and removals adjust the tally, so it matches the adapter only if each
                // change was notified.
                seen[0] += count;
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                seen[0] -= count;
            }
        });

        query.setQuery("mei tan", true);   // seven matches: page 1 holds five and the load-more row
        // At least six items, five matches plus the load-more row, and more may already be
        // present.
        AppHost.settle(() -> adapter.getItemCount() >= 6);
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the last row loads page 2. Seven items with seven guids below means all
        // matches are shown and no load-more row is left.
        AppHost.settle(() -> adapter.getItemCount() == 7);
        list.scrollToPosition(6);
        AppHost.settle(() -> list.findViewHolderForAdapterPosition(6) != null);
        assertEquals(Arrays.asList(1002, 1005, 4003, 4103, 4203, 4303, 4403), ListsTest.guids(adapter.getDataList()));
        // The tally agrees with the final item count, so the list heard of every row added or
        // removed.
        assertEquals(7, seen[0]);

        query.setQuery("no such words", true);
        // The new query replaces the results, and with no matches the empty text must become
        // visible.
        AppHost.settle(() -> search.findViewById(R.id.text_empty).isShown());
    }
}
