package com.galrenex.business.device.list.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecDeviceModel;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.app.device.deviceservice.QuecDeviceService;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.business.device.list.adapter.DeviceListAdapter;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.galrenex.business.device.list.ui.DeviceListFragment;
import com.galrenex.business.device.list.viewmodel.DeviceListViewModel;
import com.galrenex.sdk.iot.channel.kit.constaint.QuecIotChannelTypeMask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.list.QuecDeviceListManager;
import app.network.HttpMethod;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import device.DeviceStatus;
import devicelist.DeviceListResult;
import iot.device.endpoints.DeviceApiUrls;
import launcher.DevicePanelLauncher;

/**
 * The device list module's front for the other modules: its fragment and adapter, a device's
 * state on the card, opening a device, removing devices, and the device channels of the devices
 * the app lists.
 */
public final class DeviceListApi {
    private static final DeviceListApi INSTANCE = new DeviceListApi();

    private final List<DeviceModel> cachedDevices = new ArrayList<>();

    public static DeviceListApi getInstance() {
        return INSTANCE;
    }

    /** The device list for a host page; the bundle carries the list's arguments. */
    public Fragment createFragment(Context context, Bundle bundle, boolean isShowGuideView) {
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putBoolean("isShowGuideView", isShowGuideView);
        return DeviceListFragment.newInstance(args);
    }

    /** A plain device grid, as the list shows its cards. */
    public DeviceListAdapter createAdapter(Context context) {
        return new DeviceListAdapter(false, false, null, true, false);
    }

    public void openDeviceManager(Activity activity) {
        router.FragmentRouter.getInstance().navigate(activity, "quec_device_list_device_manager", null);
    }

    /** Opens the device's panel. */
    public void openDevice(Activity activity, QuecDeviceModel device) {
        DevicePanelLauncher.getInstance().openPanel(activity, JsonUtils.toJson(device));
    }

    public void openDetail(Context context, QuecDeviceModel device) {
        DevicePanelLauncher.getInstance().openPanel(context, JsonUtils.toJson(device));
    }

    /** The state a card shows for the device; with local control, a live channel counts as online. */
    public DeviceStatus getDeviceStatus(DeviceModel item, boolean localControlMode) {
        if (item.getStatus() == 2) {
            return DeviceStatus.INVALID;
        }
        if (item.getUpgradeStatus() == 1) {
            return DeviceStatus.UPGRADING;
        }
        return getOnlineStatus(item, localControlMode);
    }

    public DeviceStatus getOnlineStatus(QuecDeviceModel item, boolean supportChannel) {
        int channels = item instanceof DeviceModel ? ((DeviceModel) item).getOnlineChannelState() : 0;
        if (item.isOnlyBle()) {
            return (channels & QuecIotChannelTypeMask.getChannelTypeBle()) != 0
                    ? DeviceStatus.ONLY_BLE_CONNECT : DeviceStatus.ONLY_BLE_NOT_CONNECT;
        }
        if (item.getOnlineStatus() == 1 || (supportChannel && channels != 0)) {
            return DeviceStatus.ONLINE;
        }
        if (item instanceof DeviceModel && ((DeviceModel) item).isLowPowerProduct()) {
            return DeviceStatus.LOW_POWER;
        }
        return DeviceStatus.OFFLINE;
    }

    /** Keeps the devices of the last loaded page. */
    public void cacheDevices(Context context, DeviceListResult result) {
        cachedDevices.clear();
        cachedDevices.addAll(result.getDeviceList());
    }

    /** Starts the device channels of the given devices (after a device's info changed). */
    public void refresh(Context context, DeviceListResult result) {
        QuecDeviceListManager.INSTANCE.refreshIotChannel(context, result);
    }

    public void publish(Context context, DeviceListResult result) {
        QuecDeviceListManager.INSTANCE.refreshIotChannel(context, result);
    }

    /** Listens to the device channels for the app's lifetime. */
    public void register(Context context) {
        QuecDeviceListManager.INSTANCE.init();
    }

    public void destroy() {
        QuecDeviceListManager.INSTANCE.unInitIotChannel();
    }

    public void clearCache() {
        cachedDevices.clear();
        DeviceListViewModel.clearCache();
    }

    /**
     * Unbinds the devices that are not group devices (with resetFlag, they are also reset); the
     * callback gets those devices.
     */
    public void deleteDevices(List<DeviceModel> devices, boolean resetFlag, QuecCallback<List<QuecDeviceModel>> callback) {
        List<QuecDeviceModel> removed = new ArrayList<>();
        List<Map<String, Object>> deviceList = new ArrayList<>();
        for (DeviceModel device : devices) {
            if (!TextUtils.isEmpty(device.getGdid())) {
                continue;
            }
            Map<String, Object> item = new HashMap<>();
            item.put("productKey", device.getProductKey());
            item.put("deviceKey", device.getDeviceKey());
            item.put("isInit", resetFlag);
            if (!TextUtils.isEmpty(device.getShareCode())) {
                item.put("shareCode", device.getShareCode());
            }
            deviceList.add(item);
            removed.add(device);
        }
        Map<String, Object> body = new HashMap<>();
        body.put("deviceList", deviceList);
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.batchUnbindlingDeviceUrl(), HttpMethod.POST, body, null, raw -> {
            if (raw.isSuccess()) {
                // the device service tells the channels of each removed device (IotChannelManager)
                for (QuecDeviceModel device : removed) {
                    QuecDeviceService.instance.onDeviceRemoved(device.getProductKey(), device.getDeviceKey(), resetFlag);
                }
            }
            callback.onResult(raw.isSuccess()
                    ? new QuecResult<>(true, removed)
                    : new QuecResult<>(false, null, raw.getCode(), raw.getMsg()));
        });
    }
}
