/*
 * Shows category entries in a vertical RecyclerView. onCreate subscribes to EventBus, binds views
 * and builds the toolbar. initView then attaches a CategoryAdapter and asks
 * Presenter.requestCateInfo for the data, which comes back as a MessageCategoryInfo on the main
 * thread. The handler drops root entries and hands the rest to the adapter. The subscription taken
 * in onCreate is released in onDestroy.
 */
package com.calvotro.jewel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.jewel.models.MessageCategoryInfo;
import com.calvotro.jewel.models.RealmCateInfoItem;
import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.adapter.CategoryAdapter;
import com.calvotro.watch.R;

import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryActivity extends BaseActivity {

    @BindView(R.id.recycler_main)
    RecyclerView mRecyclerView;
    CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        EventBus.getDefault().register(this);

        // Binding must happen before initView, which sets the adapter on mRecyclerView.
        ButterKnife.bind(this);

        initToolbar();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        // The adapter is created before the request is sent, so a reply to that request finds an
        // adapter to fill.
        adapter = new CategoryAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        Presenter.requestCateInfo(this);
        initTitleBar();
    }

    private void initTitleBar() {
        final ImageView mLeftView = mToolbar.findViewById(R.id.image_left);
        FrameLayout view = mToolbar.findViewById(R.id.view_title);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLeftView.setImageResource(R.drawable.ic_toolbar_back);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        View titleImage = new ImageView(this);
        titleImage.setBackgroundResource(R.drawable.ic_title);
        view.addView(titleImage, params);

    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CategoryActivity.class);
        context.startActivity(starter);
    }

    /**
     * Entries whose is_root is 1 are removed through the ListIterator, which allows removal during
     * the walk; for [root, A, B] the adapter gets [A, B]. The list inside the event's model is
     * changed in place. If the magazine list is null, the adapter keeps whatever it showed before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageCategoryInfo event) {

        List<RealmCateInfoItem> list = event.getCateInfoModel().getCategories().getMagazine();
        if (list != null) {
            ListIterator<RealmCateInfoItem> iterator = list.listIterator();
            while (iterator.hasNext()) {
                RealmCateInfoItem item = iterator.next();
                if (item.getIs_root() == 1)
                    iterator.remove();
            }
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
        }


    }
}
