/*
 * Reads TSL items with Gson through a factory that sets the "specs" array aside, reads the rest of
 * the item normally, and then rebuilds specs as typed objects chosen by the item's dataType.
 * Writing goes to the adapter Gson would otherwise use, so output carries whatever objects the
 * specs list holds.
 */
package com.galrenex.app.device.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One item of a product's thing model (TSL): a property, or a field of a STRUCT or EVENT. Its
 * specs are typed by its data type when read with Gson: BooleanSpecs for BOOL and ENUM, NumSpecs
 * for INT, FLOAT and DOUBLE, TextSpecs for TEXT, ArraySpecs (ArrayStructSpecs for an array of
 * structs) for ARRAY, and ModelBasic for the fields of a STRUCT or EVENT.
 */
@JsonAdapter(ModelBasic.TslAdapterFactory.class)
public class ModelBasic<T> implements Serializable {
    public int id;
    public String code;
    public String name;
    public String dataType;
    public String subType;
    /**
     * The element type is known only at run time: the factory fills the list with the specs class
     * for dataType, so T is never checked.
     */
    private List<T> specs;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDataType() { return dataType; }
    public void setDataType(String dataType) { this.dataType = dataType; }
    public String getSubType() { return subType; }
    public void setSubType(String subType) { this.subType = subType; }
    public List<T> getSpecs() { return specs; }
    public void setSpecs(List<T> specs) { this.specs = specs; }

    /** Reads the TSL JSON of an item and types each of its specs by the item's data type. */
    static final class TslAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
            // The delegate is the adapter Gson would use without this factory; reading through it
            // avoids coming back into this factory for the same type.
            TypeAdapter<R> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<R>() {
                @Override
                public void write(JsonWriter out, R value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public R read(JsonReader in) throws IOException {
                    // Reads the whole value as a tree first, so specs can be inspected before
                    // their classes are chosen.
                    JsonElement tree = gson.getAdapter(JsonElement.class).read(in);
                    // A JSON null or any non-object value goes straight to the delegate, with no
                    // spec typing.
                    if (tree == null || !tree.isJsonObject()) {
                        return delegate.fromJsonTree(tree);
                    }
                    // Copies before removing "specs" so the tree just read stays whole; the
                    // delegate never sees specs and leaves that field unset.
                    JsonObject json = tree.getAsJsonObject().deepCopy();
                    JsonElement specs = json.remove("specs");
                    R result = delegate.fromJsonTree(json);
                    // This unchecked cast relies on the annotation attaching this factory to
                    // ModelBasic.
                    ModelBasic<Object> model = (ModelBasic<Object>) result;
                    // A missing or JSON-null specs key leaves specs null rather than empty.
                    if (model != null && specs != null && !specs.isJsonNull()) {
                        model.setSpecs(typedSpecs(gson, model.getDataType(), specs));
                    }
                    return result;
                }
            };
        }

        private static List<Object> typedSpecs(Gson gson, String dataType, JsonElement specs) {
            JsonArray array;
            // A lone spec object is wrapped in a one-element array, so specs always ends up a
            // list.
            if (specs.isJsonArray()) {
                array = specs.getAsJsonArray();
            } else {
                array = new JsonArray();
                array.add(specs);
            }
            // The data type is matched in any case; a null type becomes "" and falls to the
            // default branch.
            String type = dataType == null ? "" : dataType.toUpperCase();
            List<Object> typed = new ArrayList<>();
            for (JsonElement spec : array) {
                switch (type) {
                    case "BOOL":
                    case "ENUM":
                        BooleanSpecs choice = gson.fromJson(spec, BooleanSpecs.class);
                        // A BOOL or ENUM choice without its own dataType takes the item's, so a
                        // choice of an ENUM item gets "ENUM".
                        if (choice.getDataType() == null) {
                            choice.setDataType(type);
                        }
                        typed.add(choice);
                        break;
                    case "INT":
                    case "FLOAT":
                    case "DOUBLE":
                        typed.add(gson.fromJson(spec, NumSpecs.class));
                        break;
                    case "TEXT":
                        typed.add(gson.fromJson(spec, TextSpecs.class));
                        break;
                    case "ARRAY":
                        // An ARRAY spec whose own dataType is STRUCT, in any case, is read as
                        // ArrayStructSpecs to keep its element fields. Any other spec is read as
                        // ArraySpecs.
                        boolean ofStructs = spec.isJsonObject() && spec.getAsJsonObject().has("dataType")
                                && "STRUCT".equalsIgnoreCase(spec.getAsJsonObject().get("dataType").getAsString());
                        typed.add(gson.fromJson(spec, ofStructs ? ArrayStructSpecs.class : ArraySpecs.class));
                        break;
                    case "STRUCT":
                    case "EVENT":
                        // Struct and event fields are read as ModelBasic, which brings them back
                        // through this factory, so their specs are typed too.
                        typed.add(gson.fromJson(spec, ModelBasic.class));
                        break;
                    default:
                        // Unknown types keep Gson's generic form: maps, lists, strings and
                        // doubles.
                        typed.add(gson.fromJson(spec, Object.class));
                }
            }
            return typed;
        }
    }
}
