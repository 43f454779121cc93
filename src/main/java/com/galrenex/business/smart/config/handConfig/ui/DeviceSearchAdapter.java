/*
 * Shows each scanned BLE device as a list row and passes row taps to a listener set by the host. A
 * device with no icon URL gets the default device icon. Otherwise the URL is loaded with that same
 * icon as the placeholder.
 */
package com.galrenex.business.smart.config.handConfig.ui;

import model.BleDevice;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.business.smart.config.R;
import click.SafeClickListener;

public class DeviceSearchAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    /**
     * Stays null until setOnItemClickListener is called, and taps made before then are ignored.
     */
    public OnItemClickListener2 onItemClickListener;

    public DeviceSearchAdapter() {
        this(R.layout.quec_smart_config_item_search);
    }

    public DeviceSearchAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, BleDevice item) {
        // The position is captured when the row is bound, so a tap reports the position from bind
        // time, not from tap time.
        int index = getItemPosition(item);
        //绑定数据
        if(TextUtils.isEmpty(item.getIconUrl())){
            helper.setImageResource(R.id.ivDeviceIcon, com.galrenex.ui.config.R.mipmap.quec_device_icon);
        }else{
            ImageLoadUtil.load(getContext(),helper.getView(R.id.ivDeviceIcon), item.getIconUrl(),com.galrenex.ui.config.R.mipmap.quec_device_icon);
        }
        // Each rebind of a recycled row installs a new SafeClickListener, replacing the one bound
        // for the previous item.
        helper.getView(R.id.rootView).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, index);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(BleDevice item, int position);
    }

}
