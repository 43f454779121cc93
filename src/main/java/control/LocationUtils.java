/*
 * Keeps the devices a batch action targets and sends one property value to all of them. showPopup
 * or showAttributeEditor picks a popup by data type, and the popup hands the chosen value back to
 * the given LocationUtils. sendControl or submit then wraps that value in one batch request that
 * covers the whole device set. Struct properties skip the popup and open
 * BatchControlStructActivity, which gets its own copy of the devices. The device list is the only
 * state, so updateList must fill it before a send, because send reads it at that moment.
 */
package control;

import android.app.Activity;
import android.content.Context;

import app.listener2.StringPairCallback;
import app.network.HttpMethod;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.popup.BatchControlArrayPop;
import com.galrenex.business.device.group.popup.BatchControlBasePopup;
import com.galrenex.business.device.group.popup.BatchControlBoolEnumPop;
import com.galrenex.business.device.group.popup.BatchControlColorPop;
import com.galrenex.business.device.group.popup.BatchControlDatePop;
import com.galrenex.business.device.group.popup.BatchControlNumberPop;
import com.galrenex.business.device.group.popup.BatchControlTextPop;
import com.galrenex.business.device.group.ui.control.BatchControlStructActivity;
import com.galrenex.business.device.list.api.model.DeviceModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import iot.device.endpoints.DeviceApiUrls;
import ui.toast.ToastUtils2;

/**
 * Batch control of a set of devices: opens the value popup that fits a property's data type and
 * sends the value chosen there to every device at once through the cloud's batch control.
 */
public class LocationUtils {
    /**
     * updateList replaces the whole list. send reads it at call time, so a change made after a
     * popup opens still changes where that popup's value goes.
     */
    protected final List<DeviceModel> devices = new ArrayList<>();

    /**
     * The list is cleared before the copy, so a null list leaves no devices and a later send posts
     * an empty deviceList.
     */
    public void updateList(List<DeviceModel> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
    }

    /**
     * This is the live list, not a copy, so changes made through it show up in the next send.
     */
    public List<DeviceModel> getDevices() {
        return devices;
    }

    /** Opens the popup for [model]; the value chosen there goes to [callback].sendControl. */
    public void showPopup(Activity activity, ModelBasic model, LocationUtils callback) {
        // equalsIgnoreCase means "struct" and "Struct" also take this branch. The copy keeps the
        // activity's devices apart from later updateList calls.
        if ("STRUCT".equalsIgnoreCase(model.getDataType())) {
            BatchControlStructActivity.start(activity, model, new ArrayList<>(devices));
            return;
        }
        BatchControlBasePopup popup = createPopup(activity, model);
        // A data type with no popup in createPopup makes this call do nothing.
        if (popup != null) {
            popup.setCallback(callback);
            popup.showPopupWindow();
        }
    }

    /** Opens the popup for one attribute of a struct; the value chosen goes to [saveListener]. */
    public void showAttributeEditor(Context context, ModelBasic model, LocationUtils callback,
                                    StringPairCallback saveListener) {
        BatchControlBasePopup popup = createPopup(context, model);
        if (popup != null) {
            popup.setCallback(callback);
            popup.setSaveListener(saveListener);
            popup.showPopupWindow();
        }
    }

    protected BatchControlBasePopup createPopup(Context context, ModelBasic model) {
        // Upper-casing makes the match case-insensitive, and a null data type becomes "", which
        // reaches the default branch. For example, "int" and "DOUBLE" both get the number popup,
        // while "STRUCT" gets null here because showPopup handles it first.
        String type = model.getDataType() == null ? "" : model.getDataType().toUpperCase();
        switch (type) {
            case "BOOL":
            case "ENUM":
                return new BatchControlBoolEnumPop(context, model);
            case "INT":
            case "FLOAT":
            case "DOUBLE":
                return new BatchControlNumberPop(context, model);
            case "TEXT":
                return new BatchControlTextPop(context, model);
            case "DATE":
                return new BatchControlDatePop(context, model);
            case "ARRAY":
                return new BatchControlArrayPop(context, model);
            case "COLOR":
                return new BatchControlColorPop(context, model);
            default:
                return null;
        }
    }

    /** Sends one property value to every device: [{"code": value}]. */
    public void sendControl(Context context, ModelBasic model, String value) {
        // The value always goes in as a JSON string, whatever the property's type: code "power"
        // with value "true" gives [{"power":"true"}].
        JsonObject item = new JsonObject();
        item.addProperty(model.getCode(), value);
        JsonArray data = new JsonArray();
        data.add(item);
        send(data.toString());
    }

    /** Sends the struct value [dataJson] (already [{"code": [...]}]) to every device. */
    public void submit(Activity activity, ModelBasic model, String dataJson) {
        send(dataJson);
    }

    private void send(String dataJson) {
        // One productKey/deviceKey pair is added per device, in list order.
        List<Map<String, String>> list = new ArrayList<>();
        for (DeviceModel device : devices) {
            Map<String, String> keys = new HashMap<>();
            keys.put("productKey", device.getProductKey());
            keys.put("deviceKey", device.getDeviceKey());
            list.add(keys);
        }
        Map<String, Object> body = new HashMap<>();
        // data holds the JSON text itself, so the body carries it as a string field rather than as
        // a nested array.
        body.put("data", dataJson);
        body.put("deviceList", list);
        // Only a toast reports the outcome; no result reaches the caller.
        QuecNetworkClient.INSTANCE.request(DeviceApiUrls.batchControlDeviceUrl(), HttpMethod.POST, Object.class,
                body, null, result -> ToastUtils2.showToast(result.isSuccess()
                        ? R.string.quec_key_setting_success : R.string.quec_key_setting_fail));
    }
}
