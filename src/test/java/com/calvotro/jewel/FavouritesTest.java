/*
 * Walks one user through liking. Signed out, the like button starts SignUpActivity and the
 * favourites repository reports no data. After UserSteps.signUp, each click flips the entry's like
 * drawable and moves its count by one against the stub server, and the favourites list comes to
 * show the liked title. A brand liked from its page then shows up, next to the liked articles, in
 * the More tab's previews after a new AppHost.start. The helpers read an entry's count and liked
 * state straight from its views.
 */
package com.calvotro.jewel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.ui.activity.DataListActivity;
import com.calvotro.jewel.ui.activity.MainActivity;
import com.calvotro.jewel.ui.activity.SignUpActivity;
import com.calvotro.jewel.ui.activity.WebViewActivity;
import com.calvotro.jewel.ui.adapter.WebViewPagerAdapter;
import com.calvotro.jewel.ui.views.CustomViewPager;
import com.calvotro.watch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Liking an entry signed out asks to sign in; signed in it toggles with the server's count, and the More tab lists it. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    @Test
    public void likeAsksToSignInThenTogglesWithTheServersCountAndShowsInTheFavouriteList() {
        MainActivity main = AppHost.start();
        View entry = firstLikeable(main);
        entry.findViewById(R.id.view_like).performClick();
        Intent signIn = UserSteps.started(main);
        assertEquals(SignUpActivity.class.getName(), signIn.getComponent().getClassName());
        // signed out, the favourite list is told that there is nothing to load
        boolean[] notAvailable = new boolean[1];
        // The assertion follows the call directly, so onDataNotAvailable is expected to run before
        // getDataByPage returns; a call to onDatasLoaded instead would leave the flag false.
        ListDataRepository.getInstance(main).getDataByPage("LOCAL_ALIAS_USER_FAV_ARTICLE", 1, true, new ListDataRepository.LoadDatasCallback() {
            @Override
            public void onDatasLoaded(List<ListDataModel> datas, boolean needSave) {
            }

            @Override
            public void onDataNotAvailable() {
                notAvailable[0] = true;
            }
        });
        assertTrue(notAvailable[0]);

        UserSteps.signUp(main, UserSteps.uniqueName("favs_"));
        UserSteps.openTab(main, 0, R.id.recycler_main);
        View liked = firstLikeable(main);
        String title = ((TextView) liked.findViewById(R.id.text_title)).getText().toString();
        // The count is read before the first click: with 5 shown, say, the checks wait for 6 and
        // liked, then 5 and not liked, then liked again.
        int count = count(liked);
        assertTrue(!isLiked(liked));

        liked.findViewById(R.id.view_like).performClick();
        // Each poll calls firstLikeable again instead of keeping liked, so it reads the view the
        // list now shows; each next click waits until the like button is enabled again.
        AppHost.settle(() -> count(firstLikeable(main)) == count + 1 && isLiked(firstLikeable(main)));
        AppHost.settle(() -> firstLikeable(main).findViewById(R.id.view_like).isEnabled());
        firstLikeable(main).findViewById(R.id.view_like).performClick();
        AppHost.settle(() -> count(firstLikeable(main)) == count && !isLiked(firstLikeable(main)));
        AppHost.settle(() -> firstLikeable(main).findViewById(R.id.view_like).isEnabled());
        firstLikeable(main).findViewById(R.id.view_like).performClick();
        AppHost.settle(() -> isLiked(firstLikeable(main)));

        // Tab 4 counts as open once view_image_warpper exists; its parent's click leads to the
        // favourites list, which must come to show the liked title.
        UserSteps.openTab(main, 4, R.id.view_image_warpper);
        ((View) main.findViewById(R.id.view_image_warpper).getParent()).performClick();
        DataListActivity favourites = UserSteps.follow(main, DataListActivity.class);
        AppHost.settle(() -> AppHost.visibleTexts(favourites.getWindow().getDecorView()).contains(title));

        // a brand liked on its page; after a new start the More tab previews the liked articles and brands
        RecyclerView brands = ListsTest.tabPage(main, 2).findViewById(R.id.recycler_main);
        AppHost.settle(() -> brands.findViewHolderForAdapterPosition(2) != null);
        brands.findViewHolderForAdapterPosition(2).itemView.performClick();   // Alder & Sons
        WebViewActivity brand = UserSteps.follow(main, WebViewActivity.class);
        CustomViewPager pager = ListsTest.find(brand.getWindow().getDecorView(), CustomViewPager.class);
        // The model behind the current brand page is taken before the click, and the wait is on
        // its own isLiked flag rather than on any view.
        ListDataModel shown = ((WebViewPagerAdapter) pager.getAdapter()).getDataList().get(pager.getCurrentItem());
        AppHost.settle(() -> pager.findViewWithTag(pager.getCurrentItem()) != null);
        pager.findViewWithTag(pager.getCurrentItem()).findViewWithTag("footer").findViewById(R.id.view_like).performClick();
        AppHost.settle(shown::isLiked);
        // The second start builds a new main activity; the More tab counts as ready once
        // image_avatar exists, and the previews are done when views tagged article and wiki are
        // both in it.
        MainActivity again = AppHost.start();
        UserSteps.openTab(again, 4, R.id.image_avatar);
        ViewGroup previews = again.findViewById(R.id.user_fav_warpper);
        AppHost.settle(() -> previews.findViewWithTag("article") != null && previews.findViewWithTag("wiki") != null);
    }

    /** The shown entry of the Today list, paged on from the first until one shows a like count. */
    private static View firstLikeable(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_main);
        // Scans from position 0, taking the first laid-out child whose text_like_num is shown,
        // which may sit after pos on screen; with no such entry the test fails.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            list.scrollToPosition(pos);
            AppHost.settle(() -> list.getChildCount() > 0);
            for (int i = 0; i < list.getChildCount(); i++) {
                View num = list.getChildAt(i).findViewById(R.id.text_like_num);
                if (num != null && num.isShown()) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no entry shows a like count");
    }

    private static int count(View entry) {
        // Reads the count as an integer, so text that is not a plain number throws
        // NumberFormatException.
        return Integer.parseInt(((TextView) entry.findViewById(R.id.text_like_num)).getText().toString());
    }

    private static boolean isLiked(View entry) {
        TextView like = entry.findViewById(R.id.text_like);
        // Liked means the left compound drawable was created from ic_like_pressed, as recorded by
        // Robolectric's shadow drawable.
        return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.ic_like_pressed;
    }
}
