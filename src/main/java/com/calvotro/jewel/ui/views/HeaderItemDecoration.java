/*
 * Keeps a copy of the current section header drawn over the top of a RecyclerView. On each
 * onDrawOver it takes the first child and turns its adapter position into the listener's numbering
 * by subtracting headerOffset. It then asks the listener which header row owns that position and
 * draws a cached copy of that header, shifted upward while the next header row scrolls into it.
 * getHeaderView inflates only when the layout id changes, and it binds and measures only when the
 * header position or the list width changes. The view and the two fields describing it are always
 * updated together.
 */
package com.calvotro.jewel.ui.views;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header row of the section at the top of the list over the list, pinned, until the
 * next section's header row pushes it up. Positions given to the StickyHeaderInterface are the
 * adapter's own: the headerOffset rows the wrapping adapter puts before them are left out.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    public interface StickyHeaderInterface {
        boolean isHeader(int itemPosition);

        int getHeaderLayout(int headerPosition);

        int getHeaderPositionForItem(int itemPosition);

        void bindHeaderData(View header, int headerPosition);
    }

    private final RecyclerView recyclerView;
    private final int headerOffset;
    private final StickyHeaderInterface listener;

    private View stickyHeader;
    private int stickyLayout;
    /**
     * -1 means no position is bound yet, so the next getHeaderView call binds and measures.
     */
    private int stickyPosition = -1;

    public HeaderItemDecoration(RecyclerView recyclerView, int headerOffset, StickyHeaderInterface listener) {
        this.recyclerView = recyclerView;
        this.headerOffset = headerOffset;
        this.listener = listener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Child 0, the first laid-out row, is taken as the row the pinned header covers.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }
        int topPosition = parent.getChildAdapterPosition(topChild) - headerOffset;
        // A negative value means the top row is one of the wrapping adapter's own rows, or has no
        // adapter position (NO_POSITION is -1). In either case nothing is pinned.
        if (topPosition < 0) {
            return;
        }
        int headerPosition = listener.getHeaderPositionForItem(topPosition);
        if (headerPosition < 0) {
            return;
        }
        View header = getHeaderView(headerPosition);
        int headerBottom = header.getHeight();

        // The next section's header row, once it reaches the pinned one, pushes it up.
        int offset = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child) - headerOffset;
            // Rows of the pinned section itself, and rows whose top has already scrolled to or
            // past the top edge, cannot push the header.
            if (position <= headerPosition || child.getTop() <= 0) {
                continue;
            }
            if (child.getTop() < headerBottom && listener.isHeader(position)) {
                // Example: with a header 60 px tall and the next header row's top at 40 px, the
                // offset is 40 - 60 = -20. The pinned copy is drawn 20 px higher, so its bottom
                // meets that row's top.
                offset = child.getTop() - headerBottom;
                break;
            }
        }
        // save and restore undo the translation, so later drawing on this canvas is not shifted.
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    private View getHeaderView(int headerPosition) {
        int layout = listener.getHeaderLayout(headerPosition);
        // A different layout id needs a fresh inflation. Resetting stickyPosition forces the new
        // view to be bound and measured below.
        if (stickyHeader == null || stickyLayout != layout) {
            stickyHeader = LayoutInflater.from(recyclerView.getContext()).inflate(layout, recyclerView, false);
            stickyLayout = layout;
            stickyPosition = -1;
        }
        // The width check covers the list changing size, for example on rotation; the view is then
        // bound again and remeasured to the new width.
        if (stickyPosition != headerPosition || stickyHeader.getWidth() != recyclerView.getWidth()) {
            listener.bindHeaderData(stickyHeader, headerPosition);
            stickyPosition = headerPosition;
            int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
            ViewGroup.LayoutParams params = stickyHeader.getLayoutParams();
            // A positive fixed height in the layout params is kept exactly. wrap_content or
            // match_parent, both negative constants, let the header measure its own height.
            int heightSpec = params != null && params.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            stickyHeader.measure(widthSpec, heightSpec);
            // It is laid out at the origin because it is never added to a parent; onDrawOver
            // places it by translating the canvas.
            stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
        }
        return stickyHeader;
    }
}
