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

/** Job 6: search from the magazine toolbar against the stub server. */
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
        RecyclerView list = search.findViewById(R.id.recycler_main);
        MainRecyclerAdapter adapter = (MainRecyclerAdapter) list.getAdapter();

        query.setQuery("mei tan", true);
        AppHost.settle(() -> adapter.getItemCount() == 6);   // five matches and the load-more row
        list.scrollToPosition(5);
        AppHost.settle(() -> adapter.getItemCount() == 7 && list.findViewHolderForAdapterPosition(6) != null);
        assertEquals(Arrays.asList(1002, 1005, 4003, 4103, 4203, 4303, 4403), ListsTest.guids(adapter.getDataList()));
        assertEquals(7, list.getLayoutManager().getItemCount());

        query.setQuery("no such words", true);
        AppHost.settle(() -> search.findViewById(R.id.text_empty).isShown());
    }
}
