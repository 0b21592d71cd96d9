/*
 * Supplies ItemTouchHelperExtension with fixed drag and swipe direction flags and never reorders
 * rows. It toggles the row's event_delete_action view, showing it after a swipe and hiding it when
 * the helper clears the row.
 */
package com.pelnenix.view.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension;
import com.pelnenix.bearing.R;

/**
 * Lets rows be dragged and swiped in the given directions. A swipe reveals the row's delete
 * action; closing the row hides it again.
 */
public class ItemTouchCallback extends ItemTouchHelperExtension.Callback {
    private final int dragDirections;
    private final int swipeDirections;

    public ItemTouchCallback(int dragDirections, int swipeDirections) {
        this.dragDirections = dragDirections;
        this.swipeDirections = swipeDirections;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Directions are flag sets such as ItemTouchHelper.LEFT; passing 0 turns that gesture off.
        return makeMovementFlags(dragDirections, swipeDirections);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false means a drag never moves the row within the adapter.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The translation goes back to 0 so the row sits in place with its delete action in view,
        // instead of staying swiped away.
        viewHolder.itemView.setTranslationX(0);
        setDeleteActionVisibility(viewHolder, View.VISIBLE);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        setDeleteActionVisibility(viewHolder, View.GONE);
    }

    private static void setDeleteActionVisibility(RecyclerView.ViewHolder viewHolder, int visibility) {
        // Rows whose layout has no event_delete_action view are left alone.
        View deleteAction = viewHolder.itemView.findViewById(R.id.event_delete_action);
        if (deleteAction != null) {
            deleteAction.setVisibility(visibility);
        }
    }
}
