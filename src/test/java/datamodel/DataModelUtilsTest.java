/*
 * Puts a one-entry thing model into the shared DeviceModelCache under a product key, then runs
 * DataModelUtils twice against it. The first run fills and clamps a data point known only by id.
 * The second turns a cloud report's raw JSON into typed data points. The model is cached first
 * because both calls are given only the key.
 */
package datamodel;

import static org.junit.Assert.assertEquals;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.sdk.iot.channel.kit.constaint.ChannelType;
import com.galrenex.sdk.iot.channel.kit.model.QuecIotDataPointsModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import common.DeviceModelCache;

/**
 * Thing-model reconciliation: a data point gets its code from the product's model and is clamped
 * to the spec; a cloud report's "kv" becomes typed data points.
 */
@RunWith(RobolectricTestRunner.class)
public class DataModelUtilsTest {
    /**
     * Registers, under pk, a model with one INT property (id 1, code brightness) whose spec range
     * is 0 to 100.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void model(String pk) {
        NumSpecs specs = new NumSpecs();
        specs.setMin("0");
        specs.setMax("100");
        ModelBasic basic = new ModelBasic();
        basic.setId(1);
        basic.setCode("brightness");
        basic.setDataType("INT");
        basic.setSpecs(Collections.singletonList(specs));
        List<ModelBasic> list = new ArrayList<>();
        list.add(basic);
        DeviceModelCache.getInstance().getModelBasicMap().put(pk, list);
    }

    @Test
    public void codeFilledValueClampedAndReportTyped() throws Exception {
        model("pkDm");
        QuecIotDataPointsModel.DataModel dp = new QuecIotDataPointsModel.DataModel();
        dp.setId(1);
        dp.setValue(150);
        // The id 1 matches the model entry, which supplies the code. The value 150 is above the
        // spec's max of 100, so it comes back as the string "100".
        DataModelUtils.coverModelData("pkDm", Collections.singletonList(dp), true);
        assertEquals("brightness", dp.getCode());
        assertEquals("100", dp.getValue());

        QuecIotDataPointsModel report = new QuecIotDataPointsModel();
        report.pk = "pkDm";
        report.channelType = ChannelType.QuecIotChannelTypeWS;
        report.action = QuecIotDataPointsModel.Action.QuecIotDataPointActionTSL_REPORT;
        // The report names the property by code, with a string value. normalizeModel maps
        // "brightness" back to id 1 and, since the type is INT, gives the Long 30.
        report.rawData = new JSONObject("{\"kv\":{\"brightness\":\"30\"}}");
        QuecIotDataPointsModel typed = DataModelUtils.normalizeModel(report);
        assertEquals(1, typed.dps.size());
        assertEquals(1, typed.dps.get(0).getId());
        assertEquals(30L, typed.dps.get(0).getValue());
    }
}
