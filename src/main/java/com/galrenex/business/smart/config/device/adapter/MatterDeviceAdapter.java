/*
 * Draws each DeviceBean as a device row whose status line and add and retry buttons all follow the
 * bean's bind state. Icons load from the device image URL, falling back to a default mipmap. Taps
 * go to one listener, with the position read at tap time.
 */
package com.galrenex.business.smart.config.device.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.business.smart.config.R;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

/** Rows of the Matter commissioning screen: name, bind state with its progress, add / retry. */
public class MatterDeviceAdapter extends BaseQuickAdapter<DeviceBean, BaseViewHolder> {
    public interface OnDeviceItemClickListener {
        void onAddItemClick(DeviceBean deviceBean, int position);

        void onRetryItemClick(DeviceBean deviceBean, int position);
    }

    private OnDeviceItemClickListener listener;

    public MatterDeviceAdapter() {
        super(R.layout.quec_smart_config_item_device);
    }

    public void setOnAddItemClickListener(OnDeviceItemClickListener listener) {
        this.listener = listener;
    }

    public void setAnimationEnabled(boolean enabled) {
        setAnimationEnable(enabled);
    }

    /**
     * Ids equal positions, so an id belongs to a slot rather than a device, and it moves when rows
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeviceBean item) {
        holder.setText(R.id.tvDeviceName, item.getName());
        if (TextUtils.isEmpty(item.getDeviceImage())) {
            holder.setImageResource(R.id.ivDeviceIcon, com.galrenex.ui.config.R.mipmap.quec_device_icon);
        } else {
            ImageLoadUtil.load(getContext(), holder.getView(R.id.ivDeviceIcon), item.getDeviceImage(), com.galrenex.ui.config.R.mipmap.quec_device_icon);
        }
        int state = item.getDeviceBindState();
        String status;
        // Checked from the top: 111 gives the success text, and 108 to 110 give the bean's message
        // or a failure text formatted with its message type. Any other value from 101 up shows
        // progress, and values below 101 give an empty line.
        if (state == 111) {
            status = getContext().getString(R.string.quec_device_bind_success);
        } else if (state >= 108 && state <= 110) {
            status = item.getMessage() != null ? item.getMessage()
                    : getContext().getString(R.string.quec_pairing_matter_failed, item.getMessageType());
        } else if (state >= 101) {
            // Progress is scaled by 100/120 and capped at 99. A progress of 60 gives 6000/120 =
            // 50, while 150 gives 125, which shows as 99.
            status = getContext().getString(R.string.quec_pairing_progress, Math.min(99, item.getProgress() * 100 / 120));
        } else {
            status = "";
        }
        holder.setText(R.id.tvStatus, status);
        // Add shows only at state 0 and retry only from 108 to 110. A state from 1 to 100
        // therefore shows neither button and an empty status.
        holder.setGone(R.id.btnAdd, state != 0);
        holder.setGone(R.id.btnRetry, !(state >= 108 && state <= 110));
        holder.getView(R.id.btnAdd).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAddItemClick(item, holder.getAdapterPosition());
            }
        });
        holder.getView(R.id.btnRetry).setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetryItemClick(item, holder.getAdapterPosition());
            }
        });
    }
}
