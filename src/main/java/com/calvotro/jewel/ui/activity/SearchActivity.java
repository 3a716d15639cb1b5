/*
 * Runs a paged search whose results arrive over the event bus rather than as a return value.
 * Submitting a query in the action bar search view requests page 1. The adapter's load-more
 * callback requests later pages using the query still shown in the search view. onEventMainThread
 * then replaces the list for page 1, appends results for later pages, or shows the empty text when
 * page 1 has no results.
 */
package com.calvotro.jewel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageSearchData;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.MainRecyclerAdapter;
import com.calvotro.watch.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends CustomSwipeBackActivity {

    /**
     * Created in initView and read by the event handler, which ignores results that arrive before
     * the adapter exists.
     */
    MainRecyclerAdapter adapter;
    /**
     * Assigned in onCreateOptionsMenu; the load-more listener reads its current query, so the
     * search view must exist before paging starts.
     */
    SearchView searchView;
    @BindView(R.id.recycler_main)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_empty)
    TextView mTextEmpty;


    private void setupBackButton() {
        ImageView backButton = (ImageView) mToolbar.findViewById(R.id.image_left);
        backButton.setImageResource(R.drawable.ic_toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mToolbar.setTitle("");
        setupBackButton();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the recycler view itself, and the page number it passes to onLoadMore
        // goes straight into requestSearch.
        adapter = new MainRecyclerAdapter(this, "LOCAL_ALIAS_SEARCH", mRecyclerView);
        adapter.setOnLoadMoreListener(new MainRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                requestSearch(searchView.getQuery().toString(), page);
            }
        });

        mRecyclerView.setAdapter(adapter);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchActivity.class);
        context.startActivity(starter);
    }

    protected void requestSearch(String query, int page) {
        Presenter.requestSearchData(this, query, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registration comes before the first request, so the subscriber is in place by the time a
        // MessageSearchData event is posted.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);
        initToolbar();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) item.getActionView();
        // The search view is expanded at once and by default, so the field is open for typing as
        // soon as the screen shows.
        searchView.setIconified(false);

        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(getString(R.string.search_query_hint));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                requestSearch(query, 1);
                // Returning false leaves the search view's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageSearchData messageSearchData) {
        if (adapter == null) {
            return;
        }
        // A null or empty result list shows the empty text.
        if (messageSearchData.getListDataModel() == null || messageSearchData.getListDataModel().isEmpty()) {
            if (messageSearchData.getPage() > 1) {
                // A later page with no results keeps the list and ends the loading state.
                List<ListDataModel> dataModelList = adapter.getDataList();
                if (dataModelList != null && dataModelList.size() > 0) {
                    // The last entry is dropped and its old index reported: with 11 entries, index
                    // 10 is removed and notifyItemRemoved(10) runs, since the size is 10
                    // afterwards.
                    dataModelList.remove(dataModelList.size() - 1);
                    adapter.notifyItemRemoved(dataModelList.size());
                }
                adapter.setLoaded();
                return;
            }
            mRecyclerView.setVisibility(View.GONE);
            mTextEmpty.setVisibility(View.VISIBLE);
            return;
        }

        // Any non-empty page makes the list visible again after an earlier empty search hid it.
        mRecyclerView.setVisibility(View.VISIBLE);
        mTextEmpty.setVisibility(View.GONE);

        if (messageSearchData.getPage() > 1) {
            List<ListDataModel> dataModelList = adapter.getDataList();
            if (dataModelList == null) {
                dataModelList = new ArrayList<ListDataModel>();
            } else if (dataModelList.size() > 0) {
                dataModelList.remove(dataModelList.size() - 1);
                adapter.notifyItemRemoved(dataModelList.size());
            }
            // Worked through: of 11 entries, removing the last leaves 10, so startPos is 10;
            // adding 10 results gives 20 entries and notifyItemRangeInserted(10, 10).
            int startPos = dataModelList.size();

            dataModelList.addAll(messageSearchData.getListDataModel());
            adapter.setLoaded();
            adapter.notifyItemRangeInserted(startPos, dataModelList.size() - startPos);
        } else {
            // Page 1 replaces the whole list, discarding whatever earlier pages had loaded.
            adapter.setDataList(messageSearchData.getListDataModel());
            adapter.notifyDataSetChanged();
        }
    }

}
