/*
 * Looks up the four views that RelatedActivity marks with BindView and stores them in its fields,
 * checking that each is present and of the declared type. Unbind nulls them and drops the target
 * so later calls throw.
 */
package com.calvotro.jewel.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvotro.jewel.ui.views.LocalMapView;
import com.calvotro.watch.R;

public class RelatedActivity_ViewBinding implements Unbinder {
  private RelatedActivity target;

  public RelatedActivity_ViewBinding(RelatedActivity target) {
    // The decor view is the search root here, so setContentView must have run before construction.
    this(target, target.getWindow().getDecorView());
  }

  public RelatedActivity_ViewBinding(RelatedActivity target, View source) {
    this.target = target;

    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mMapWrapper = Utils.findRequiredViewAsType(source, R.id.view_map_wrapper, "field 'mMapWrapper'", ViewGroup.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", LocalMapView.class);
  }

  @Override
  public void unbind() {
    RelatedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail at the check above instead of nulling
    // the fields twice.
    this.target = null;

    target.mContainer = null;
    target.mRecyclerView = null;
    target.mMapWrapper = null;
    target.mMapView = null;
  }
}
