/*
 * Shows one category of items, chosen by an alias, in a RecyclerView inside a pull-to-refresh
 * frame. loadData asks ListDataRepository for a page and hands the result to showData: page 1
 * replaces the adapter's list, and later pages are appended after the adapter's trailing footer
 * item is dropped. On the first start a stored-data load (needNet false) runs once, and a network
 * load of page 1 runs when the fragment is visible. The refreshRequested flag limits that network
 * load to once until a MessageClearRefreshState event resets it. MessageFavData events for the
 * same alias update favourite info in the loaded list.
 */
package com.calvotro.jewel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calvotro.jewel.data.ListDataRepository;
import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.models.MessageClearRefreshState;
import com.calvotro.jewel.models.MessageFavData;
import com.calvotro.jewel.presenter.CloudPresenter;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.MainRecyclerAdapter;
import com.calvotro.jewel.ui.utils.AnalyticsHelper;
import com.calvotro.jewel.ui.utils.LogHelper1;
import com.calvotro.jewel.ui.views.PtrCustomFrameLayout;
import com.calvotro.watch.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Data List fragment
 */
public class BaseDataListFragment extends BaseFragment {

    @BindView(R.id.recycler_main)
    RecyclerView mRecyclerView;
    @BindView(R.id.ptr_frame)
    PtrCustomFrameLayout mPtrClassicFrameLayout;
    /**
     * Created in initView, so it is null until the view is built; showData checks for that.
     */
    MainRecyclerAdapter adapter;
    /**
     * Category key sent to the repository, to fav requests and to analytics, and used to pick the
     * layout and to filter fav events; onCreate reads it from the ARG_PARAM_ALIAS argument, or
     * setAlais sets it.
     */
    String alias;

    /**
     * True once a network load of page 1 has started; only a MessageClearRefreshState event clears
     * it, after which the next onStart or visibility change loads again.
     */
    boolean refreshRequested = false;

    /**
     * Makes the stored-data load in onStart run only on the first start of this instance.
     */
    boolean initialLoadPending = true;

    /**
     * Set only when initView picks the grid; it stays null for the single-column aliases.
     */
    GridLayoutManager layoutManager;
    Toolbar toolbar;

    /**
     * The alias travels as a fragment argument, so it is still there when the system recreates the
     * fragment and onCreate reads it back.
     */
    public static BaseDataListFragment newInstance(String alias) {
        BaseDataListFragment fragment = new BaseDataListFragment();
        Bundle args = new Bundle();
        args.putString("ARG_PARAM_ALIAS", alias);
        fragment.setArguments(args);
        return fragment;
    }

    public BaseDataListFragment() {
        setLayoutId(R.layout.fragment_default);
    }


    @Override
    protected void firstVisible() {
        super.firstVisible();
    }

    /**
     * needNet false lets the repository answer from stored data. A result goes to showData with
     * the same page number; onDataNotAvailable does nothing, so the list stays as it was.
     */
    protected void loadData(final int page, final boolean needNet) {
        LogHelper1.d("refreshData", "alias: " + alias + " NeedNet: " + needNet);
        ListDataRepository.getInstance(getContext()).getDataByPage(alias, page, needNet, new ListDataRepository.LoadDatasCallback() {
            @Override
            public void onDatasLoaded(List<ListDataModel> datas, boolean isRefresh) {
                showData(datas, page, isRefresh);
            }


            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    public String getAlais() {
        return alias;
    }

    /**
     * Skipped when the list is null or the fragment has no context, as happens after it detaches.
     */
    protected void requestFavInfos(List<ListDataModel> dataList, int page) {
        //request fav info
        if (dataList!=null && getContext()!=null) {
            CloudPresenter.requestFavInfos(getContext(), dataList, alias, page);
        }

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup viewGroup, ViewGroup rootView) {
        AnalyticsHelper.sendEvent(this.getClass().getName(), "Sections", "OpenPage", alias);

        // The favourite wiki and article lists, and the wiki list outside the jewel app, use a
        // single column; every other alias gets a two-column grid.
        if ("LOCAL_ALIAS_USER_FAV_WIKI".equals(alias) || "LOCAL_ALIAS_USER_FAV_ARTICLE".equals(alias)
                ||  ("wiki".equals(alias) && !Presenter.isJewelApp())      ) {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(mLayoutManager);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
            // An item spans both grid columns when its is_focus is 1 or its type is 888; every
            // other item takes one column.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    List<ListDataModel> listDataModels = adapter.getDataList();
                    if (listDataModels != null && listDataModels.get(position) != null && (listDataModels.get(position).getIs_focus() == 1 || listDataModels.get(position).getType() == 888)) {
                        return 2;
                    } else
                        return 1;
                }
            });

            mRecyclerView.setLayoutManager(layoutManager);

        }

        adapter = new MainRecyclerAdapter(getContext(), alias, mRecyclerView);
        // Load-more always goes to the network for the page number the adapter passes.
        adapter.setOnLoadMoreListener(new MainRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadData(page, true);
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        mPtrClassicFrameLayout.disableWhenHorizontalMove(true);

        mPtrClassicFrameLayout.setLastUpdateTimeKey("key");

        // Pulling down reloads page 1 from the network; showData ends the refresh animation when
        // the result arrives.
        mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1, true);
            }
        });

        toolbar = rootView.findViewById(R.id.toolbar);
        // Posted, so it runs after initView returns; by then the fragment may have lost its
        // activity, hence the null checks.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null && getActivity() != null) {
                    Presenter.setToolbarHeight(getActivity(), toolbar);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unregistered in onDetach, so events still arrive while only the view is destroyed and
        // the fragment stays attached.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            alias = getArguments().getString("ARG_PARAM_ALIAS");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Ends a running pull-to-refresh and scrolls to the top before the new data is applied, then
     * returns early if the adapter has not been created yet.
     */
    protected void showData(List<ListDataModel> datas, int page, boolean isRefresh) {
        if (mPtrClassicFrameLayout.isRefreshing()) {
            mPtrClassicFrameLayout.refreshComplete();
            mRecyclerView.scrollToPosition(0);
        }
        if (adapter == null) return;
        // The repository keeps the list it hands out as its cached page: the padding and load-more
        // below work on a copy.
        if (datas != null) datas = new ArrayList<>(datas);
        // Example: regular items R R R followed by a focused F become R R R E F, where E is an
        // empty ListDataModel. Inserting at i shifts F to i + 1, where it is checked again with no
        // already 0, so nothing more is added.
        if (alias.equals("brands")) {
            // pad runs of regular items to an even count so focused/pinned items start a new row
            int no = 0;
            for (int i = 0; i < datas.size(); ++i) {
                ListDataModel tmp = datas.get(i);
                if (tmp.getIs_focus() == 1 || tmp.isPinned()) {
                    if (no % 2 != 0) {
                        ListDataModel headerModel = new ListDataModel();
                        datas.add(i,headerModel);
                    }
                    no = 0;
                } else no++;

                // When the last element closes an odd run, as in R R R, one empty model is
                // appended (R R R E) and the loop stops, because the list just grew.
                if(i== (datas.size()-1)&& no % 2 != 0)
                {
                    ListDataModel footModel = new ListDataModel();
                    datas.add(i+1,footModel);
                    break;
                }
            }
        }

        // Example: an adapter list of 11 items ending in the footer drops to 10 and reports a
        // removal at index 10. Adding 10 new items then gives startPos 10 and an inserted range of
        // 10.
        if (page > 1) {
            List<ListDataModel> currentListData = adapter.getDataList();
            if (currentListData == null) {
                currentListData = new ArrayList<>();
            } else if (currentListData.size() > 0) {//load more
                currentListData.remove(currentListData.size() - 1);//remove footer
                adapter.notifyItemRemoved(currentListData.size());
            }
            int startPos = currentListData.size();
            currentListData.addAll(datas);
            adapter.setLoaded();
            adapter.notifyItemRangeInserted(startPos, currentListData.size() - startPos);
        } else {
            // Page 1 replaces the whole list, whether it came from stored data or the network, so
            // every row is redrawn.
            adapter.setDataList(datas);
            adapter.notifyDataSetChanged();
        }
        // Fav info is requested only for results marked as a refresh, using the adapter's whole
        // list and the page that just arrived.
        if (isRefresh) {
            requestFavInfos(adapter.getDataList(), page);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreate; the banner handler is shut down only if
        // initView ever created the adapter.
        EventBus.getDefault().unregister(this);
        if (adapter!=null) {
            adapter.shutDownBannerHandler();
        }
    }

    /**
     * Returns this for chaining; when arguments are present, onCreate later overwrites the value
     * with their ARG_PARAM_ALIAS entry.
     */
    public BaseDataListFragment setAlais(String alais) {
        this.alias = alais;
        return this;
    }

    /**
     * apply updated favourite info to the current list
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageFavData eventData) {
        // Only events whose category equals this alias apply; the fav data is merged into the
        // adapter's list in place and every row is redrawn.
        if (alias.equals(eventData.getCategory()) && adapter.getDataList() != null) {
            Presenter.addFavInfos(getContext(), adapter.getDataList(), eventData.getFavModel());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Lets the next onStart or visibility change start a fresh network load of page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageClearRefreshState msg) {
        refreshRequested = false;
    }

    /**
     * Example, first start while visible: a stored-data load and a network load of page 1 both
     * start, and whichever result reaches showData last sets the list.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (initialLoadPending) {
            initialLoadPending = false;
            loadData(1, false);
        }
        if (getUserVisibleHint() && !refreshRequested) {
            refreshRequested = true;
            loadData(1, true);
        }
    }

    /**
     * Covers the fragment becoming visible after onStart has already run; isAdded stops a load
     * before the fragment is attached, and super runs the base first-load logic first.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!refreshRequested && isVisibleToUser && isAdded()) {
            refreshRequested = true;
            loadData(1, true);
        }
    }

    /**
     * Does nothing while the view is not bound.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }
}
