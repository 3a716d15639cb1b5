/*
 * Shows one data list chosen by an alias string passed in the PARAM_ALIAS extra. onCreate reads
 * the alias, then initView puts a BaseDataListFragment for that alias into the container, and
 * initTitleBar picks the toolbar title from the same alias. start is the entry point that sets the
 * extra.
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
import android.widget.TextView;

import com.calvotro.jewel.presenter.Presenter;
import com.calvotro.jewel.ui.fragment.BaseDataListFragment;
import com.calvotro.jewel.ui.fragment.BaseFragment;
import com.calvotro.watch.R;

public class DataListActivity extends CustomSwipeBackActivity {

	private String alias;
	private BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_list);
		// The alias is read before initView and initTitleBar, both of which depend on it.
		alias = getIntent().getStringExtra("PARAM_ALIAS");

		initToolbar();
		initView();
	}

	private void initView(){

		// After the activity is recreated the fragment manager already holds the fragment, so a
		// new one is added only when none is found; adding one every time would stack two lists in
		// the container.
		fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		if (fragment == null) {
			fragment = BaseDataListFragment.newInstance(alias);
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}


		initTitleBar();
	}

	private void initTitleBar()
	{

		// The left toolbar image becomes a back button that finishes the activity, which also
		// plays the slide-out animation from CustomSwipeBackActivity.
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

        // Known section aliases get an upper-case text title built by
        // Presenter.getToolbarTextView, and both favourite aliases share the FAV title. Any other
        // alias gets the logo image, and every choice is centered in the title frame.
        switch (alias) {
            case "wiki":
                TextView  titleWiki= (TextView) Presenter.getToolbarTextView(this,"WIKI");
                view.addView(titleWiki, params);
                break;
            case "news":
                TextView  titleNews= (TextView) Presenter.getToolbarTextView(this,"NEWS");
                view.addView(titleNews, params);
                break;
            case "column":
                TextView  titleColumn= (TextView) Presenter.getToolbarTextView(this,"COLUMN");
                view.addView(titleColumn, params);
                break;
            case "opinion":
                TextView  titleOption= (TextView) Presenter.getToolbarTextView(this,"OPTION");
                view.addView(titleOption, params);
                break;
            case "feature":
                TextView  titleFeature= (TextView) Presenter.getToolbarTextView(this,"FEATURE");
                view.addView(titleFeature, params);
                break;
            case "events":
                TextView titleEvents = (TextView) Presenter.getToolbarTextView(this,"EVENTS");
                view.addView(titleEvents, params);
                break;
            case "LOCAL_ALIAS_USER_FAV_ARTICLE":
            case "LOCAL_ALIAS_USER_FAV_WIKI": {
                TextView  titleFav= (TextView) Presenter.getToolbarTextView(this,"FAV");
                view.addView(titleFav, params);
                break;
            }
            default:
                View titleImage = new ImageView(this);
                titleImage.setBackgroundResource(R.drawable.ic_title);
                view.addView(titleImage, params);
                break;
        }
		
	}

	/**
	 * The caller's alias decides both the list shown and the title.
	 */
	public static void start(Context context, String alias) {
		Intent starter = new Intent(context, DataListActivity.class);
		starter.putExtra("PARAM_ALIAS", alias);
		context.startActivity(starter);
	}
}
