/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper, with swiping switched off.
 * getMovementFlags picks drag directions from the layout manager. onMove refuses drops across view
 * types or onto fixed items, and otherwise passes the source and target adapter positions to the
 * adapter if it implements OnItemMoveListener. onSelectedChanged and clearView bracket each drag
 * by calling onItemSelected and onItemFinish on holders that implement OnDragVHListener.
 * Long-press drag is disabled, so a drag begins only when startDrag is called on the
 * ItemTouchHelper.
 */
package com.zenrevo.news.wigdet.channel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.zenrevo.news.adapter.ChannelAdapter;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        // Grids get all four directions because neighbours sit beside an item as well as above and
        // below it; any other manager, such as a linear list, gets vertical moves only.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        //拖动方向
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            //网格，允许上下左右拖动
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT |ItemTouchHelper.DOWN;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        //不允许侧滑
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder, RecyclerView.ViewHolder targetViewHolder) {
        // Items of different view types, for example a header and a channel cell, never swap;
        // returning false leaves both where they are.
        if (srcViewHolder.getItemViewType() != targetViewHolder.getItemViewType()) {
            return false;
        }
        // A fixed target cannot be displaced, so dragging onto it is refused even when the view
        // types match.
        if (targetViewHolder instanceof ChannelAdapter.MyViewHolder){
            ChannelAdapter.MyViewHolder holder=(ChannelAdapter.MyViewHolder)targetViewHolder;
            if (holder.isFixed()){
                return false;
            }
        }
        //拖动变更数据回调
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            OnItemMoveListener listener = (OnItemMoveListener) recyclerView.getAdapter();
            listener.onItemMove(srcViewHolder.getAdapterPosition(),targetViewHolder.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // 不在闲置状态
            if (viewHolder instanceof OnDragVHListener) {
                OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
                itemViewHolder.onItemSelected();//通知拖动holder改变背景状态
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof OnDragVHListener) {
            OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
            itemViewHolder.onItemFinish();//通知holder恢复
        }
        super.clearView(recyclerView, viewHolder);
    }
}
