/*
 * Shows a centered confirmation popup for removing or resetting a list of devices. Its title and
 * tip are chosen from the devices' share state and a reset flag, and confirming hands the same
 * list back to a listener. onViewCreated binds the layout and calls bindListeners, which fills the
 * texts and then attaches the confirm and cancel handlers. updateData replaces the list and flag
 * and refreshes the texts in place. Confirm calls the listener but does not dismiss; only cancel
 * dismisses.
 */
package com.galrenex.business.device.list.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.basic.common.utils.DeviceUtils;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.databinding.QuecDeviceListDeleteDevicePopBinding;
import com.galrenex.business.device.list.utils.DeviceShareUtils;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class DeleteDevicePopup extends BasePopupWindow {
    private QuecDeviceListDeleteDevicePopBinding binding;
    /**
     * Kept by reference and returned as is on confirm; its size fills the count in every title.
     */
    private List<DeviceModel> devices;
    private OnConfirmListener listener;
    /**
     * Only affects the texts when the devices neither all pass allHaveGdid nor all pass allShared.
     */
    private boolean isReset;

    public DeleteDevicePopup(Context context, List<DeviceModel> devices, boolean isReset) {
        super(context);
        this.devices = devices;
        this.isReset = isReset;
        this.setContentView(R.layout.quec_device_list_delete_device_pop);
        this.setPopupGravity(Gravity.CENTER);
    }

    /**
     * Checks run in a fixed order: allHaveGdid first, then allShared, then the reset flag. For
     * example, three shared devices that fail allHaveGdid, with isReset true, get the share title
     * with count 3 and a hidden tip, so the reset flag is ignored.
     */
    private void updateTexts() {
        if (DeviceShareUtils.allHaveGdid(devices)) {
            binding.tvTitle.setText(DeviceUtils.format(getContext().getString(R.string.quec_group_delete_title_batch), devices.size()));
            binding.tvTip.setText(R.string.quec_group_delete_tip_2);
            binding.tvTip.setVisibility(View.VISIBLE);
        } else {
            if (DeviceShareUtils.allShared(devices)) {
                binding.tvTitle.setText(DeviceUtils.format(getContext().getString(R.string.quec_share_delete_title_batch), devices.size()));
                // The share case is the only one that hides the tip; every other branch makes it
                // visible again after an earlier update.
                binding.tvTip.setVisibility(View.GONE);
            } else {
                if (isReset) {
                    binding.tvTitle.setText(DeviceUtils.format(getContext().getString(R.string.quec_device_reset_title), devices.size()));
                    binding.tvTip.setText(R.string.quec_device_reset_tip);
                } else {
                    binding.tvTitle.setText(DeviceUtils.format(getContext().getString(R.string.quec_device_delete_title_batch), devices.size()));
                    binding.tvTip.setText(R.string.quec_device_delete_tip_2);
                }
                binding.tvTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击取消
     *
     * @param v View
     */
    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * 点击确认
     *
     * @param v View
     */
    private void onConfirmClick(View v) {
        // The popup stays open after confirm; the listener receives the list currently held.
        if (listener != null) {
            listener.onConfirm(devices);
        }

    }

    /**
     * 事件监听
     */
    private void bindListeners() {
        // The texts are filled before any click can happen, so the first display matches the
        // constructor arguments.
        this.updateTexts();
        //确定
        binding.confirmView.setOnClickListener(this::onConfirmClick);
        //取消
        binding.cancelView.setOnClickListener(this::onCancelClick);
    }

    /**
     * 监听器
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        //绑定视图
        this.binding = QuecDeviceListDeleteDevicePopBinding.bind(contentView);
        //数据绑定
        this.bindListeners();
    }

    /**
     * 更新删除数据
     */
    public void updateData(List<DeviceModel> devices, boolean isReset) {
        // Refreshes the texts at once, so this needs onViewCreated to have set the binding first.
        this.devices = devices;
        this.isReset = isReset;
        this.updateTexts();
    }

    public interface OnConfirmListener {
        void onConfirm(List<DeviceModel> devices);
    }
}
