/*
 * Parses a three-item thing model with Gson into ModelBasic items, then checks which spec class
 * each item's specs list holds. The BOOL, INT and ARRAY items are cast to BooleanSpecs, NumSpecs
 * and ArrayStructSpecs. The ARRAY item's STRUCT spec nests ModelBasic fields of its own.
 */
package com.galrenex.app.device.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;

/** A product's thing model read with Gson gets specs typed by each item's data type. */
public class ModelBasicTest {
    /**
     * The INT item's specs is a single JSON object, not an array, yet the test reads it as element
     * 0 of a list.
     */
    private static final String TSL = "[{\"id\":1,\"code\":\"switch\",\"dataType\":\"BOOL\",\"subType\":\"RW\","
            + "\"specs\":[{\"name\":\"off\",\"value\":false},{\"name\":\"on\",\"value\":true}]},"
            + "{\"id\":2,\"code\":\"level\",\"dataType\":\"INT\",\"specs\":{\"min\":0,\"max\":100,\"step\":1,\"unit\":\"%\"}},"
            + "{\"id\":3,\"code\":\"points\",\"dataType\":\"ARRAY\",\"specs\":[{\"size\":\"2\",\"dataType\":\"STRUCT\","
            + "\"specs\":[{\"id\":1,\"code\":\"x\",\"dataType\":\"FLOAT\",\"specs\":[{\"min\":\"0\",\"max\":\"1\"}]}]}]}]";

    @Test
    public void specsAreTypedByDataType() {
        // The anonymous TypeToken keeps the generic List<ModelBasic<?>> type, which Gson needs to
        // choose the element class.
        List<ModelBasic<?>> models = new Gson().fromJson(TSL, new TypeToken<List<ModelBasic<?>>>() { }.getType());

        BooleanSpecs on = (BooleanSpecs) models.get(0).getSpecs().get(1);
        // The JSON boolean true comes back from getValue as the string "true".
        assertEquals("true", on.getValue());
        assertEquals("BOOL", on.getDataType());
        assertEquals("100", ((NumSpecs) models.get(1).getSpecs().get(0)).getMax());

        ArrayStructSpecs array = (ArrayStructSpecs) models.get(2).getSpecs().get(0);
        ModelBasic<?> field = array.getSpecs().get(0);
        assertEquals("x", field.getCode());
        assertTrue(field.getSpecs().get(0) instanceof NumSpecs);
    }
}
