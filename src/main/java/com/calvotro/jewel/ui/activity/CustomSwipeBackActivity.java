/*
 * Base activity that lets the user swipe the page away. It delegates to a SwipeBackActivityHelper
 * that is created in onCreate and completed in onPostCreate, and it slides pages in on start and
 * out on finish.
 */
package com.calvotro.jewel.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.calvotro.watch.R;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public class CustomSwipeBackActivity extends BaseActivity implements SwipeBackActivityBase {
	private SwipeBackActivityHelper swipeBackHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeBackHelper = new SwipeBackActivityHelper(this);
		swipeBackHelper.onActivityCreate();
		overridePendingTransition(R.anim.activity_slide_enter_anim, 0);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackHelper.onPostCreate();
	}

	@Override
	public View findViewById(int id) {
		// Views not found in the normal hierarchy are looked up through the helper; the null check
		// covers calls made before onCreate creates it.
		View v = super.findViewById(id);
		if (v == null && swipeBackHelper != null)
			return swipeBackHelper.findViewById(id);
		return v;
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackHelper.getSwipeBackLayout();
	}

	/**
	 * 是否可以滑动返回前一个页面
	 * @param enable
     */
	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	/**
	 * Scroll out contentView and finish the activity
	 */
	@Override
	public void scrollToFinishActivity() {
		// The window is made translucent first so the page underneath shows while the content
		// scrolls away.
		Utils.convertActivityToTranslucent(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.activity_slide_exit_anim);
	}
}
