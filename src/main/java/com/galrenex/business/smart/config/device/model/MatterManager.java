/*
 * Wraps the shared MatterClient for finding and commissioning a Matter device, and sends the cloud
 * requests that follow. Scan and discovery hand found devices straight to the caller's
 * QuecCallback. The connect and pair calls go through the controller from
 * MatterClient.getDeviceController(), and CommissionResult turns each controller event into a
 * QuecResult of MatterAuthenticationBean. The cloud calls build a query or body, send it with get
 * or post against ServerConfig.bindingUrl(), and raw routes the string reply to onSuccess or
 * onError of a parsing callback. The manager keeps no state of its own beyond its single instance.
 */
package com.galrenex.business.smart.config.device.model;

import android.content.Context;

import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.galrenex.business.smart.config.device.bean.DeviceBingdingResult;
import com.galrenex.business.smart.config.device.bean.MatterAuthenticationBean;
import com.galrenex.business.smart.config.device.bean.MatterProductInfo;
import com.galrenex.sdk.matter.ble.BLEScanDevice;
import com.galrenex.sdk.matter.client.MatterClient;
import com.galrenex.sdk.matter.discovery.DeviceInfo;
import com.galrenex.sdk.smart.config.api.bean.DeviceBean;

import java.util.HashMap;
import java.util.Map;

import app.network.HttpMethod;
import app.session.ServerConfig;
import chip.setuppayload.SetupPayload;
import logging.Logger;
import request.ProductTslCallback;
import storage.KeyValueStore;

/**
 * The Matter side of adding a device: finding it (BLE or on the network), commissioning it into
 * this phone's fabric through the Matter controller, and the cloud calls around it (product
 * info, binding). Failures of a commissioning carry a MatterAuthenticationBean whose type is 1
 * attestation failed, 2 other, 3 Wi-Fi credentials, 4 time-out.
 */
public class MatterManager {
    private static final String TAG = "MatterManager";
    /**
     * Created eagerly when the class loads; with the private constructor below, it is the only
     * instance, and getInstance returns it.
     */
    private static final MatterManager INSTANCE = new MatterManager();

    public static MatterManager getInstance() {
        return INSTANCE;
    }

    private MatterManager() {
    }

    public void scanBleDevice(Context context, int discriminator, int timeoutMs, QuecCallback<BLEScanDevice> callback) {
        // Each device that scanBle reports is passed on as a successful QuecResult; this method
        // never builds a failure result itself.
        MatterClient.getInstance().scanBle(discriminator, device -> callback.onResult(new QuecResult<>(true, device)));
    }

    public void discoverNetworkDevice(Context context, int discriminator, int timeoutMs, QuecCallback<DeviceInfo> callback) {
        MatterClient.getInstance().discover(discriminator, new DiscoverCallbackListener(callback));
    }

    public void stopScan() {
        MatterClient.getInstance().stopScan();
    }

    public void connectDevice(Context context, int discriminator, int pairMode, QuecCallback<MatterAuthenticationBean> callback) {
        // Connects by discriminator alone; the outcome arrives through CommissionResult as
        // onConnected, onSuccess, onAttestationFailed or onFailure.
        MatterClient.getInstance().getDeviceController().connect(discriminator, new CommissionResult(callback));
    }

    public void commissionWithWifi(Context context, SetupPayload payload, String ssid, String pwd, long nodeId,
                                   QuecCallback<MatterAuthenticationBean> callback) {
        // Pairs with the discriminator and setup PIN code read from the payload, the node id to
        // assign, and the Wi-Fi credentials to hand to the device.
        MatterClient.getInstance().getDeviceController().pairDevice(payload.discriminator, payload.setupPinCode, nodeId,
                ssid, pwd, new CommissionResult(callback));
    }

    public void commissionOnNetwork(Context context, SetupPayload payload, long nodeId, String ip,
                                    QuecCallback<MatterAuthenticationBean> callback) {
        Logger.i(TAG, "commission on network " + ip);
        // Same pairing call as commissionWithWifi but with null ssid and pwd, so no network
        // credentials go to the device.
        MatterClient.getInstance().getDeviceController().pairDevice(payload.discriminator, payload.setupPinCode, nodeId,
                null, null, new CommissionResult(callback));
    }

    public void stopCommissioning() {
        // Closes the one controller that connectDevice and both commission methods share.
        MatterClient.getInstance().getDeviceController().close();
    }

    /** Asks the cloud who the vendor is; only logged. */
    public void fetchVendorInfo(int vendorId) {
        Map<String, String> query = new HashMap<>();
        // Numbers go into the query as decimal text, e.g. vendorId 4660 becomes the string 4660.
        query.put("vendorId", String.valueOf(vendorId));
        get("/enduserapi/matter/vendorInfo", query, result -> Logger.i(TAG, "vendor " + vendorId + ": " + result.getData()));
    }

    /**
     * Both ids go into the GET query; because the reply passes through raw, non-null data reaches
     * MatterProductInfoCallback.onSuccess and null data reaches its onError.
     */
    public void fetchProductInfo(int vendorId, int productId, QuecCallback<MatterProductInfo> callback) {
        Map<String, String> query = new HashMap<>();
        query.put("vendorId", String.valueOf(vendorId));
        query.put("productId", String.valueOf(productId));
        get("/enduserapi/matter/productInfo", query, raw(new MatterProductInfoCallback(this, callback)));
    }

    /**
     * Asks the cloud to bind the commissioned device. A device of this platform's own binds with
     * the binding code it gave; a third-party one by its node in this fabric, and the cloud gives it
     * keys.
     */
    public void fetchBindingResult(DeviceBean bean, QuecCallback<DeviceBingdingResult> callback) {
        Map<String, Object> body = new HashMap<>();
        // fid holds the stored familyId, or an empty string if none is stored, but only while
        // familyModeEnabled is true; otherwise it is null, and that null is still put into the
        // body.
        String fid = KeyValueStore.getInstance().get("familyModeEnabled", false)
                ? KeyValueStore.getInstance().getString("familyId", "") : null;
        body.put("fid", fid);
        body.put("deviceName", bean.getName());
        // Only the exact value 1 takes the native path; 0 or any other value goes the third-party
        // way.
        if (bean.getIsNative() == 1) {
            body.put("pk", bean.getProductKey());
            body.put("dk", bean.getDeviceKey());
            body.put("bindingCode", bean.getBindingCode());
            post("/enduserapi/matter/bindDevice", body, raw(new DeviceBindResultCallback(this, callback)));
        } else {
            // The third-party body names the device by its node and fabric ids plus its Matter
            // vendor, product and device-type ids, instead of productKey, deviceKey and
            // bindingCode.
            body.put("nodeId", bean.getNodeId());
            body.put("fabricId", bean.getFabricId());
            body.put("vendorId", bean.getMatterVendorId());
            body.put("productId", bean.getMatterProductId());
            body.put("deviceTypeId", bean.getDeviceTypeId());
            post("/enduserapi/matter/bindThirdPartyDevice", body, raw(new ThirdPartyBindCallback(this, bean, callback)));
        }
    }

    /**
     * Success is judged only by a non-null data string, not by any success flag of the result;
     * e.g. code 4001 with msg not found and no data reaches onError as an Exception whose message
     * is 4001 not found.
     */
    private static QuecCallback<String> raw(ProductTslCallback callback) {
        return result -> {
            if (result.getData() != null) {
                callback.onSuccess(result.getData());
            } else {
                callback.onError(new Exception(result.getCode() + " " + result.getMsg()));
            }
        };
    }

    /**
     * The full URL is bindingUrl() followed by the path; GET sends no body, only the query map.
     */
    private static void get(String path, Map<String, String> query, QuecCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.requestRaw(ServerConfig.bindingUrl() + path, HttpMethod.GET, null, params, callback);
    }

    /**
     * POST sends the map as the request body and no query parameters.
     */
    private static void post(String path, Map<String, Object> body, QuecCallback<String> callback) {
        QuecNetworkClient.INSTANCE.requestRaw(ServerConfig.bindingUrl() + path, HttpMethod.POST, body, null, callback);
    }

    /** The controller's report of one commissioning step, as the view model takes it. */
    private static final class CommissionResult implements MatterClient.CommissionCallback {
        /**
         * Each event below builds a fresh bean and sends one result to this callback.
         */
        private final QuecCallback<MatterAuthenticationBean> callback;

        CommissionResult(QuecCallback<MatterAuthenticationBean> callback) {
            this.callback = callback;
        }

        @Override
        public void onConnected() {
            // A success whose bean has no fields set.
            callback.onResult(new QuecResult<>(true, new MatterAuthenticationBean()));
        }

        @Override
        public void onAttestationFailed(long devicePointer, int attestationResult) {
            // Keeps devicePointer and attestationResult next to type FAIL_ATTESTATION, so whoever
            // gets the bean has both values the controller reported.
            MatterAuthenticationBean bean = new MatterAuthenticationBean();
            bean.setType(MatterClient.FAIL_ATTESTATION);
            bean.setDevicePointer(devicePointer);
            bean.setAttestationResult(attestationResult);
            callback.onResult(new QuecResult<>(false, bean));
        }

        @Override
        public void onSuccess(long nodeId, String productKey, String deviceKey, String bindingCode, DeviceInfo deviceInfo) {
            // The bean carries productKey, deviceKey, bindingCode and deviceInfo as given, and its
            // type stays unset.
            MatterAuthenticationBean bean = new MatterAuthenticationBean();
            bean.setPk(productKey);
            bean.setDk(deviceKey);
            bean.setBindingCode(bindingCode);
            bean.setDeviceInfo(deviceInfo);
            callback.onResult(new QuecResult<>(true, bean));
        }

        @Override
        public void onFailure(int kind) {
            MatterAuthenticationBean bean = new MatterAuthenticationBean();
            bean.setType(kind);
            callback.onResult(new QuecResult<>(false, bean));
        }
    }
}
