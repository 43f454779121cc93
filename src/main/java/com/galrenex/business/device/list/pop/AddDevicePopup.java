/*
 * Shows a centered popup with a close control and two action buttons, and passes each action
 * button's click to an optional ActionListener. The constructor only sets the layout and gravity.
 * The binding and the click handlers are created in onViewCreated, which the popup base calls once
 * the content view exists. Close only dismisses the popup.
 */
package com.galrenex.business.device.list.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.databinding.QuecDeviceListAddDevicePopBinding;

import listener.ViewClickListener;

import razerdp.basepopup.BasePopupWindow;

/**
 * 添加设备弹窗
 */
public class AddDevicePopup extends BasePopupWindow {
    /**
     * Null until onViewCreated binds the content view, so bindListeners must not run before that.
     */
    private QuecDeviceListAddDevicePopBinding binding;
    /**
     * Optional; with no listener set, the two action buttons do nothing.
     */
    private ActionListener listener;

    public AddDevicePopup(Context context) {
        super(context);
        this.setContentView(R.layout.quec_device_list_add_device_pop);
        this.setPopupGravity(Gravity.CENTER);
    }

    /**
     * 点击关闭
     */
    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * 按钮事件
     */
    private void bindListeners() {
        //关闭
        binding.closeView.setOnClickListener(this::onCloseClick);
        //第一操作
        binding.firstActionView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener is read at click time, so one set after the view was built still
                // receives clicks.
                if (listener != null) {
                    listener.onFirstAction();
                }
            }
        });
        //第二操作
        binding.secondActionView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (listener != null) {
                    listener.onSecondAction();
                }
            }
        });
    }

    /**
     * 操作监听
     *
     * @param listener 监听器
     */
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        //绑定视图
        this.binding = QuecDeviceListAddDevicePopBinding.bind(contentView);
        //事件监听
        this.bindListeners();
    }

    /**
     * 动作监听器
     */
    public interface ActionListener {
        //第二选项
        void onSecondAction();

        //第一选项
        void onFirstAction();
    }
}
