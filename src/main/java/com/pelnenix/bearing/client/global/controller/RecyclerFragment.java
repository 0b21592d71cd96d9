/*
 * Base fragment for list screens. A subclass supplies the layout id, and onCreateView gives that
 * layout's recycler_view a vertical LinearLayoutManager. In onViewCreated, if the layout has
 * empty_list_view and an adapter is already set on the list, an observer shows or hides the empty
 * view on each full data change. An adapter set only after this base onViewCreated has run gets no
 * such observer.
 */
package com.pelnenix.bearing.client.global.controller;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.bearing.R;

/**
 * A fragment showing a list: its content layout holds the RecyclerView recycler_view, and may
 * hold an empty_list_view that shows while the list's adapter has no rows.
 */
public abstract class RecyclerFragment extends Fragment {
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentId(), container, false);
        // recycler_view must exist in the layout, or the next line fails on null.
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View emptyView = view.findViewById(R.id.empty_list_view);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (emptyView != null && adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Only onChanged is handled, so range notifications such as item inserts or
                    // removals leave the empty view's visibility as it was.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    protected abstract int getContentId();

    protected abstract Uri getListUri();
}
