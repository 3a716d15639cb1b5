package com.calvotro.jewel.ui.views;

import androidx.recyclerview.widget.PagerSnapHelper;

/**
 * PagerSnapHelper that can be taken off its RecyclerView again.
 */
public class CustomPagerSnapHelper extends PagerSnapHelper {

    public void removeRecyclerView() {
        attachToRecyclerView(null);
    }
}
