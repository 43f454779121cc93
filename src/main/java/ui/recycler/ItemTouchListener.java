package ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * onItemMove reports through its return value whether the move happened. Swipes report nothing
 * back.
 */
public interface ItemTouchListener {
    /**
     * 移动条目监听回调
     *
     * @param src 起始位置的ViewHolder
     * @param dst 拖动的目标位置的ViewHolder
     */
    boolean onItemMove(RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst);

    /**
     * 滑动删除监听回调
     */
    void onItemSwiped(RecyclerView.ViewHolder viewHolder);
}
