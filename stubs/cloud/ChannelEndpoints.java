package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The cloud stand-in's endpoints for the device channels (see CloudStandIn): the report of BLE
 * devices' data records, POST /api/v1/bleDevice/report (a JSON array of {pk, dk, ts, type, data}).
 * Each batch is kept in the table "bleReports" (key: its number) and printed; the answer lists as
 * illegalDevices the devices of the batch that no user has bound (table "devices").
 */
public final class ChannelEndpoints implements CloudStandIn.Endpoints {
    @Override
    public void register(CloudStandIn cloud) {
        cloud.route("POST", "/api/v1/bleDevice/report", req -> {
            JsonArray records = req.body().getAsJsonArray();
            JsonObject batch = new JsonObject();
            batch.add("records", records);
            cloud.table("bleReports").put(String.valueOf(cloud.table("bleReports").size()), batch);
            JsonArray illegal = new JsonArray();
            for (JsonElement e : records) {
                String pk = e.getAsJsonObject().get("pk").getAsString();
                String dk = e.getAsJsonObject().get("dk").getAsString();
                boolean bound = cloud.table("devices").values().stream().anyMatch(d ->
                        pk.equals(d.get("productKey").getAsString()) && dk.equals(d.get("deviceKey").getAsString()));
                JsonObject device = new JsonObject();
                device.addProperty("pk", pk);
                device.addProperty("dk", dk);
                if (!bound && !illegal.contains(device)) {
                    illegal.add(device);
                }
            }
            System.out.println("[cloud stand-in] BLE data report: " + records.size() + " records, illegal devices " + illegal);
            JsonObject answer = new JsonObject();
            answer.add("illegalDevices", illegal);
            answer.addProperty("sleep", 0);
            return answer;
        });
    }
}
