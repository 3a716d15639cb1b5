/*
 * Starts the app online and records the Today titles. It then turns the network off, starts the
 * app again, and expects the same titles in the same order. The network is turned back on in a
 * finally block.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.adapter.MainRecyclerAdapter;
import com.calvotro.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A list shown once is shown again from the local store when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class OfflineTest {
    @Test
    public void theTodayListShownOnceShowsAgainOfflineAfterARestart() {
        MainActivity online = AppHost.start();
        List<String> shown = titles(online);
        // An empty first list would make the offline comparison pass without showing anything.
        assertFalse(shown.isEmpty());

        UserSteps.network(online, false);
        try {
            MainActivity offline = AppHost.start();
            assertEquals(shown, titles(offline));
        } finally {
            // Runs even when the comparison fails, so later tests are not left offline.
            UserSteps.network(online, true);
        }
    }

    private static List<String> titles(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_main);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's data list, not its views, so entries scrolled off screen
        // count too.
        for (ListDataModel m : ((MainRecyclerAdapter) list.getAdapter()).getDataList()) {
            titles.add(m.getTitle());
        }
        return titles;
    }
}
