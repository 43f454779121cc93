/*
 * Renders each WaitUpgradeDevice row: its name, falling back to the deviceKey when the name is
 * null, plus a progress bar and a label that both follow deviceStatus and progress. rl_progress is
 * registered as a child-click view, so the owning screen gets its taps through the adapter.
 */
package com.galrenex.business.ota.upgrade.adapter;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.ota.upgrade.R;
import com.galrenex.business.ota.upgrade.bean.WaitUpgradeDevice;

/**
 * The rows of the pending-upgrade list: the device, and its upgrade button (rl_progress) that shows
 * the progress while it upgrades, done once upgraded and retry after a failure.
 */
public class WaitUpgradeDeviceAdapter extends BaseQuickAdapter<WaitUpgradeDevice, BaseViewHolder> {

    public WaitUpgradeDeviceAdapter() {
        super(R.layout.quec_ota_upgrade_item_wait_device);
        addChildClickViewIds(R.id.rl_progress);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WaitUpgradeDevice item) {
        holder.setText(R.id.tv_device_name, item.getDeviceName() == null ? item.getDeviceKey() : item.getDeviceName());
        ProgressBar bar = holder.getView(R.id.pb_progress);
        // An upgraded device (status 2) always shows a full bar, whatever progress holds;
        // otherwise progress is used, so a progress of 40 fills the bar to 40.
        bar.setProgress(item.getDeviceStatus() == 2 ? 100 : item.getProgress());
        String state;
        switch (item.getDeviceStatus()) {
            case 1:
                state = item.getProgress() + "%";
                break;
            case 2:
                state = getContext().getString(R.string.quec_ota_updated);
                break;
            case 3:
                state = getContext().getString(R.string.quec_upgrade_fail);
                break;
            // Status 0, and any value outside 1 to 3, shows the plain update label.
            default:
                state = getContext().getString(R.string.quec_ota_update);
                break;
        }
        holder.setText(R.id.tv_progress, state);
    }
}
