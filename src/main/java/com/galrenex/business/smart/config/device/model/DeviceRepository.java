/*
 * Process-wide singleton for device discovery, binding, room and device-info edits, and share
 * lookups. Scanning goes through the shared SmartConfigManager: startScan registers a listener
 * that reports each newly seen device once, and stopScan removes that listener and resets the
 * dedupe sets. restartScan and releaseScanListener manage a second listener that the caller
 * supplies. Most other methods forward to FamilyService, QuecDeviceService, DeviceGroupApi or the
 * network client and convert the service models into this module's beans before invoking the
 * caller's QuecCallback.
 */
package com.galrenex.business.smart.config.device.model;

import groupsdk.DeviceGroupApi;

import app.family.FamilyService;

import app.pairing.callback.PairingListener;

import app.pairing.ui.DeviceListConverter;

import model.BleDevice;
import model.DeviceConnectionFields;
import model.PairError;

import logging.Logger;

import smartconfig.SmartConfigManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.QuecDeviceBindAuthCodeModel;
import com.galrenex.app.device.bean.QuecDeviceBindInfoModel;
import com.galrenex.app.device.bean.QuecDeviceBindSNModel;
import com.galrenex.app.device.deviceservice.ChannelManager;
import com.galrenex.app.device.deviceservice.QuecDeviceService;
import com.galrenex.app.smart_home_sdk.bean.DeviceInfo;
import com.galrenex.app.smart_home_sdk.bean.QuecFamilyRoomItemModel;
import com.galrenex.app.smart_home_sdk.bean.QuecFamilySetDeviceModel;
import com.galrenex.app.smart_home_sdk.bean.QuecSetDeviceInfoModel;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecPageResponse;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.basic.common.utils.TimeZoneUtils;
import com.galrenex.business.family.api.model.RoomModel;
import com.galrenex.business.smart.config.device.bean.DeviceBingdingResult;
import com.galrenex.business.smart.config.device.bean.FailureDevice;
import com.galrenex.sdk.group.bean.QuecGroupBasicInfoBean;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;
import com.galrenex.sdk.smart.config.manager.QuecPairingManager;

import app.network.HttpMethod;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import iot.device.endpoints.DeviceApiUrls;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public class DeviceRepository {
    

    /**
     * Listener registered by startScan, kept so that the next startScan or stopScan can remove
     * this same instance.
     */
    private PairingListener searchListener;
    /**
     * Caller-supplied listener from restartScan, tracked apart from searchListener and removed by
     * restartScan or releaseScanListener.
     */
    private PairingListener deviceListener;
    private final SmartConfigManager smartConfigManager = QuecPairingManager.INSTANCE;
    /**
     * Keys already logged by logOnce, so repeated state callbacks do not flood the log.
     */
    private final Set<String> loggedKeys = new HashSet<>();
    /**
     * Device keys already reported to the startScan callback. A device is reported again only when
     * its advertisement data changes the key.
     */
    private final Set<String> foundDeviceKeys = new HashSet<>();

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization makes that happen once even across threads.
     */
    private static final class SingletonHolder {
        static final DeviceRepository instance = new DeviceRepository();
    }

    public static DeviceRepository getInstance() {
        return SingletonHolder.instance;
    }

    private DeviceRepository() {

    }

    public void startScan(Context context, QuecCallback<BleDevice> callback) {
        smartConfigManager.init(context);
        // Removing the old listener before adding the new one keeps a second startScan from
        // delivering each event to two callbacks.
        smartConfigManager.removeListener(searchListener);
        // Clearing both sets lets devices found in an earlier scan be reported and logged again.
        loggedKeys.clear();
        foundDeviceKeys.clear();
        searchListener = new PairingListener() {

            @Override
            public void onProgress(@NonNull BleDevice device, float progress) {}

            @Override
            public void onResult(@NonNull BleDevice device, boolean isSuccess, @NonNull PairError error) {}

            @Override
            public void onStateChanged(@NonNull BleDevice device) {
                // The key joins the device id with the printed advertisement bytes. For example,
                // id "A1" and bytes {1, 2} give "A1[1, 2]", so the same device with new
                // advertisement data counts as a new find.
                String key = device.getDeviceId()+ Arrays.toString(DeviceConnectionFields.getAdvData(device.getConnection()));
                logOnce(key,"DeviceRepository Find device: ["+device.getDeviceType()+"] " + device);

                // Only the first occurrence of a key reaches the callback, and later state changes
                // with the same key are dropped.
                if (!foundDeviceKeys.contains(key)) {
                    foundDeviceKeys.add(key);
                    callback.onResult(new QuecResult<>(true, device));
                }
            }
        };
        smartConfigManager.addListener(searchListener);
        smartConfigManager.startSmartConfig("","");
    }


    public void restartScan(List<BleDevice> knownDeviceList,String ssid,String bssid, PairingListener searchListener) {
        // The parameter shadows the searchListener field, so only deviceListener is swapped here
        // and the startScan listener stays registered.
        smartConfigManager.removeListener(this.deviceListener);
        this.deviceListener = searchListener;
        smartConfigManager.addListener(this.deviceListener);
        smartConfigManager.scanDevices(knownDeviceList,ssid,bssid);
    }

    /**
     * 获取房间信息例表
     * @param familyId 家庭id
     * @param pageNum 页码
     * @param pageSize 页长度
     * @param callback 房间分页查询结果
     */
    public void getRoomPage(String familyId, int pageNum, int pageSize, QuecCallback<QuecPageResponse<RoomModel>> callback){
        FamilyService.INSTANCE.getFamilyRoomList(familyId, pageNum, pageSize, result -> {
            convertRoomPage(callback, result);
        });
    };

    /**
     * Maps each service room to a RoomModel (name, frid, sort) and keeps the original paging data
     * through QuecPageResponse.transform. On failure the error is forwarded through
     * newErrorInstance.
     */
    private static void convertRoomPage(QuecCallback callback, QuecResult<QuecPageResponse<QuecFamilyRoomItemModel>> result){
        if (result.isSuccess()){
            List<RoomModel> list = new ArrayList<>();
            for (QuecFamilyRoomItemModel data : result.getData().getList()) {
                RoomModel roomItemModel = new RoomModel();
                roomItemModel.setRoomName(data.getRoomName());
                roomItemModel.setFrid(data.getFrid());
                // roomSort is copied only when present, so a missing sort leaves the RoomModel
                // default in place.
                if (data.getRoomSort() != null){
                    roomItemModel.setRoomSort(data.getRoomSort());
                }
                list.add(roomItemModel);
            }
            callback.onResult(new QuecResult<>(true, QuecPageResponse.transform(result.getData(), list)));

        } else {
            callback.onResult(result.newErrorInstance());
        }
    }


    /**
     * 获取设备详情
     * @param productKey  产品productKey
     * @param deviceKey  设备deviceKey
     * @param callback  返回结果
     */
    public void getDeviceDetail(String productKey, String deviceKey, QuecCallback<Object> callback){
        ChannelManager.instance.getDeviceDetail(productKey,deviceKey, callback);
    }

    /**
     * 获取设备或分享设备详情，以"share_gd_"开头时按分享码查询，以"share_"开头的设备分享码在绑定服务上查询
     * @param productKey  产品productKey或分享码
     * @param deviceKey  设备deviceKey
     * @param callback  返回结果
     */
    public void getDeviceOrShareInfo(String productKey, String deviceKey, QuecCallback<Object> callback){
        // The "share_gd_" test must come first because those codes also start with "share_". For
        // example, "share_gd_7" goes to the group API and "share_7" goes to the GET request. A
        // null productKey throws NullPointerException here.
        if(productKey.startsWith("share_gd_")){
            getShareDeviceInfo(productKey,callback);
        }else if(productKey.startsWith("share_")){
            RequestParams params = new RequestParams();
            // The share code is sent as the shareCode query parameter with no body. deviceKey is
            // not used on either share path.
            params.addQueryParams(Collections.singletonMap("shareCode", productKey));
            QuecNetworkClient.INSTANCE.request(DeviceApiUrls.deviceShareInfoUrl(), HttpMethod.GET, Object.class, null, params, callback);
        }else{
            getDeviceDetail(productKey,deviceKey, callback);
        }
    }

    /**
     * 获取共享分享设备详情
     * @param code 分享码
     * @param callback  设备详情
     */
    public void getShareDeviceInfo(String code,QuecCallback<Object> callback){
        DeviceGroupApi.INSTANCE.getShareDeviceInfo(code, callback);
    }


    /**
     * 编辑设备信息
     * @param deviceInfoList 设备列表
     * @param callback 编辑设备信息返回结果
     */
    public void setDevicesInfo(boolean isFamily,List<DeviceInfo> deviceInfoList, QuecCallback<List<FailureDevice>> callback) {
        // isFamily selects the batch family-service path; otherwise the list goes to
        // DeviceInfoSetter.
        if (isFamily){
            batchSetDeviceInfo(deviceInfoList, callback);
        }else {
            DeviceInfoSetter.instance.setDeviceInfo(deviceInfoList, callback);
        }
    }

    /**
     * Builds one QuecSetDeviceInfoModel per input, in the same order, and sends them all in a
     * single FamilyService request, so an empty input still makes one call with an empty list.
     */
    private void batchSetDeviceInfo(List<DeviceInfo> deviceInfoList, QuecCallback<List<FailureDevice>> callback) {
        List<QuecSetDeviceInfoModel> list = new ArrayList<>();
        for (DeviceInfo deviceInfo : deviceInfoList) {
            QuecSetDeviceInfoModel quecFamilySetDeviceModel = new QuecSetDeviceInfoModel(deviceInfo.getFid(),
                    deviceInfo.getDk(),
                    deviceInfo.getPk(),
                    deviceInfo.getDeviceName(),
                    deviceInfo.isCommonUsed(),
                    deviceInfo.getType(),
                    deviceInfo.getOldFrid(),
                    deviceInfo.getNewFrid(),
                    deviceInfo.getShareCode()
            );
            list.add(quecFamilySetDeviceModel);
        }
        FamilyService.INSTANCE.setDeviceInfo(list, result -> convertFailureDevices(callback, result));
    }

    /**
     * A successful response can still carry per-device failures, which are copied into
     * FailureDevice beans. A null failList yields an empty list.
     */
    private static void convertFailureDevices(QuecCallback<List<FailureDevice>> callback, QuecResult<QuecFamilySetDeviceModel> result) {
        if (result.isSuccess()) {
            List<FailureDevice> failureDataBodyList = new ArrayList<>();
            if (result.getData().getFailList() != null) {
                for (QuecFamilySetDeviceModel.QuecFamilySetDeviceListModel failDevice : result.getData().getFailList()) {
                    FailureDevice deviceInfo = new FailureDevice();
                    deviceInfo.setFid(failDevice.getFid());
                    deviceInfo.setPk(failDevice.getPk());
                    deviceInfo.setDk(failDevice.getDk());
                    deviceInfo.setDeviceName(failDevice.getDeviceName());
                    // isCommonUsed is copied only when non-null, so a missing value leaves the
                    // FailureDevice default.
                    if (failDevice.isCommonUsed() != null) {
                        deviceInfo.setIsCommonUsed(failDevice.isCommonUsed());
                    }
                    deviceInfo.setOldFrid(failDevice.getOldFrid());
                    deviceInfo.setNewFrid(failDevice.getNewFrid());
                    deviceInfo.setShare(failDevice.getShareCode());
                    deviceInfo.setMsg(failDevice.getMsg());
                    failureDataBodyList.add(deviceInfo);
                }
            }
            callback.onResult(new QuecResult<>(true, failureDataBodyList));
        } else {
            callback.onResult(result.newErrorInstance());
        }
    }

    /**
     * 获取某个群组信息
     *
     * @param gid      群组id
     * @param callback 结果回调
     */
    public void getGroupInfo(String gid, QuecCallback<QuecGroupBasicInfoBean> callback) {
        DeviceGroupApi.INSTANCE.getGroupBasicInfo(gid, callback);
    }


    /**
     * 获取设备绑定信息
     * @param deviceKey 设备
     * @param callback 结果回调
     */
    public void fetchDeviceBindInfo(DeviceBean deviceKey, QuecCallback<DeviceBean> callback) {

        QuecDeviceService.instance.getProductBindInfo( deviceKey.getProductKey(), result->{
            handleBindInfoResult(deviceKey, callback, result);
        });
    }


    private static void handleBindInfoResult(DeviceBean deviceKey, QuecCallback<DeviceBean> callback, QuecResult<QuecDeviceBindInfoModel> result) {
        // The bean is marked as requested before the success check, so a failed lookup also counts
        // as done.
        deviceKey.setRequest(true);
        if (result.isSuccess()) {
            if (!TextUtils.isEmpty(result.getData().getProductName())) {
                // The display name becomes the product name plus a suffix that DeviceListConverter
                // builds from the device key. An empty product name keeps the current name, and an
                // empty logo keeps the current image.
                deviceKey.setName(result.getData().getProductName() + DeviceListConverter.getDeviceKeySuffix(deviceKey.getDeviceKey()));
            }
            if (!TextUtils.isEmpty(result.getData().getProductLogo())) {
                deviceKey.setDeviceImage(result.getData().getProductLogo());
            }
            // On success the binding mode is copied without any emptiness check, overwriting the
            // earlier value.
            deviceKey.setDeviceBindModel(result.getData().getBindingMode());
            callback.onResult(new QuecResult<>(true, deviceKey));
        } else {
            callback.onResult(result.newErrorInstance());
        }
    }

    /**
     * 绑定设备
     *
     * @param callback   绑定结果回调
     */
    public void bindDevice(String pk, String dk, String authCode, String familyId, int deviceBindModel, QuecCallback<DeviceBingdingResult> callback) {
        bindDeviceWithCode(pk, dk, authCode, familyId,deviceBindModel, callback);
    }

    public void bindDeviceByCode(String pk, String dk, String authCode, String familyId, QuecCallback<DeviceBingdingResult> callback) {
        bindDeviceWithCode("", dk, authCode, pk, 0, callback);
    }

    private void bindDeviceWithCode(String deviceMac,String pk, String dk, String authCode, int deviceBindModel, QuecCallback<DeviceBingdingResult> callback) {
        QuecDeviceService.instance.bindDeviceByAuthCode(authCode, pk, dk, deviceMac, deviceBindModel, result -> {
            handleBindAuthCodeResult(callback, result);
        });
    }

    /**
     * Copies only the logo, name and binding mode from the service model into a new
     * DeviceBingdingResult; errors pass through newErrorInstance.
     */
    private static void handleBindAuthCodeResult(QuecCallback<DeviceBingdingResult> callback, QuecResult<QuecDeviceBindAuthCodeModel> result) {
        if (result.isSuccess()) {
            DeviceBingdingResult bindResult = new DeviceBingdingResult();
            bindResult.setProductLogo(result.getData().getProductLogo());
            bindResult.setProductName(result.getData().getProductName());
            bindResult.setBindingMode(result.getData().getBindingMode());
            callback.onResult(new QuecResult<>(true, bindResult));
        } else {
            callback.onResult(result.newErrorInstance());
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        Logger.d("DeviceRepository","stopScan");
        // Only the startScan listener is removed here; the restartScan listener stays until
        // releaseScanListener. Clearing the sets makes the next startScan report every device
        // afresh.
        smartConfigManager.removeListener(searchListener);
        smartConfigManager.stopScan();
        loggedKeys.clear();
        foundDeviceKeys.clear();
    }

    /**
     * 查询设备授权绑定信息
     * @param authCode
     * @param pk
     * @param dk
     * @param callback
     */
    public void queryBindAuthInfo(String authCode,String pk, String dk, QuecCallback<QuecDeviceBindSNModel> callback) {
        // queryAuthBindInfo takes the arguments in the opposite order: dk, pk, authCode.
        QuecDeviceService.instance.queryAuthBindInfo(dk, pk, authCode, callback);
    }

    /**
     * 查询设备SN绑定信息
     * @param dk
     * @param pk
     * @param callback
     */
    public void queryBindSnInfo(String dk, String pk, QuecCallback<QuecDeviceBindSNModel> callback) {
        // The order flips here as well: this method takes dk then pk, while querySnBindInfo
        // receives pk then dk.
        QuecDeviceService.instance.querySnBindInfo(pk,dk, callback);
    }

    public void getDeviceInfo(String dk, String pk, String deviceMac, QuecCallback<Object> callback) {
        QuecDeviceService.instance.getDeviceInfo(dk,pk, deviceMac, callback);
    }

    /** Renames one device in the cloud under its keys. */
    public void renameDevice(String pk, String dk, String name, QuecCallback<Void> callback) {
        // The body carries productKey, deviceKey and deviceName. The request is a PUT with no
        // query parameters and a Void result.
        java.util.Map<String, Object> body = new java.util.HashMap<>();
        body.put("productKey", pk);
        body.put("deviceKey", dk);
        body.put("deviceName", name);
        com.galrenex.app.quecnetwork.v2.QuecNetworkClient.INSTANCE.request(iot.device.endpoints.DeviceApiUrls.setDeviceInfoUrl(),
                app.network.HttpMethod.PUT, Void.class, body, null, callback);
    }

    /**
     * 设置设备时区
     * @param pk 产品key
     * @param dk 设备key
     */
    public void setTimeZone(String pk, String dk) {
        // The time zone and DST flag are read when the call is made. The caller gets no result,
        // and setTimeZoneResult only logs it.
        String timeZone = TimeZoneUtils.getTimeZone();
        String dstFlag = TimeZoneUtils.getDstFlag();
        QuecDeviceService.instance.setDeviceTimeZone(pk, dk, timeZone, dstFlag, DeviceRepository::setTimeZoneResult);
    }

    private static void setTimeZoneResult(QuecResult result) {
        Logger.d("DeviceRepository","set time zone ret: " + result);
    }

    // 日志去重
    private void logOnce(String key, String msg) {
        // Adding the message hash means the same key is logged again when the message text
        // changes, for example when the device's printed state differs.
        String uniqueKey = key + msg.hashCode();
        if(!loggedKeys.contains(uniqueKey)) {
            loggedKeys.add(uniqueKey);
            Logger.d("DeviceRepository",msg);
        }
    }

    public void stopSmartConfig() {
        smartConfigManager.stopSmartConfig();
    }

    public void releaseScanListener() {
        // Removes the restartScan listener and then calls releaseListener on the manager.
        smartConfigManager.removeListener(deviceListener);
        smartConfigManager.releaseListener();
    }
}
