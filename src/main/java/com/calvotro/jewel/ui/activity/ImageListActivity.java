/*
 * Full-screen pager over a list of image URLs. Either start method packs the list and a starting
 * index into the intent; onCreate reads them back and initView opens the pager at that index.
 */
package com.calvotro.jewel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvotro.jewel.ui.adapter.ImageViewPagerAdapter;
import com.calvotro.watch.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends BaseActivity {

    @BindView(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Extra keys shared by the start methods and onCreate.
     */
    protected static String imageListKey = "PARAM_IMAGE_LIST";
    protected static String indexKey = "PARAM_INDEX";

    int index;
    List<String> imageList;
    ImageViewPagerAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        index = intent.getIntExtra(indexKey, 0);
        imageList = intent.getStringArrayListExtra(imageListKey);

        initView();

    }

    private void initView() {

        // A missing list leaves the pager without an adapter.
        if (imageList != null) {
            adapter = new ImageViewPagerAdapter(imageList, this);
            mViewPager.setAdapter(adapter);
            mViewPager.setCurrentItem(index);
        }

    }

    /**
     * Does nothing for a null or empty list or a null url. The index is the last position equal to
     * url, or 0 when none matches: for [a, b, a] and url a it is 2. FLAG_ACTIVITY_NEW_TASK lets
     * this be called from a context that is not an activity.
     */
    public static void start(Context context, ArrayList<String> list, String url) {
        if (list == null || list.size() == 0 || url == null) return;
        Intent starter = new Intent(context, ImageListActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.putStringArrayListExtra(imageListKey, list);

        int index = 0;
        for (int i = 0;i < list.size();i++){

            if(list.get(i).equals(url))
                index = i;
        }

        starter.putExtra(indexKey, index);
        context.startActivity(starter);
    }

    public static void start(Context context, ArrayList<String> urlList, int index) {
        if (urlList == null || urlList.size() == 0) return;
        Intent starter = new Intent(context, ImageListActivity.class);
        starter.putStringArrayListExtra(imageListKey, urlList);
        starter.putExtra(indexKey, index);
        context.startActivity(starter);
    }


}
