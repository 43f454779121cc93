/*
 * Shows a centered, non-scrolling list of quick-operation controls for one device and turns taps
 * on them into QuickActionListener calls that carry the device id and group id. The constructor
 * stores the ids and items. onViewCreated builds the adapter, fills it and then attaches the
 * child-click, number-edit and close handlers. updateDevices and updateAll both replace the items
 * and refresh the adapter; updateDevices keeps groupId, while updateAll also replaces it. Numbers
 * typed into a row arrive through onNumberChanged and are forwarded as onValueSelected.
 */
package com.galrenex.business.device.list.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import com.galrenex.basic.common.utils.ClickUtils;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.adapter.DeviceListQuickAdapter;
import com.galrenex.business.device.list.databinding.QuecDeviceListQuickDevicePopBinding;
import com.galrenex.business.device.list.view.NonScrollableLinearManager;

import java.util.List;

import quickoperation.QuickOperationItem;

import razerdp.basepopup.BasePopupWindow;

public class QuickDevicePopup extends BasePopupWindow implements OnItemChildClickListener, DeviceListQuickAdapter.NumberEditListener {
  private QuecDeviceListQuickDevicePopBinding binding;
  private List<QuickOperationItem> devices;
  private QuickActionListener listener;
  private DeviceListQuickAdapter adapter;
  private String deviceId;
  private String groupId;

  public QuickDevicePopup(Context context, String groupId, String deviceId, List<QuickOperationItem> devices) {
    super(context);
    this.deviceId = deviceId;
    this.groupId = groupId;
    this.devices = devices;
    this.setContentView(R.layout.quec_device_list_quick_device_pop);
    this.setPopupGravity(Gravity.CENTER);
  }

  private void onCloseClick(View v) {
    this.dismiss();
  }

  private void setupAdapter() {
    adapter = new DeviceListQuickAdapter(getContext(), null);
    //无法滑动
    binding.rvQuick.setLayoutManager(new NonScrollableLinearManager(getContext()));
    binding.rvQuick.setAdapter(adapter);
  }

  private void refreshDevices() {
    // Used on first show and on every update, so the adapter from setupAdapter must already exist.
    adapter.setNewInstance(this.devices);
  }

  private void bindListeners() {
    adapter.setOnItemChildClickListener(this);
    // This registers this popup as the adapter's NumberEditListener, which routes typed values to
    // onNumberChanged.
    adapter.setListener(this);
    binding.closeView.setOnClickListener(this::onCloseClick);
  }

  public void setListener(QuickActionListener listener) {
    this.listener = listener;
  }


  public void updateDevices(String deviceId, List<QuickOperationItem> devices) {
    this.devices = devices;
    this.deviceId = deviceId;
    this.refreshDevices();
  }

  @Override
  public void onViewCreated(@NonNull View contentView) {
    super.onViewCreated(contentView);
    this.binding = QuecDeviceListQuickDevicePopBinding.bind(contentView);
    this.setupAdapter();
    //刷新设备
    this.refreshDevices();
    //事件绑定
    this.bindListeners();
  }

  @Override
  public void onNumberChanged(String value, QuickOperationSettingsBean.CommonFunctionsBean function) {
    // The typed value is passed on as the unchanged string, together with the stored ids.
    if (listener != null) {
      listener.onValueSelected(deviceId, groupId, value, function);
    }
  }

  @Override
  public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
    // Runs before the type check, so focus is cleared even for taps that trigger no listener call.
    this.adapter.clearAllFocus();
    QuickOperationItem item = (QuickOperationItem) adapter.getData().get(position);
    // Item types 1, 2 and 3 are handled; any other type makes no call.
    switch (item.getItemType()) {
      case 1: { //数字调节
        // Only number taps are throttled; a tap judged too fast returns before plus or minus is
        // reported. Switch and option taps are not throttled.
        if (ClickUtils.isFastClick()) {
          return;
        }
        if (view.getId() == R.id.ib_number_minus) {
          if (listener != null) {
            listener.onNumberMinus(deviceId, groupId, item.getFunction());
          }
        } else if (view.getId() == R.id.ib_number_plus) {
          if (listener != null) {
            listener.onNumberPlus(deviceId, groupId, item.getFunction());
          }
        }
        break;
      }
      case 2: { //布尔开关
        // In a switch row, only the ll_bool_switch view toggles; other child views in that row are
        // ignored.
        if (view.getId() == R.id.ll_bool_switch) {
          if (listener != null) {
            listener.onSwitchToggle(deviceId, groupId, item.getFunction());
          }
        }
        break;
      }
      case 3: { //选项
        // In an option row, any child view reports the click, whatever its id.
        if (listener != null) {
          listener.onOptionClick(deviceId, groupId, item.getFunction());
        }
        break;
      }
    }
  }

  /**
   * Returns the device id from the constructor or from the most recent update call.
   */
  public String getDeviceId() {
    return deviceId;
  }

  public interface QuickActionListener {
    void onNumberPlus(String did, String groupId, QuickOperationSettingsBean.CommonFunctionsBean function);

    void onValueSelected(String did, String groupId, String value, QuickOperationSettingsBean.CommonFunctionsBean function);

    void onSwitchToggle(String did, String groupId, QuickOperationSettingsBean.CommonFunctionsBean function);

    void onOptionClick(String did, String groupId, QuickOperationSettingsBean.CommonFunctionsBean function);

    void onNumberMinus(String did, String groupId, QuickOperationSettingsBean.CommonFunctionsBean function);
  }

  /**
   * Unlike updateDevices, this also replaces groupId, so later listener calls carry the new group.
   */
  public void updateAll(String deviceId, String groupId, List<QuickOperationItem> devices) {
    this.devices = devices;
    this.deviceId = deviceId;
    this.groupId = groupId;
    this.refreshDevices();
  }
}
