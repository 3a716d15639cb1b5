/*
 * Binds the three required views of WebViewActivity by id, and findRequiredViewAsType fails if a
 * view is missing or has the wrong type. unbind clears the fields and may run only once.
 */
package com.calvotro.jewel.ui.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotro.watch.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // The window's decor view serves as the root that the views are looked up in.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'webViewContainer'", LinearLayout.class);
    target.mStubViewPager = Utils.findRequiredViewAsType(source, R.id.stub_list, "field 'mStubViewPager'", ViewStub.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.webViewContainer = null;
    target.mStubViewPager = null;
  }
}
