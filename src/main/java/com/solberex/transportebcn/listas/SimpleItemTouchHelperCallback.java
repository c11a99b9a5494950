/*
 * Connects an androidx ItemTouchHelper to an ItemTouchHelperListener so that long-pressing a
 * RecyclerView row lets the user drag it in any direction, while swiping stays off. Each drag step
 * reports the source and target adapter positions through onItemMove. Picking up a row fires
 * onItemSelected, and releasing it fires onItemClear. Every callback is skipped when the listener
 * is null.
 */
package com.solberex.transportebcn.listas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback{

    private final ItemTouchHelperListener mListener;

    public SimpleItemTouchHelperCallback(ItemTouchHelperListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |  ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, matching isItemViewSwipeEnabled returning false, so only dragging is
        // allowed.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if(mListener != null) {
            mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move happened, so the listener has to reorder
        // its data and notify the adapter itself, or the rows and the data fall out of step.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if(mListener != null) {
            mListener.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if(mListener != null) {
                mListener.onItemSelected();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super restores the dragged view's normal look before the listener is told the selection
        // has ended.
        super.clearView(recyclerView, viewHolder);

        if(mListener != null) {
            mListener.onItemClear();
        }
    }
}
