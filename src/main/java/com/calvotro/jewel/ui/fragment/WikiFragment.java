/*
 * Shows the "brands" list in a two-column grid with a tappable header above it and a text title in
 * the toolbar. initView wraps the inherited adapter in a HeaderAndFooterWrapper and installs it
 * with a grid layout manager. That manager's span lookup gives the full row to headers and to
 * focused or pinned items, and a header decoration is added as well. Because the wrapper sits
 * between the adapter and the RecyclerView, showData notifies the wrapper rather than the inner
 * adapter.
 */
package com.calvotro.jewel.ui.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;

import com.calvotro.jewel.models.ListDataModel;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.DataListActivity;
import com.calvotro.jewel.ui.views.HeaderAndFooterWrapper;
import com.calvotro.jewel.ui.views.HeaderItemDecoration;
import com.calvotro.watch.R;

import java.util.List;

public class WikiFragment extends BaseDataListFragment {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    View headerView;
    public WikiFragment() {
        setLayoutId(R.layout.fragment_list);
        setAlais("brands");
    }

    public static WikiFragment newInstance() {
            return new WikiFragment();
        }

    @Override
    protected void showData(List<ListDataModel> dataList, int page, boolean isCache)
    {
        super.showData(dataList, page, isCache);
        // The adapter is null until initView installs the wrapper.
        if(mRecyclerView.getAdapter()!=null)
        {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container, ViewGroup rootViewGroup) {
        super.initView(inflater, container, rootViewGroup);
        // Inflating with a null parent means layout params from the XML root are not applied.
        headerView = inflater.inflate(R.layout.include_wiki_header, null);

        headerView.findViewById(R.id.view_total).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's total view opens the full list under the "wiki" key.
                DataListActivity.start(getContext(),"wiki");
            }
        });

        final HeaderAndFooterWrapper headerWrapper = new HeaderAndFooterWrapper(adapter);
        headerWrapper.addHeaderView(headerView);
        mRecyclerView.setAdapter(headerWrapper);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // headers, focused and pinned items take the full row
                if(headerWrapper.getHeadersCount()>0)
                {
                    if(position<headerWrapper.getHeadersCount())
                    {
                        return 2;
                    }
                    // Maps grid positions to data indexes. With one header, grid position 3
                    // becomes data index 2.
                    position = position - headerWrapper.getHeadersCount();
                }
                List<ListDataModel> data = adapter.getDataList();
                // In the two-column grid, focused or pinned items return 2 and fill the row; all
                // others return 1 and sit side by side.
                if (data != null && data.get(position)!=null && (data.get(position).getIs_focus()==1 ||data.get(position).isPinned() )) {
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

        // The header count is read once here, so headers added later are not reflected in the
        // decoration.
        mRecyclerView.addItemDecoration(new HeaderItemDecoration(mRecyclerView, headerWrapper.getHeadersCount(), adapter));
        initToolbarTitle();

    }


    protected void initToolbarTitle()
    {
        final FrameLayout titleLayout = mToolBar.findViewById(R.id.view_title);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity=Gravity.CENTER;
        // The title view comes from Presenter and is centered inside view_title.
        titleLayout.addView(Presenter.getToolbarTextView(getContext(),"BRANDS"),params);
    }
}
