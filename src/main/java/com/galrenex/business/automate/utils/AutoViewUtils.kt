/*
 * Helpers for the editor's lists: dp conversion, a larger tap area for small views, and the click,
 * swipe-delete and drag-to-reorder wiring of a condition or action list. [setupSwipeList] picks
 * the click path by the view's type. It adds swipe delete and dragging only when editing is
 * allowed. A drag reports a reordered list to the caller instead of changing the adapter.
 */
package com.galrenex.business.automate.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galrenex.business.automate.R
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

object AutoViewUtils {

    /**
     * Rounds to the nearest pixel; for example, 12 dp at density 2.75 gives 33.
     */
    fun dpToPx(activity: Activity, dp: Float): Int = Math.round(dp * activity.resources.displayMetrics.density)

    /** Grows the view's touch area by [dp] on each side, through its parent. */
    fun expandTouchArea(view: View, dp: Int) {
        // Without a parent View, nothing changes.
        val parent = view.parent as? View ?: return
        // Posted so the hit rect is read after layout has placed the view.
        parent.post {
            val rect = Rect()
            view.getHitRect(rect)
            val extra = Math.round(dp * view.resources.displayMetrics.density)
            rect.inset(-extra, -extra)
            // A parent holds one delegate, so a later call for another child of the same parent
            // replaces this one.
            parent.touchDelegate = TouchDelegate(rect, view)
        }
    }

    /** A swipe on a row shows a delete button [swipeWidthPx] wide; a tap on it hands the row's item to [onDelete]. */
    fun <T> setupSwipeDelete(recyclerView: SwipeRecyclerView, adapter: BaseQuickAdapter<T, *>, swipeWidthPx: Int, onDelete: (T) -> Unit) {
        // Each row gets one red menu item on its right, as tall as the row.
        recyclerView.setSwipeMenuCreator { _, rightMenu, _ ->
            rightMenu.addMenuItem(
                SwipeMenuItem(recyclerView.context).setBackgroundColor(Color.RED).setText(R.string.quec_auto_delete)
                    .setTextColor(Color.WHITE).setWidth(swipeWidthPx).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        recyclerView.setOnItemMenuClickListener { bridge, position ->
            bridge.closeMenu()
            // getOrNull skips a position that no longer has an item.
            adapter.data.getOrNull(position)?.let(onDelete)
        }
    }

    /**
     * A list of conditions or actions: a tap opens a row; when [canEdit], a swipe shows a delete
     * button [swipeWidthPx] wide and a long press drags a row to another place.
     */
    fun <T> setupSwipeList(
        activity: Activity,
        recyclerView: RecyclerView,
        adapter: BaseQuickAdapter<T, BaseViewHolder>,
        diff: DiffUtil.ItemCallback<T>,
        swipeWidthPx: Int,
        onClick: (T) -> Unit,
        onDelete: (T) -> Unit,
        onReorder: (List<T>) -> Unit,
        canEdit: Boolean
    ) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter.setDiffCallback(diff)
        if (recyclerView is SwipeRecyclerView) {
            // On a SwipeRecyclerView the view's own item click is used, and swipe delete is added
            // only when editing is allowed.
            recyclerView.setOnItemClickListener { _, position -> adapter.data.getOrNull(position)?.let(onClick) }
            if (canEdit) setupSwipeDelete(recyclerView, adapter, swipeWidthPx, onDelete)
        } else {
            // On a plain RecyclerView, clicks go through the adapter and there is no swipe delete.
            adapter.setOnItemClickListener { _, _, position -> onClick(adapter.data[position]) }
        }
        recyclerView.adapter = adapter
        if (canEdit) {
            // Drags move only up or down; swipe directions are 0, so swiping never starts and
            // onSwiped does nothing.
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
                override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                    val list = adapter.data.toMutableList()
                    // Moves the item in a copy; for example, [A,B,C] dragged from 0 to 2 gives
                    // [B,C,A]. The adapter data is not changed here, so the caller must apply the
                    // list from onReorder before the next move step reads adapter.data.
                    list.add(to.bindingAdapterPosition, list.removeAt(from.bindingAdapterPosition))
                    onReorder(list)
                    // Returning true lets the dragged row move on screen.
                    return true
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
            }).attachToRecyclerView(recyclerView)
        }
    }
}
