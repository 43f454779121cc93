package datamodel;

import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A data point message's raw data: the "data" of the message as received, or else a "kv" object
 * (code to value) made from its data points.
 */
final class DeviceUtils {
    private DeviceUtils() {
    }

    static QuecIotDataPointsModel fillRawData(QuecIotDataPointsModel model) {
        if (model.rawData != null) {
            return model;
        }
        JSONObject data = model.originData == null ? null : model.originData.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
            JSONObject kv = new JSONObject();
            try {
                if (model.dps != null) {
                    for (QuecIotDataPointsModel.DataModel dp : model.dps) {
                        if (dp.code != null) {
                            kv.put(dp.code, dp.value);
                        }
                    }
                }
                data.put("kv", kv);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        model.rawData = data;
        return model;
    }
}
