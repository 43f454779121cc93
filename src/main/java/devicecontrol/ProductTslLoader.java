/*
 * Fetches a product's thing model with a GET by productKey, walks its "properties" array and
 * converts each entry with toModel. toModel parses the plain fields with Gson, then rebuilds the
 * specs list using a class chosen by the property's data type, recursing into struct members.
 * loadWritableProperties keeps only the entries whose access type allows writing and hands that
 * list to the callback.
 */
package devicecontrol;

import app.network.HttpMethod;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.app.device.bean.TextSpecs;
import com.galrenex.app.quecnetwork.v2.QuecNetworkClient;
import com.galrenex.app.quecnetwork.v2.RequestParams;
import com.galrenex.basic.common.entity.QuecCallback;
import com.galrenex.basic.common.entity.QuecResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import iot.device.endpoints.DeviceApiUrls;

/** Reads a product's thing model from the cloud and turns its properties into ModelBasic items. */
public final class ProductTslLoader {
    private static final Gson GSON = new Gson();

    private ProductTslLoader() {
    }

    /** The properties a user may write ("RW" or "W"), with specs typed by data type. */
    public static void loadWritableProperties(String productKey, QuecCallback<List<ModelBasic>> callback) {
        RequestParams params = new RequestParams();
        HashMap<String, String> query = new HashMap<>();
        query.put("productKey", productKey);
        params.addQueryParams(query);
        QuecNetworkClient.INSTANCE.requestRaw(DeviceApiUrls.productTSLUrl(), HttpMethod.GET, null, params, raw -> {
            // A failed request passes its error on and nothing is parsed.
            if (!raw.isSuccess()) {
                callback.onResult(raw.newErrorInstance());
                return;
            }
            JsonElement data = JsonParser.parseString(raw.getData()).getAsJsonObject().get("data");
            List<ModelBasic> items = new ArrayList<>();
            // A reply with no data or no properties still succeeds, with an empty list.
            if (data != null && data.isJsonObject() && data.getAsJsonObject().has("properties")) {
                for (JsonElement p : data.getAsJsonObject().getAsJsonArray("properties")) {
                    ModelBasic model = toModel(p.getAsJsonObject());
                    String subType = model.getSubType();
                    // Any subType that contains W, in any case, passes: "RW" and "W" are kept and
                    // "R" is dropped. A property with no subType is kept too.
                    if (subType == null || subType.toUpperCase().contains("W")) {
                        items.add(model);
                    }
                }
            }
            callback.onResult(new QuecResult<>(true, items));
        });
    }

    static ModelBasic toModel(JsonObject property) {
        // Removing specs before Gson runs means Gson maps only the other fields. The property
        // object passed in also loses its specs member.
        JsonElement specs = property.remove("specs");
        ModelBasic model = GSON.fromJson(property, ModelBasic.class);
        List<Object> typed = new ArrayList<>();
        if (specs != null && specs.isJsonArray()) {
            String type = model.getDataType() == null ? "" : model.getDataType().toUpperCase();
            for (JsonElement spec : (JsonArray) specs) {
                // Each spec is parsed according to the data type. A struct's specs are themselves
                // properties, so they go through toModel again. Types with no case here, such as
                // DATE, keep the spec's JSON text. Example: an INT property with one spec yields a
                // list holding one NumSpecs.
                switch (type) {
                    case "BOOL":
                    case "ENUM":
                        typed.add(GSON.fromJson(spec, BooleanSpecs.class));
                        break;
                    case "INT":
                    case "FLOAT":
                    case "DOUBLE":
                        typed.add(GSON.fromJson(spec, NumSpecs.class));
                        break;
                    case "TEXT":
                        typed.add(GSON.fromJson(spec, TextSpecs.class));
                        break;
                    case "ARRAY":
                        typed.add(GSON.fromJson(spec, ArraySpecs.class));
                        break;
                    case "STRUCT":
                        typed.add(toModel(spec.getAsJsonObject()));
                        break;
                    default:
                        typed.add(spec.toString());
                }
            }
        }
        // Absent or non-array specs give an empty list, never null.
        model.setSpecs(typed);
        return model;
    }
}
