package rnbridge;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The data points JS sends ([{id, code, dataType, value}]) as the channel's data models. An entry
 * that is not a map or has no id rejects the promise and gives an empty list.
 */
public final class DataPointConverter {
    private DataPointConverter() {
    }

    public static List<QuecIotDataPointsModel.DataModel> convert(ReadableArray dps, Promise promise) {
        List<QuecIotDataPointsModel.DataModel> models = new ArrayList<>();
        for (int i = 0; dps != null && i < dps.size(); i++) {
            if (dps.getType(i) != ReadableType.Map || !dps.getMap(i).hasKey("id")) {
                promise.reject("-1", "data point " + i + " has no id");
                return new ArrayList<>();
            }
            ReadableMap dp = dps.getMap(i);
            QuecIotDataPointsModel.DataModel model = new QuecIotDataPointsModel.DataModel();
            model.setId(dp.getInt("id"));
            model.setCode(ReadableMapUtils.getString(dp, "code", null));
            model.setDataType(ReadableMapUtils.getString(dp, "dataType", null));
            model.setValue(dp.hasKey("value") ? dp.toHashMap().get("value") : null);
            models.add(model);
        }
        return models;
    }
}
