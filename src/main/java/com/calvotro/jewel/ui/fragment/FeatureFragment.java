/*
 * Specializes the data list for the "magazine" and "video" aliases; when no argument is given, the
 * alias stays at the constructor's "magazine". After the base initView builds the list,
 * setupToolbar fills the toolbar for the alias: a category button, a search button and a centered
 * title image for magazine, or a centered "VIDEOS" text for video. The options menu follows the
 * same alias: it is cleared on each prepare and refilled with menu_list only for magazine, whose
 * add action opens the category screen.
 */
package com.calvotro.jewel.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.activity.CategoryActivity;
import com.calvotro.jewel.ui.activity.SearchActivity;
import com.calvotro.watch.R;

public class FeatureFragment extends BaseDataListFragment {
    public static FeatureFragment newInstance() {
        return new FeatureFragment();
    }
    @BindView(R.id.toolbar)
    Toolbar mToolBar;


    protected void setupToolbar() {
        ImageView leftImage = (ImageView) mToolBar.findViewById(R.id.image_left);
        ImageView rightImage = (ImageView) mToolBar.findViewById(R.id.image_right);
        final FrameLayout rootLayout = (FrameLayout) mToolBar.findViewById(R.id.view_title);

        // Any other alias leaves the toolbar as the layout defines it.
        switch (alias) {
            case "magazine":
                {
                leftImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CategoryActivity.start(getContext());
                    }
                });
                leftImage.setImageResource(R.drawable.ic_toolbar_list);
                rightImage.setImageResource(R.drawable.btn_search);
                // The title view is added to view_title each time this runs, so it depends on
                // initView running once per instance, as BaseFragment ensures.
                ImageView imageTitle = new ImageView(getContext());
                imageTitle.setBackgroundResource(R.drawable.ic_title);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.CENTER;
                rootLayout.addView(imageTitle, layoutParams);
                rightImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchActivity.start(getContext());
                    }
                });
             }
                break;
            case "video":

                FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
                );
                textLayoutParams.gravity = Gravity.CENTER;
                rootLayout.addView(Presenter.getToolbarTextView(getContext(),"VIDEOS"), textLayoutParams);
                break;
        }

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup viewGroup, ViewGroup rootView) {
        super.initView(inflater, viewGroup, rootView);
        setupToolbar();
    }
    /**
     * fragment_list must contain toolbar, image_left, image_right and view_title as well as the
     * base list ids.
     */
    public FeatureFragment() {
        setLayoutId(R.layout.fragment_list);
        setAlais("magazine");
    }

    /**
     * Unlike newInstance(), this passes the alias as an argument, which onCreate reads back over
     * the constructor default.
     */
    public static FeatureFragment newInstance(String alias) {
        FeatureFragment fragment = new FeatureFragment();
        Bundle args = new Bundle();
        args.putString("ARG_PARAM_ALIAS", alias);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            alias = getArguments().getString("ARG_PARAM_ALIAS");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId==R.id.action_add)  {
            CategoryActivity.start(getContext());
        }

        // An action_add click still goes on to the base handler, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing removes every item in the menu, including any the activity added, before this
        // alias's items are inflated.
        menu.clear();
        switch (alias) {
            case "magazine":
                getActivity().getMenuInflater().inflate(R.menu.menu_list, menu);
                break;
            case "video":
                break;
        }
    }

}
