/*
 * Draws each PairingItem as a device row with its name and icon. A status line is chosen from the
 * item's pair status, error code and bound flag, and the same fields decide whether the add and
 * retry buttons show. Taps go to the single listener, with the row's position read at tap time.
 */
package com.galrenex.business.smart.config.device.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.business.smart.config.R;

import model.PairingItem;

/** Rows of the nearby-device search: name, pairing progress or result, and add / retry. */
public class DeviceAdapter extends BaseQuickAdapter<PairingItem, BaseViewHolder> {
    public interface OnAddItemClickListener {
        void onAddItemClick(PairingItem item, int position);

        void onRetryItemClick(PairingItem item, int position);
    }

    private OnAddItemClickListener listener;

    public DeviceAdapter() {
        super(R.layout.quec_smart_config_item_device);
    }

    public void setOnAddItemClickListener(OnAddItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, PairingItem item) {
        holder.setText(R.id.tvDeviceName, item.getPairDeviceBean().getDeviceName());
        String logo = item.getPairDeviceBean().getIconUrl();
        // An empty or null icon URL shows the default mipmap. Otherwise ImageLoadUtil loads the
        // URL and is passed the same mipmap.
        if (TextUtils.isEmpty(logo)) {
            holder.setImageResource(R.id.ivDeviceIcon, com.galrenex.ui.config.R.mipmap.quec_device_icon);
        } else {
            ImageLoadUtil.load(getContext(), holder.getView(R.id.ivDeviceIcon), logo, com.galrenex.ui.config.R.mipmap.quec_device_icon);
        }
        String status;
        // Branch order matters. Status 1 wins even when an error code is set, and a progress of
        // 0.456 becomes 45 after the *100 and the int cast. Status 2 with no error code gives an
        // empty line, and the already-bound text appears only when neither case applies.
        if (item.getPairStatus() == 1) {
            status = getContext().getString(R.string.quec_pairing_progress, (int) (item.getProgress() * 100));
        } else if (item.getPairStatus() == 2 || item.getErrorCode() != null) {
            status = item.getErrorCode() == null ? "" : item.getErrorCode().getMessage();
        } else if (item.getPairDeviceBean().isExistingDevice()) {
            status = getContext().getString(R.string.quec_pairing_device_already_bound);
        } else {
            status = "";
        }
        holder.setText(R.id.tvStatus, status);
        // Add shows only for status 0 on a device not already bound. Retry follows isRetry alone,
        // so both buttons can show at once.
        boolean canAdd = item.getPairStatus() == 0 && !item.getPairDeviceBean().isExistingDevice();
        boolean canRetry = item.isRetry();
        holder.setGone(R.id.btnAdd, !canAdd);
        holder.setGone(R.id.btnRetry, !canRetry);
        // The position is read when the tap happens, so the listener gets the row's current
        // position, or -1 once the row has left the adapter. With no listener set, taps do
        // nothing.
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
