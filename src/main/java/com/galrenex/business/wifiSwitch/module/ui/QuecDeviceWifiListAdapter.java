/*
 * Binds each network entry to one list row. An entry marked as typed by hand gets a fixed "other
 * network" label with its signal view hidden. Any other entry shows its SSID and a signal view set
 * from its RSSI.
 */
package com.galrenex.business.wifiSwitch.module.ui;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.wifiSwitch.module.R;
import com.galrenex.sdk.iot.channel.kit.chanel.bean.DeviceUtils;

import setup.WifiDataDialog;

/** The networks a device can switch to, and the "other network" row. */
public class QuecDeviceWifiListAdapter extends BaseQuickAdapter<DeviceUtils, BaseViewHolder> {
    public QuecDeviceWifiListAdapter() {
        super(R.layout.quec_device_wifi_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeviceUtils item) {
        if (item.isInput()) {
            holder.setText(R.id.tvSsid, R.string.quec_wifi_switch_other_network);
            // The hand-typed row has no RSSI to draw, so its signal view is removed from the
            // layout rather than left blank.
            holder.setGone(R.id.signalView, true);
        } else {
            holder.setText(R.id.tvSsid, item.getSsid());
            // Rows are recycled, so the signal view must be shown again here after an earlier
            // "other network" row hid it.
            holder.setGone(R.id.signalView, false);
            WifiDataDialog.setSignalStrength(item.getRssi(), holder.getView(R.id.signalView));
        }
    }
}
