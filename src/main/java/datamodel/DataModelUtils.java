/*
 * Reconciles device data points with the thing-model definitions cached per product key in
 * DeviceModelCache. coverModelData takes already-built DataModel lists, matches each entry to a
 * ModelBasic by id, copies the code across and, if asked, coerces the value into the declared
 * range or option set, recursing into ARRAY, STRUCT and EVENT children. normalizeModel takes the
 * other direction for websocket data reports: it rebuilds dps from the raw "kv" JSON through
 * parseDataModels, which maps keys to codes and converts each value by its declared data type.
 * Both paths depend on the cache already holding definitions for the product key; without them
 * input passes through mostly unchanged.
 */
package datamodel;

import android.text.TextUtils;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.ArrayStructSpecs;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.basic.common.utils.JsonUtils;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import common.DeviceModelCache;
import common.LocationTipPopup;
import common.RangeUtils;
import logging.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless static helpers; the only shared state they read is the DeviceModelCache singleton, and
 * they edit the passed-in models in place rather than copying them.
 */
public class DataModelUtils {
    /**
     * 校验数据模型
     */
    public static List<QuecIotDataPointsModel.DataModel> coverModelData(String pk, List<QuecIotDataPointsModel.DataModel> dataModels, boolean checkLimit) {
        // Any exception, including a ClassCastException from specs that do not match the data
        // shape, is logged here, so the caller gets the list back with whatever edits were made
        // before the failure.
        try {
            // The definitions list comes straight from the cache map by product key; no copy is
            // made here.
            List<ModelBasic> listData = DeviceModelCache.getInstance().getModelBasicMap().get(pk);
            if (listData == null || listData.isEmpty()) {
                Logger.e("DataModelUtils", "coverModelData: ModelBasic is empty! pk:" + pk);
                // With no cached definitions the input list is returned untouched, with no codes
                // filled and no limits applied.
                return dataModels;
            }
            coverModelList(dataModels, listData, checkLimit);
        } catch (Exception e) {
            Logger.e("DataModelUtils", "coverModelData:" + e.getMessage());
            Logger.e("DataModelUtils", "coverModelData: DataModel list:" +
                    JsonUtils.INSTANCE.toJson(dataModels));
        }
        // The same list instance is always returned; its elements have been edited in place.
        return dataModels;
    }

    /**
     * Nested scan over data and definitions, so cost is data count times definition count at each
     * nesting level; entries whose id matches no definition are left as they are.
     */
    private static void coverModelList(List<QuecIotDataPointsModel.DataModel> dataModels, List<ModelBasic> modelBasics, boolean checkLimit) {
        for (QuecIotDataPointsModel.DataModel data : dataModels) {
            for (ModelBasic basic : modelBasics) {
                if (data.getId() == basic.getId()) {
                    data.setCode(basic.getCode());

                    // Value coercion runs before the type switch, so a STRUCT or ARRAY parent's
                    // own value is offered to checkNumberLimit too, which acts only on scalar type
                    // names.
                    if (checkLimit) {
                        //校验数字类型，边界
                        checkNumberLimit(data, basic);
                    }

                    switch (basic.getDataType()) {
                        case "ARRAY":
                            // A String value means the children were never split into DataModel
                            // entries, so there is nothing to recurse into.
                            if (data.value != null && !(data.value instanceof String)) {
                                // Each array element is expected to be a DataModel whose value is
                                // itself the list of struct members.
                                List<QuecIotDataPointsModel.DataModel> datas = (List<QuecIotDataPointsModel.DataModel>) data.value;
                                for (QuecIotDataPointsModel.DataModel tmpData : datas) {
                                    // Only the first spec describes the array's element type; it
                                    // is read again for every element.
                                    ArraySpecs specs = (ArraySpecs) basic.getSpecs().get(0);
                                    // Only STRUCT elements are recursed into, against the member
                                    // specs held by the ArrayStructSpecs; arrays of plain values
                                    // need no code lookup.
                                    if (specs.getDataType().equals("STRUCT") && tmpData.value != null) {
                                        coverModelList((List<QuecIotDataPointsModel.DataModel>) tmpData.value,
                                                ((ArrayStructSpecs) specs).getSpecs(), checkLimit);
                                    }
                                }
                            }
                            break;
                        case "EVENT":
                        // EVENT and STRUCT share handling: their child values are matched against
                        // the definition's own specs list.
                        case "STRUCT":
                            if (data.value != null && !(data.value instanceof String)) {
                                coverModelList((List<QuecIotDataPointsModel.DataModel>) data.getValue(),
                                        basic.getSpecs(), checkLimit);
                            }
                            break;
                    }
                    // Stops at the first definition with a matching id, so a duplicated id in the
                    // definitions is never consulted twice.
                    break;
                }
            }
        }
    }

    /**
     * Coerces scalar values to the definition: numbers are passed through RangeUtils with the spec
     * bounds, enums and bools are forced to a listed option. Any failure is logged with both
     * objects and leaves the value as it stood.
     */
    private static void checkNumberLimit(QuecIotDataPointsModel.DataModel data, ModelBasic basic) {
        try {
            // String form used for the emptiness check and enum matching; a null value becomes the
            // text "null" here.
            String value = data.value + "";
            if (data.value == null || TextUtils.equals("null", value) || TextUtils.equals("", value)) {
                return;
            }
            switch (basic.getDataType()) {
                case "INT":
                    // Bounds come from the first spec as decimal strings; a non-integer bound
                    // makes parseLong throw and the value is left alone.
                    NumSpecs intSpecs = (NumSpecs) basic.getSpecs().get(0);
                    long maxLong = Long.parseLong(intSpecs.getMax());
                    long minLong = Long.parseLong(intSpecs.getMin());
                    long currentValue = RangeUtils.clampLong(LocationTipPopup.toLong("" + data.value), minLong, maxLong);
                    // The result is stored as a String whatever the original type was, and
                    // stringValue is kept equal to it.
                    data.value = "" + currentValue;
                    data.stringValue = "" + currentValue;
                    break;
                case "FLOAT":
                case "DOUBLE":
                    NumSpecs floatSpecs = (NumSpecs) basic.getSpecs().get(0);
                    double maxD = Double.parseDouble(floatSpecs.getMax());
                    double minD = Double.parseDouble(floatSpecs.getMin());
                    // Same flow for FLOAT and DOUBLE; the stored text is Java's double form, so an
                    // integral result such as 100 is written as "100.0".
                    double currentD = RangeUtils.clampDouble(LocationTipPopup.toDouble("" + data.value), minD, maxD);
                    data.value = "" + currentD;
                    data.stringValue = "" + currentD;
                    break;
                // The code "5" is handled exactly like the name ENUM.
                case "5":
                case "ENUM":
                    // An exact string match against any option keeps the value as it is; otherwise
                    // it is replaced by the first option. Example: options 1, 2, 3 and a Long
                    // value 7: "7" matches none, so the value becomes 1L.
                    String defaultValue = null;
                    List listData = basic.getSpecs();
                    for (int i = 0; i < listData.size(); i++) {
                        Object object = listData.get(i);
                        if (object instanceof EnumSpecs) {
                            EnumSpecs enumSpecs = (EnumSpecs) object;
                            String tmpP = enumSpecs.getValue() + "";
                            if (TextUtils.equals(tmpP, value)) {
                                return;
                            }
                            // The default is taken only from index 0; if that entry is neither
                            // EnumSpecs nor BooleanSpecs the default stays null and an unmatched
                            // value is left unchanged.
                            if (i == 0) {
                                defaultValue = enumSpecs.getValue() + "";
                            }
                        } else if (object instanceof BooleanSpecs) {
                            BooleanSpecs enumSpecs = (BooleanSpecs) object;
                            String tmpP = enumSpecs.getValue() + "";
                            if (TextUtils.equals(tmpP, value)) {
                                return;
                            }
                            if (i == 0) {
                                defaultValue = enumSpecs.getValue() + "";
                            }
                        }
                    }
                    if (defaultValue != null) {
                        // Keeps the Java type of the original value where it is String, Long or
                        // Integer.
                        if (data.value instanceof String) {
                            data.value = defaultValue;
                        } else if (data.value instanceof Long) {
                            data.value = Long.parseLong(defaultValue);
                        } else if (data.value instanceof Integer) {
                            data.value = Integer.parseInt(defaultValue);
                        } else {
                            // Any other type, such as a Double, is replaced by an Integer; a
                            // default that is not an integer makes parseInt throw, which is logged
                            // below.
                            data.value = Integer.parseInt(defaultValue);
                        }
                    }
                    break;
                // The code "1" is handled exactly like the name BOOL.
                case "1":
                case "BOOL":
                    // Only text equal to "true" ignoring case gives true, so "TRUE" becomes true
                    // and "on" becomes false.
                    boolean boolValue = "true".equalsIgnoreCase(data.value + "");
                    // A String stays a String ("true" or "false"); every other type is replaced by
                    // a Boolean.
                    if (data.value instanceof String) {
                        data.value = String.valueOf(boolValue);
                    } else {
                        data.value = boolValue;
                    }
                    break;
            }
        } catch (Exception e) {
            // Logs the message plus both the data and the definition as JSON so the mismatch can
            // be traced.
            Logger.e("DataModelUtils", "checkNumberLimit:" + e.getMessage());
            Logger.e("DataModelUtils", "checkNumberLimitb DataModel:" +
                    JsonUtils.INSTANCE.toJson(data));
            Logger.e("DataModelUtils", "checkNumberLimitb ModelBasic:" +
                    JsonUtils.INSTANCE.toJson(basic));
        }
    }

    /**
     * Builds data models from the JSON key/value pairs whose keys match a model code;
     * returns null on a parse failure.
     */
    private static List<QuecIotDataPointsModel.DataModel> parseDataModels(List<ModelBasic> listData,
                                                                          JSONObject jsonObject,
                                                                          List<QuecIotDataPointsModel.DataModel> listResult) {
        try {
            // Keys are visited in the JSONObject's iteration order, and results are appended in
            // that order.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                QuecIotDataPointsModel.DataModel dataModel = null;
                Object value = jsonObject.get(key);
                for (ModelBasic model : listData) {
                    String code = model.getCode();
                    // The first definition whose code equals the key is used; the break below ends
                    // the search.
                    if (code.equals(key)) {
                        dataModel = new QuecIotDataPointsModel.DataModel();
                        dataModel.id = model.getId();
                        dataModel.code = code;
                        dataModel.dataType = model.getDataType();
                        switch (model.getDataType()) {
                            case "INT":
                                try {
                                    // INT values are read from their string form; on failure the
                                    // value becomes Integer 0, not a Long.
                                    dataModel.value = LocationTipPopup.toLong(String.valueOf(value));
                                } catch (Exception e) {
                                    dataModel.value = 0;
                                    e.printStackTrace();
                                }
                                break;
                            case "BOOL":
                                try {
                                    // A failed read stores the String "false" rather than a
                                    // Boolean, so consumers may see either type.
                                    dataModel.value = Boolean.parseBoolean(jsonObject.getString(key));
                                } catch (Exception e) {
                                    dataModel.value = "false";
                                    e.printStackTrace();
                                }
                                break;
                            case "ENUM":
                                try {
                                    // ENUM values are read as numbers the same way as INT, with
                                    // the same Integer 0 fallback.
                                    dataModel.value = LocationTipPopup.toLong(String.valueOf(value));
                                } catch (Exception e) {
                                    dataModel.value = 0;
                                    e.printStackTrace();
                                }
                                break;
                            case "DATE":
                                try {
                                    // BigDecimal accepts plain and exponent forms and longValue
                                    // drops the fraction, so "1.9E3" gives 1900 and "12.7" gives
                                    // 12.
                                    dataModel.value = new BigDecimal(jsonObject.getString(key)).longValue();
                                } catch (Exception e) {
                                    dataModel.value = 0;
                                    e.printStackTrace();
                                }
                                break;
                            case "FLOAT":
                                try {
                                    // The value is held as a Float while stringValue keeps the raw
                                    // JSON text, so "0.10" keeps its trailing zero there.
                                    dataModel.value = Float.parseFloat(jsonObject.getString(key));
                                    dataModel.stringValue = jsonObject.optString(key, "");
                                } catch (Exception e) {
                                    dataModel.value = 0;
                                    e.printStackTrace();
                                }
                                break;
                            case "DOUBLE":
                                try {
                                    dataModel.value = Double.parseDouble(jsonObject.getString(key));
                                    dataModel.stringValue = jsonObject.optString(key, "");
                                } catch (Exception e) {
                                    dataModel.value = 0;
                                    e.printStackTrace();
                                }
                                break;
                            case "TEXT":
                                try {
                                    dataModel.value = jsonObject.getString(key);
                                } catch (Exception e) {
                                    dataModel.value = "";
                                    e.printStackTrace();
                                }
                                break;
                            case "ARRAY":
                                // Only the first spec decides the element shape; the struct form
                                // is tested first, then plain arrays. A spec of neither kind
                                // leaves the value null.
                                Object spec = model.getSpecs().get(0);
                                if (spec instanceof ArrayStructSpecs) {
                                    List<QuecIotDataPointsModel.DataModel> listArray = new ArrayList<>();
                                    List specsData = ((ArrayStructSpecs) spec).getSpecs();
                                    // If the key does not hold a JSON array this throws, and the
                                    // whole parse, not just this key, ends with null.
                                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        ArrayList<QuecIotDataPointsModel.DataModel> structDatas = new ArrayList<>();
                                        // Each element object is parsed recursively into its own
                                        // list; a failed element gives a wrapper whose value is
                                        // null. The wrapper carries only the STRUCT type, with no
                                        // id or code.
                                        List<QuecIotDataPointsModel.DataModel> dataModels = parseDataModels(specsData, jsonArray.getJSONObject(j), structDatas);
                                        QuecIotDataPointsModel.DataModel structData = new QuecIotDataPointsModel.DataModel();
                                        structData.dataType = "STRUCT";
                                        structData.value = dataModels;
                                        listArray.add(structData);
                                    }
                                    dataModel.value = listArray;
                                } else if (spec instanceof ArraySpecs) {
                                    List<QuecIotDataPointsModel.DataModel> listArray = new ArrayList<>();
                                    String dataTypeSpec = ((ArraySpecs) spec).getDataType();
                                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        QuecIotDataPointsModel.DataModel tmp;
                                        // Plain arrays support INT, FLOAT and DOUBLE elements; any
                                        // other element type is read as TEXT. FLOAT elements are
                                        // held as Double here, unlike top-level FLOAT values.
                                        if (dataTypeSpec.equals("INT")) {
                                            tmp = new QuecIotDataPointsModel.DataModel();
                                            tmp.dataType = "INT";
                                            tmp.value = jsonArray.getInt(j);
                                        } else if (dataTypeSpec.equals("FLOAT")) {
                                            tmp = new QuecIotDataPointsModel.DataModel();
                                            tmp.dataType = "FLOAT";
                                            tmp.value = jsonArray.getDouble(j);
                                            tmp.stringValue = jsonArray.getDouble(j) + "";
                                        } else if (dataTypeSpec.equals("DOUBLE")) {
                                            tmp = new QuecIotDataPointsModel.DataModel();
                                            tmp.dataType = "DOUBLE";
                                            tmp.value = jsonArray.getDouble(j);
                                            tmp.stringValue = jsonArray.getDouble(j) + "";
                                        } else {
                                            tmp = new QuecIotDataPointsModel.DataModel();
                                            tmp.dataType = "TEXT";
                                            tmp.value = jsonArray.getString(j);
                                        }
                                        listArray.add(tmp);
                                    }
                                    dataModel.value = listArray;
                                }
                                break;
                            case "EVENT":
                            case "STRUCT":
                                List<QuecIotDataPointsModel.DataModel> listStruct = new ArrayList<>();
                                // The nested JSON object is parsed against the definition's member
                                // specs; a non-object value throws and ends the whole parse with
                                // null.
                                dataModel.value = parseDataModels(model.getSpecs(), jsonObject.getJSONObject(key), listStruct);
                                break;
                            // Unknown types still yield an entry with id, code and type but a null
                            // value.
                            default:
                                break;
                        }
                        break;
                    }
                }

                // keys without a matching model code are skipped
                if (dataModel != null) {
                    listResult.add(dataModel);
                }
            }
            return listResult;
        } catch (Exception e) {
            e.printStackTrace();
            // Any escaping failure discards the whole result, even if listResult already holds
            // entries.
            return null;
        }
    }

    public static QuecIotDataPointsModel normalizeModel(QuecIotDataPointsModel model) {
        // Telemetry, location, and event info, error and warning reports count as data; other
        // actions are never rebuilt.
        boolean isData = model.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT
                || model.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionLOCATION_INFO_KV ||
                model.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionEVENT_INFO ||
                model.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionEVENT_ERROR
                || model.action == QuecIotDataPointsModel.Action.QuecIotDataPointActionEVENT_WARN;

        // Only websocket data reports are rebuilt from the raw JSON; other websocket actions are
        // returned as they are.
        if (model.channelType == ChannelType.QuecIotChannelTypeWS && isData) {
            List<ModelBasic> listData = DeviceModelCache.getInstance().getModelBasicMap().get(model.pk);
            if (listData != null && !listData.isEmpty()) {
                // When rawData is absent it is built after convertModel; the returned object may
                // be a different instance from the argument.
                if (model.rawData == null) {
                    model = DeviceUtils.fillRawData(LocationUtils.convertModel(model));
                }
                List<QuecIotDataPointsModel.DataModel> listResult = new ArrayList<>();

                try {
                    // optJSONObject yields null when "kv" is missing; parseDataModels then fails,
                    // returns null, and dps ends up empty.
                    JSONObject jsonObject = model.rawData.optJSONObject("kv");
                    // Any earlier dps list is discarded and replaced by the parsed result.
                    model.dps = parseDataModels(listData, jsonObject, listResult);
                    if (model.dps == null) {
                        model.dps = new ArrayList<>();
                    }
                } catch (Exception e) {
                    // Reached if rawData is still null after filling; dps is then left as it was.
                    e.printStackTrace();
                }
            } else {
                // Without cached definitions existing dps are kept, and only a null list is
                // replaced by an empty one.
                Logger.w("ModelBasic is empty");
                if (model.dps == null) {
                    model.dps = new ArrayList<>();
                }
            }
        } else if (model.channelType == ChannelType.QuecIotChannelTypeWifi
                || model.channelType == ChannelType.QuecIotChannelTypeBLE) {
            // Wifi and BLE models go through convertModel whatever their action; other channels
            // are returned unchanged.
            model = LocationUtils.convertModel(model);
        }

        // Callers must use this return value, since the model may have been replaced by the
        // conversion steps.
        return model;
    }
}
