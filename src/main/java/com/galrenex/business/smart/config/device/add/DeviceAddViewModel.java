/*
 * Drives the add-device screens. Each public entry point shows loading and passes its arguments to
 * the shared DeviceRepository. The repository callback goes to a private handler. On success the
 * handler sets the device's time zone through the repository, then calls postMessage, which hides
 * loading and posts the code, message and keys as one MessageBean. loadGroupName is the exception:
 * it publishes to groupNameLiveData or shows a toast instead. The serial-number handlers change
 * the shared `device`, so its state carries over between calls.
 */
package com.galrenex.business.smart.config.device.add;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.galrenex.app.device.bean.QuecDeviceBindSNModel;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.device.bean.MessageBean;
import com.galrenex.business.smart.config.device.model.DeviceRepository;
import com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean;
import com.galrenex.sdk.mvvm.QuecBaseViewModel;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import storage.KeyValueStore;

/**
 * Holds the device being added and posts each bind or add outcome to messageLiveData as a
 * MessageBean. The serial-number bind paths read or write `device`, so loadProductDevice must run
 * first to create it.
 */
public class DeviceAddViewModel extends QuecBaseViewModel {
    /**
     * Replaced with a fresh bean by loadProductDevice and possibly swapped for the fetched bean in
     * onDeviceLoaded; the bind handlers then write keys and name into it.
     */
    public DeviceBean device;
    /**
     * Rebuilt as a one-element list holding `device` after each successful serial-number bind.
     */
    public List<DeviceBean> devices;
    /**
     * Read from KeyValueStore in loadProductDevice, falling back to an empty string when the key
     * is absent.
     */
    public String familyId;
    public String roomId;
    private final DeviceRepository deviceModel;
    public final MutableLiveData<MessageBean> messageLiveData;
    public boolean loading;

    /**
     * Filled only by loadGroupName with the group's device name.
     */
    public final MutableLiveData<String> groupNameLiveData = new MutableLiveData<>();

    public DeviceAddViewModel() {
        deviceModel = DeviceRepository.getInstance();
        messageLiveData = new MutableLiveData<>();
        loading = false;
    }


    public void bindDevice(String deviceCode, String productKey) {
        showLoading(true);
        deviceModel.queryBindSnInfo(deviceCode, productKey, result -> onBindResult(deviceCode, result));
    }

    public void loadGroupName(String groupId) {
        deviceModel.getGroupInfo(groupId, new QuecCallback<QuecGroupBasicInfoBean>() {
            @Override
            public void onResult(@NonNull QuecResult<QuecGroupBasicInfoBean> result) {
                if (result.isSuccess() && result.getData() != null) {
                    // Only a successful result with non-null data updates the name; a failure with
                    // an empty message is dropped silently.
                    groupNameLiveData.postValue(result.getData().getGroupDeviceName());
                } else if (!TextUtils.isEmpty(result.getMsg())) {
                    showToast(result.getMsg());
                }
            }
        });
    }

    public void addDevice(String productKey, String deviceName, String uniqueValue, String qrCodeInfo) {
        showLoading(true);
        deviceModel.bindDeviceByCode(productKey, deviceName, uniqueValue, qrCodeInfo, result -> onDeviceAddResult(deviceName, uniqueValue, result));
    }

    public void loadProductDevice(String productKey) {
        device = new DeviceBean();
        // These reads and the new DeviceBean happen before the product key check, so they refresh
        // even when productKey is empty.
        familyId = KeyValueStore.getInstance().
                get("familyId", "");
        roomId = KeyValueStore.getInstance().
                get("room_id", "");
        // With an empty productKey the fresh bean stays blank and nothing is fetched.
        if (TextUtils.isEmpty(productKey)) return;
        device.setProductKey(productKey);
        // The fetched bean replaces `device` in onDeviceLoaded; a null result or null data keeps
        // the fresh bean holding only the product key.
        deviceModel.fetchDeviceBindInfo(device, result -> onDeviceLoaded(result));
    }

    public void bindDeviceBySn(String deviceName, String productKey, String sn) {
        showLoading(true);
        deviceModel.queryBindAuthInfo(deviceName, productKey, sn, result -> onBindSnResult(deviceName, productKey, result));
    }

    public void addDeviceByCode(String deviceName, String productKey, String bindCode, String uniqueValue, int authType) {
        showLoading(true);
        deviceModel.bindDevice(deviceName, productKey, bindCode, uniqueValue, authType, result -> onDeviceAdded(productKey, bindCode, result));
    }

    public void bindDeviceByKey(String productKey, String deviceName) {
        showLoading(true);
        deviceModel.getDeviceOrShareInfo(productKey, deviceName, result -> onErrorResult(result));
    }

    private void onBindResult(String deviceCode, QuecResult result) {
        showLoading(false);
        if (result.isSuccess()) {
            // A result can succeed with a code other than CODE_SUCCESS. Then no keys are copied
            // and no time zone is set, but the name is still stored and the device's existing keys
            // are posted.
            if (result.getCode() == QuecResult.CODE_SUCCESS) {
                device.setProductKey(((QuecDeviceBindSNModel) result.getData()).getPk());
                device.setDeviceKey(((QuecDeviceBindSNModel) result.getData()).getDk());
                // Runs after both keys are copied so the repository gets the keys returned by the
                // bind.
                deviceModel.setTimeZone(device.getProductKey(), device.getDeviceKey());
            }
            device.setName(deviceCode);
            devices = new ArrayList<>();
            devices.add(device);
            postMessage(result, device.getProductKey(), device.getDeviceKey());
        } else {
            postMessage(result, null, null);
        }
    }

    private void onBindSnResult(String deviceName, String productKey, QuecResult result) {
        if (result.isSuccess()) {
            // Only the device key is copied. setTimeZone uses the product key already in `device`
            // from loadProductDevice, while the message carries the productKey argument.
            device.setDeviceKey(((QuecDeviceBindSNModel) result.getData()).getDk());
            deviceModel.setTimeZone(device.getProductKey(), device.getDeviceKey());
            device.setName(deviceName);
            devices = new ArrayList<>();
            devices.add(device);
            postMessage(result, productKey, ((QuecDeviceBindSNModel) result.getData()).getDk());
        } else {
            postMessage(result, null, null);
        }
    }

    private void onDeviceAddResult(String deviceName, String uniqueValue, QuecResult result) {
        if (result.isSuccess()) {
            // DeviceAddActivity's mode 2 passes the product key and device key in these two.
            deviceModel.setTimeZone(deviceName, uniqueValue);
        }
        // Posted on success and failure alike, with the two passed strings as the keys.
        postMessage(result, deviceName, uniqueValue);
    }

    private void onDeviceAdded(String productKey, String deviceKey, QuecResult result) {
        if (result.isSuccess()) {
            deviceModel.setTimeZone(productKey, deviceKey);
        }
        // addDeviceByCode passes bindCode into deviceKey, so both setTimeZone and the message get
        // the bind code as the device key.
        postMessage(result, productKey, deviceKey);
    }

    private void onErrorResult(QuecResult result) {
        // bindDeviceByKey routes every result here, so success and failure both post null keys.
        postMessage(result, null, null);
    }

    private void onDeviceLoaded(QuecResult result) {
        // Either null leaves the previous `device` in place.
        if (result == null) return;
        if (result.getData() == null) return;
        device = (DeviceBean) result.getData();
    }

    private void postMessage(QuecResult<?> result, String productKey, String deviceKey) {
        // Loading is hidden here, so handlers that reach this method need no showLoading(false) of
        // their own.
        showLoading(false);
        MessageBean messageBean = new MessageBean();
        messageBean.setCode(result.getCode());
        messageBean.setMsg(result.getMsg());
        messageBean.setProductKey(productKey);
        messageBean.setDeviceKey(deviceKey);
        messageLiveData.postValue(messageBean);
    }
}
