/*
 * Lists first-level categories, shows the chosen one in bold and in selected state, and reports
 * clicks to an optional listener.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.smart.config.R;

import category.CategoryItem;

/** The first-level categories of manual adding; the chosen one is marked. */
public class LeftAdapter extends BaseQuickAdapter<CategoryItem, BaseViewHolder> {
    public interface OnCategoryClickListener {
        void onItemClick(CategoryItem item);
    }

    /**
     * Null until set, in which case clicks only update the selection.
     */
    private OnCategoryClickListener listener;

    public LeftAdapter() {
        super(R.layout.quec_smart_config_item_category_left);
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CategoryItem item) {
        TextView name = holder.getView(R.id.tvName);
        name.setText(item.getShowItemValue());
        name.setTypeface(null, item.isSelect() ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setSelected(item.isSelect());
        holder.itemView.setOnClickListener(v -> {
            // A click marks this item selected and every other item unselected, e.g. with A
            // selected, a click on B clears A; then the whole list redraws so the old row loses
            // its bold.
            for (CategoryItem other : getData()) {
                other.setSelect(other == item);
            }
            notifyDataSetChanged();
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
