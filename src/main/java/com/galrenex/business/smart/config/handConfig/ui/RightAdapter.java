/*
 * Lists a category's products with name and logo, and hands a clicked product to an optional
 * listener.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.business.smart.config.R;

import category.RightItem;

/** The products of a category, to pick the one to add by hand. */
public class RightAdapter extends BaseQuickAdapter<RightItem, BaseViewHolder> {
    public interface OnProductClickListener {
        void onItemClick(RightItem item);
    }

    /**
     * Set after construction through setOnItemClickListener and may stay null.
     */
    private OnProductClickListener listener;

    public RightAdapter() {
        super(R.layout.quec_smart_config_item_category_right);
    }

    public void setOnItemClickListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RightItem item) {
        holder.setText(R.id.tvName, item.getProductName());
        // A null or empty logo shows the default device icon directly; otherwise the logo loads
        // with that same icon passed along.
        if (TextUtils.isEmpty(item.getProductLogo())) {
            holder.setImageResource(R.id.ivIcon, com.galrenex.ui.config.R.mipmap.quec_device_icon);
        } else {
            ImageLoadUtil.load(getContext(), holder.getView(R.id.ivIcon), item.getProductLogo(), com.galrenex.ui.config.R.mipmap.quec_device_icon);
        }
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, clicks do nothing.
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
