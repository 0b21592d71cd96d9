package com.loopeer.itemtouchhelperextension;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Stand-in for the ItemTouchHelperExtension library, which no registry here serves: only the
 * members the app calls, built on the support library's ItemTouchHelper. A swiped row stays open
 * (its callback reveals its actions in onSwiped) until closeOpenedPreItem closes it through the
 * callback's clearView.
 */
public class ItemTouchHelperExtension {

    public abstract static class Callback extends ItemTouchHelper.Callback {
    }

    private final Callback callback;
    private final ItemTouchHelper helper;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder openedItem;

    public ItemTouchHelperExtension(Callback callback) {
        this.callback = callback;
        helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelperExtension.this.callback.getMovementFlags(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return ItemTouchHelperExtension.this.callback.onMove(recyclerView, viewHolder, target);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                closeOpenedPreItem();
                openedItem = viewHolder;
                ItemTouchHelperExtension.this.callback.onSwiped(viewHolder, direction);
            }
        });
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        helper.attachToRecyclerView(recyclerView);
    }

    public void closeOpenedPreItem() {
        if (openedItem != null && recyclerView != null) {
            callback.clearView(recyclerView, openedItem);
        }
        openedItem = null;
    }
}
