/*
 * Converts a JSON array of thing-model properties into ModelBasic objects, whose specs list holds
 * objects typed by the property's dataType. Each org.json object is reparsed with Gson. Its specs
 * are taken out before mapping, so Gson fills only the other fields, and each spec is then mapped
 * by hand.
 */
package parser;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The properties of a product's thing model, each with its specs typed by its data type
 * (BOOL/ENUM values, number range, array element).
 */
public final class PropertyParser {
    private static final Gson GSON = new Gson();

    private PropertyParser() {
    }

    public static List<ModelBasic> parse(JSONArray properties) throws JSONException {
        List<ModelBasic> list = new ArrayList<>();
        for (int i = 0; i < properties.length(); i++) {
            JsonObject property = JsonParser.parseString(properties.getJSONObject(i).toString()).getAsJsonObject();
            JsonElement specs = property.remove("specs");
            ModelBasic model = GSON.fromJson(property, ModelBasic.class);
            // Comparing the upper-cased value makes "bool" match BOOL. A missing dataType becomes
            // empty and matches none of the named types.
            String type = model.getDataType() == null ? "" : model.getDataType().toUpperCase();
            List<Object> typed = new ArrayList<>();
            // Missing or non-array specs leave the property with an empty specs list.
            if (specs != null && specs.isJsonArray()) {
                for (JsonElement spec : (JsonArray) specs) {
                    if (type.equals("BOOL") || type.equals("ENUM")) {
                        typed.add(GSON.fromJson(spec, BooleanSpecs.class));
                    } else if (type.equals("INT") || type.equals("FLOAT") || type.equals("DOUBLE")) {
                        typed.add(GSON.fromJson(spec, NumSpecs.class));
                    } else if (type.equals("ARRAY")) {
                        typed.add(GSON.fromJson(spec, ArraySpecs.class));
                    } else {
                        // Specs of any other data type are kept as their JSON text.
                        typed.add(spec.toString());
                    }
                }
            }
            model.setSpecs(typed);
            list.add(model);
        }
        return list;
    }
}
