/*
 * Puts a list of fixed header views in front of another RecyclerView adapter's rows. Positions
 * below the header count belong to headers, and each header has its own view type from 100000
 * upward. Every later position is handed to the inner adapter after the header count is
 * subtracted, and any view type that is not a header key goes to the inner adapter too. An
 * observer registered in the constructor relays the inner adapter's change events, shifted by the
 * header count as it stands when each event arrives.
 */
package com.calvotro.jewel.ui.views;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a RecyclerView adapter and shows the added header views before its rows. Changes the
 * inner adapter reports are passed on, moved down by the header count.
 */
public class HeaderAndFooterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header view types start here, so they stay apart from the inner adapter's types as long as
     * those are below 100000.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not relayed as a shifted move; the whole list is refreshed instead.
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        // The key is 100000 plus the current count, so the first header gets 100000 and the second
        // 100001. Keys therefore rise in the order headers are added, which keeps index and
        // position matching in getItemViewType.
        headerViews.put(BASE_ITEM_TYPE_HEADER + headerViews.size(), view);
    }

    public int getHeadersCount() {
        return headerViews.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            // SparseArrayCompat keeps its keys sorted, so index 0 holds the first header added,
            // index 1 the second, and so on.
            return headerViews.keyAt(position);
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A view type that is one of the header keys is answered with a holder around the stored
        // view itself; header views are never inflated here.
        View header = headerViews.get(viewType);
        if (header != null) {
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            // Header views come already filled in, so there is nothing to bind.
            return;
        }
        // With 2 headers, wrapper position 5 binds the inner adapter's row 3.
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + innerAdapter.getItemCount();
    }
}
