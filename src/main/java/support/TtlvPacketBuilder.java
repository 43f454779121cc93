/*
 * Turns data points into a TTLV command and back. build wraps toPayloads, which maps each data
 * point through toPayload; struct and array values recurse back into toPayloads, so nesting is
 * kept. toDataModels goes the reverse way, recursing into items of TTLV type 6. A null list on
 * either side yields an empty one.
 */
package support;

import com.galrenex.basic.common.utils.ttlv.model.QuecTtlvCommandModel;
import com.galrenex.basic.common.utils.ttlv.model.TTLVData;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel.DataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Data points to a TTLV command and back. A data point's type is its thing-model name (BOOL, INT,
 * ...) or its code ("1" BOOL, "2" INT, "3" FLOAT, "4" DOUBLE, "5" ENUM, "6" TEXT, "7" DATE,
 * "8" STRUCT, "9" ARRAY); TTLV types are 1 boolean, 2 integer, 3 text, 4 floating point,
 * 5 binary, 6 struct. A data point without a value (a read) goes as its id alone.
 */
public final class TtlvPacketBuilder {
    private TtlvPacketBuilder() {
    }

    public static QuecTtlvCommandModel build(int cmd, List<DataModel> dps) {
        QuecTtlvCommandModel command = new QuecTtlvCommandModel();
        command.setCmd(cmd);
        command.setPayloads(toPayloads(dps));
        return command;
    }

    private static List<TTLVData<?>> toPayloads(List<DataModel> dps) {
        List<TTLVData<?>> payloads = new ArrayList<>();
        if (dps != null) {
            for (DataModel dp : dps) {
                payloads.add(toPayload(dp));
            }
        }
        return payloads;
    }

    @SuppressWarnings("unchecked")
    private static TTLVData<?> toPayload(DataModel dp) {
        Object value = dp.value;
        // Upper-casing lets "bool" or "Int" match the cases; a null type becomes empty and falls
        // to the default branch.
        String type = dp.dataType == null ? "" : dp.dataType.toUpperCase();
        if (value == null) {
            // A point with no value still needs a TTLV item, so it goes under its id as a boolean
            // false placeholder.
            return new TTLVData<>(dp.id, 1, false);
        }
        switch (type) {
            case "BOOL":
            case "1":
                // Accepts "true" in any case, or "1"; e.g. an Integer 1 prints as "1" and becomes
                // true, while "yes" becomes false.
                return new TTLVData<>(dp.id, 1, Boolean.parseBoolean(value.toString()) || "1".equals(value.toString()));
            case "INT":
            case "ENUM":
            case "DATE":
            case "2":
            case "5":
            case "7":
                // Parsed through double and then cast, so "3.9" becomes 3 and "-2.5" becomes -2;
                // non-numeric text throws NumberFormatException.
                return new TTLVData<>(dp.id, 2, (long) Double.parseDouble(value.toString()));
            case "FLOAT":
            case "DOUBLE":
            case "3":
            case "4":
                return new TTLVData<>(dp.id, 4, Double.parseDouble(value.toString()));
            case "TEXT":
            case "6":
                return new TTLVData<>(dp.id, 3, value.toString());
            case "STRUCT":
            case "ARRAY":
            case "8":
            case "9":
                // The value must be a List of DataModel, which is converted recursively; anything
                // else throws ClassCastException.
                return new TTLVData<>(dp.id, 6, toPayloads((List<DataModel>) value));
            default:
                // With an unknown type, the value's runtime class decides. Float and Double are
                // tested before Number because both are Numbers and would otherwise go as
                // integers.
                if (value instanceof Boolean) {
                    return new TTLVData<>(dp.id, 1, value);
                } else if (value instanceof Float || value instanceof Double) {
                    return new TTLVData<>(dp.id, 4, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    return new TTLVData<>(dp.id, 2, ((Number) value).longValue());
                } else if (value instanceof byte[]) {
                    // A byte array goes as binary; any other object falls through to its text.
                    return new TTLVData<>(dp.id, 5, value);
                }
                return new TTLVData<>(dp.id, 3, value.toString());
        }
    }

    /** The items of a device's TTLV report as data points (types BOOL, INT, TEXT, DOUBLE, RAW, STRUCT). */
    @SuppressWarnings("unchecked")
    public static List<DataModel> toDataModels(List<TTLVData<?>> payloads) {
        List<DataModel> dps = new ArrayList<>();
        if (payloads == null) {
            return dps;
        }
        for (TTLVData<?> item : payloads) {
            DataModel dp = new DataModel();
            dp.id = item.getId();
            // Type 5 (binary) and any unknown type both become RAW, with the data kept as is.
            switch (item.getType()) {
                case 1:
                    dp.dataType = "BOOL";
                    break;
                case 2:
                    dp.dataType = "INT";
                    break;
                case 3:
                    dp.dataType = "TEXT";
                    break;
                case 4:
                    dp.dataType = "DOUBLE";
                    break;
                case 6:
                    dp.dataType = "STRUCT";
                    break;
                default:
                    dp.dataType = "RAW";
                    break;
            }
            // Struct data is a list of items and is turned into nested data points; stringValue
            // then holds the list's toString, and null data gives "null".
            dp.value = item.getType() == 6 ? toDataModels((List<TTLVData<?>>) item.getData()) : item.getData();
            dp.stringValue = String.valueOf(dp.value);
            dps.add(dp);
        }
        return dps;
    }
}
