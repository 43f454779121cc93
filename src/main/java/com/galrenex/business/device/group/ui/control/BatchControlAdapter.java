/*
 * A BaseQuickAdapter that shows a list of ModelBasic properties, one row per item, built from the
 * batch-control item layout with only the name filled in.
 */
package com.galrenex.business.device.group.ui.control;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.business.device.group.R;

/** The controllable properties of the devices under batch control, one row each. */
public class BatchControlAdapter extends BaseQuickAdapter<ModelBasic, BaseViewHolder> {

    public BatchControlAdapter() {
        super(R.layout.quec_device_group_item_batch_control);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ModelBasic item) {
        // Rows are recycled, so each call must set the name again for the item now shown.
        holder.setText(R.id.tv_name, item.getName());
    }
}
