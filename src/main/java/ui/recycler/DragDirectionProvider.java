/*
 * Supplies the directions in which each RecyclerView item may be dragged and swiped.
 */
package ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface DragDirectionProvider {
    /**
     * 获取支持的拖拽方向
     */
    int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

    /**
     * 获取支持的滑动Item的方向
     */
    int getSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
