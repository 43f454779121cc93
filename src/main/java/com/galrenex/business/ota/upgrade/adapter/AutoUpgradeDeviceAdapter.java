/*
 * Binds each UpgradeDevice to one row of the auto-upgrade list and registers tv_remove as a
 * child-click view, so the screen that owns the adapter hears which row's remove button was
 * tapped.
 */
package com.galrenex.business.ota.upgrade.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.ota.upgrade.R;
import com.galrenex.business.ota.upgrade.bean.UpgradeDevice;

/** The rows of the auto-upgrade list: the device's name and its remove button (tv_remove). */
public class AutoUpgradeDeviceAdapter extends BaseQuickAdapter<UpgradeDevice, BaseViewHolder> {

    public AutoUpgradeDeviceAdapter() {
        super(R.layout.quec_ota_upgrade_item_auto_device);
        addChildClickViewIds(R.id.tv_remove);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UpgradeDevice item) {
        // A null name falls back to dk; an empty but non-null name is shown as it is.
        holder.setText(R.id.tv_device_name, item.getDeviceName() == null ? item.getDk() : item.getDeviceName());
    }
}
