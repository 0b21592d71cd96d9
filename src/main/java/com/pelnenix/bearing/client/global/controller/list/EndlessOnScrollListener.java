package com.pelnenix.bearing.client.global.controller.list;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for more rows when the list is scrolled near its end, once until the row count grows, and
 * tells when the last row comes fully into view or leaves it.
 */
public abstract class EndlessOnScrollListener extends RecyclerView.OnScrollListener {
    /**
     * More rows are asked for once the last visible row is within 2 of the end. With 20 rows, that
     * happens when row 18 shows.
     */
    private static final int VISIBLE_THRESHOLD = 2;

    private final LinearLayoutManager layoutManager;
    private int previousTotal;
    /**
     * Starts true so the first load's rows are counted before any further load is asked for.
     */
    private boolean loading = true;
    private boolean atEnd;

    public EndlessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    public abstract void onReachEnd();

    public abstract void onLeaveEnd();

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // A load counts as done only once the row count grows. A load that adds no rows keeps
        // loading true, and no more loads are asked for until resetLoadingState.
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && layoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= total) {
            loading = true;
            onLoadMore();
        }
        checkHasReachedEnd();
    }

    public void checkHasReachedEnd() {
        // With an empty list, both sides are -1, so an empty list counts as at the end.
        boolean end = layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
        // The callbacks fire only on a change, so onReachEnd and onLeaveEnd alternate.
        if (end != atEnd) {
            atEnd = end;
            if (end) {
                onReachEnd();
            } else {
                onLeaveEnd();
            }
        }
    }

    /** Forgets the rows counted so far, as when the list is loaded anew. */
    public void resetLoadingState() {
        previousTotal = 0;
        loading = true;
    }

    /**
     * Lets the next check report the end again if the list is still there.
     */
    public void resetAtEnd() {
        atEnd = false;
    }
}
