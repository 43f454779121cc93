/*
 * Binds each DeviceInfo to a row with a tappable name, a common-use check button and a radio group
 * of rooms. The check button and the group show only in family mode. Every bind rebuilds the room
 * buttons from the list kept by setRoomList, pre-checking the room whose frid matches the device's
 * newFrid. Events go to one listener, with the row's position read at event time.
 */
package com.galrenex.business.smart.config.device.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.app.smart_home_sdk.bean.DeviceInfo;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.smart.config.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the edit screen after adding: the device's name (tap to rename) and, in family mode,
 * the "common" switch and the rooms to choose from.
 */
public class EditDeviceAdapter extends BaseQuickAdapter<DeviceInfo, BaseViewHolder> {
    public interface OnEditDeviceClickListener {
        void onEditNameClick(DeviceInfo deviceInfo, int pos);

        void onCommonUsedChanged(DeviceInfo deviceInfo, int pos, boolean isCommonUsed);

        void onRoomSelected(DeviceInfo deviceInfo, int pos, int select);
    }

    private final boolean familyMode;
    /**
     * A private copy whose contents setRoomList replaces. Rows already drawn keep their old
     * buttons until they are rebound.
     */
    private final List<RoomModel> rooms = new ArrayList<>();
    private OnEditDeviceClickListener listener;

    public EditDeviceAdapter(boolean familyMode) {
        super(R.layout.quec_smart_config_item_edit_device);
        this.familyMode = familyMode;
    }

    public void setOnEditDeviceClickListener(OnEditDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setRoomList(List<RoomModel> list) {
        rooms.clear();
        rooms.addAll(list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeviceInfo item) {
        holder.setText(R.id.tvDeviceName, item.getDeviceName());
        holder.getView(R.id.tvDeviceName).setOnClickListener(v -> {
            if (listener != null) {
                listener.onEditNameClick(item, holder.getAdapterPosition());
            }
        });
        CompoundButton common = holder.getView(R.id.cbCommonUsed);
        common.setVisibility(familyMode ? View.VISIBLE : View.GONE);
        // Clearing the listener before setChecked stops the previous listener on a recycled view
        // from firing for this row's stored value.
        common.setOnCheckedChangeListener(null);
        common.setChecked(item.isCommonUsed());
        common.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                listener.onCommonUsedChanged(item, holder.getAdapterPosition(), !checked);
            }
        });
        RadioGroup group = holder.getView(R.id.rgRooms);
        group.setOnCheckedChangeListener(null);
        // Buttons from the last bind are removed and fresh ones are built. Each gets a generated
        // id, which RadioGroup needs to tell its children apart when checking.
        group.removeAllViews();
        group.setVisibility(familyMode && !rooms.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < rooms.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(View.generateViewId());
            button.setText(rooms.get(i).getRoomName());
            group.addView(button);
            // A null frid never matches. Because checking happens after addView, RadioGroup keeps
            // only one button checked, so if two rooms share the newFrid the later one wins.
            // Example: rooms A (frid 1) and B (frid 2) with newFrid 2 start with B checked.
            if (rooms.get(i).getFrid() != null && rooms.get(i).getFrid().equals(item.getNewFrid())) {
                button.setChecked(true);
            }
            // Copied to a final local so the lambda reports the tapped room's index in rooms.
            final int index = i;
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onRoomSelected(item, holder.getAdapterPosition(), index);
                }
            });
        }
    }
}
