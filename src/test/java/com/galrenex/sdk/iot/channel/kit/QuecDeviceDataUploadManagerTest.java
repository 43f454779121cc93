package com.galrenex.sdk.iot.channel.kit;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudStandIn;
import cloud.CloudTestSupport;
import cloud.DeviceEndpoints;
import org.robolectric.util.ReflectionHelpers;
import storage.KeyValueStore;

/**
 * BLE data records go to the cloud stand-in in batches of 20; a batch whose answer names an
 * unbound device drops all that device's records, the unsent ones too, and the upload goes on (no
 * back-off), so the next 20 records go out at once.
 */
@RunWith(RobolectricTestRunner.class)
public class QuecDeviceDataUploadManagerTest {
    private CloudStandIn cloud;

    @Before
    public void start() throws Exception {
        cloud = CloudTestSupport.start();
        reset(cloud);
        DeviceEndpoints.bind(cloud, "u1", "pkUp", "dkUp", "lamp");
    }

    /** The upload forgets the records, upload in flight, back-off and report address of earlier tests; it reports to cloud. */
    public static void reset(CloudStandIn cloud) {
        JsonObject mq = new JsonObject();
        mq.addProperty("reportAddr", cloud.baseUrl());
        KeyValueStore.getInstance().put("QUEC_MQ_RE_STR", mq.toString());
        Class<?> upload = QuecDeviceDataUploadManager.class;
        ((List<?>) ReflectionHelpers.getStaticField(upload, "dataList")).clear();
        ReflectionHelpers.setStaticField(upload, "baseUrl", "");
        ReflectionHelpers.setStaticField(upload, "lastUploadTime", 0L);
        ReflectionHelpers.setStaticField(upload, "uploading", false);
    }

    @After
    public void stop() {
        cloud.stop();
    }

    private static List<QuecDeviceDataUploadManager.QuecDeviceData> records(String pk, String dk, int count, long from) {
        List<QuecDeviceDataUploadManager.QuecDeviceData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new QuecDeviceDataUploadManager.QuecDeviceData(pk, dk, from + i, 1, "v" + i));
        }
        return list;
    }

    @Test
    public void batchesOfTwentyAndIllegalDevicesDropped() {
        List<QuecDeviceDataUploadManager.QuecDeviceData> first = records("pkUp", "dkUp", 17, 1000);
        first.addAll(records("pkGone", "dkGone", 8, 2000));
        QuecDeviceDataUploadManager.INSTANCE.uploadData(first);
        CloudTestSupport.idleUntil(() -> cloud.table("bleReports").size() == 1);
        assertEquals(20, cloud.table("bleReports").get("0").getAsJsonArray("records").size());
        // the answer is applied on the main thread: the sent records and all of the refused device's
        // (its 5 not sent yet too) leave the queue
        long end = System.currentTimeMillis() + 1000;
        CloudTestSupport.idleUntil(() -> System.currentTimeMillis() > end);

        QuecDeviceDataUploadManager.INSTANCE.uploadData(records("pkUp", "dkUp", 20, 3000));
        CloudTestSupport.idleUntil(() -> cloud.table("bleReports").size() == 2);
        assertEquals(3000, cloud.table("bleReports").get("1").getAsJsonArray("records").get(0).getAsJsonObject().get("ts").getAsLong());
    }
}
