package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The cloud's OTA service (quota): the devices with a pending upgrade plan, the user's confirm of
 * an upgrade and its progress, the auto-upgrade list and the user's auto-upgrade switch. A plan is
 * put on a device with {@link #plan}, or at binding for a firmware the operator published ({@link #publish});
 * a confirmed upgrade advances a quarter at each status query, as the stand-in device reports it, until it succeeds.
 */
public final class OtaEndpoints implements CloudStandIn.Endpoints {
    private static final String QUOTA = "/v2/quota/enduserapi";

    private CloudStandIn cloud;

    /** The operator publishes a firmware [version] for device pk/dk: a user who binds it gets a plan to it (see DeviceEndpoints.bind). */
    public static void publish(CloudStandIn cloud, String pk, String dk, String version) {
        JsonObject f = new JsonObject();
        f.addProperty("planId", cloud.table("otaFirmware").size() + 1);
        f.addProperty("version", version);
        cloud.table("otaFirmware").put(pk + "/" + dk, f);
    }

    /**
     * Puts an upgrade plan (to [version]) on a device of the user: the user's plan, the planId on the bound device's
     * record, and the device's own plan (SdkEndpoints) with its component and firmware file, served by the cloud.
     */
    public static JsonObject plan(CloudStandIn cloud, String uid, String pk, String dk, long planId, String version) {
        JsonObject p = new JsonObject();
        p.addProperty("uid", uid);
        p.addProperty("productKey", pk);
        p.addProperty("deviceKey", dk);
        p.addProperty("planId", planId);
        p.addProperty("planName", "plan " + planId);
        p.addProperty("version", version);
        p.addProperty("deviceStatus", 0);
        p.addProperty("userConfirmStatus", 0);
        p.addProperty("upgradeProgress", 0.0);
        p.addProperty("upgradeVersionInfo", version);
        JsonObject module = new JsonObject();
        module.addProperty("comType", 0);
        module.addProperty("comNo", "module");
        module.addProperty("tver", version);
        JsonArray components = new JsonArray();
        components.add(module);
        p.add("comVerList", components);
        cloud.table("otaPlans").put(uid + "/" + pk + "/" + dk, p);
        JsonObject d = cloud.table("devices").get(uid + "/" + pk + "/" + dk);
        if (d != null) d.addProperty("planId", planId);
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31 + version.hashCode());
        String path = "/files/ota/" + pk + "_" + dk + "_" + version + ".bin";
        cloud.files.put(path, image);
        JsonObject file = new JsonObject();
        file.addProperty("fileName", "module_" + version + ".bin");
        file.addProperty("filePath", cloud.baseUrl() + path);
        file.addProperty("fileSize", image.length);
        try {
            StringBuilder sha = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(image)) sha.append(String.format("%02x", b));
            file.addProperty("fileSha256", sha.toString());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject own = p.deepCopy();
        own.remove("uid");
        JsonArray files = new JsonArray();
        files.add(file);
        own.getAsJsonArray("comVerList").get(0).getAsJsonObject().add("fileList", files);
        cloud.table("otaFetchPlans").put(pk + "/" + dk, own);
        return p;
    }

    @Override
    public void register(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("GET", QUOTA + "/v2/haveUpgradePlanDeviceList", req -> page(plans(req.user()), req));
        cloud.route("POST", QUOTA + "/v2/userBatchConfirmUpgrade", req -> {
            String uid = req.user();
            JsonArray ok = new JsonArray();
            for (JsonElement e : list(req, "deviceList")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject p = cloud.table("otaPlans").get(uid + "/" + k.get("productKey").getAsString() + "/" + k.get("deviceKey").getAsString());
                if (p == null) continue;
                p.addProperty("userConfirmStatus", 1);
                p.addProperty("deviceStatus", 1);
                p.addProperty("upgradeProgress", 0.0);
                ok.add(k);
            }
            JsonObject r = new JsonObject();
            r.add("successList", ok);
            r.add("failureList", new JsonArray());
            return r;
        });
        cloud.route("POST", QUOTA + "/v2/getBatchUpgradeDetails", req -> {
            String uid = req.user();
            JsonArray details = new JsonArray();
            for (JsonElement e : list(req, "deviceList")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject p = cloud.table("otaPlans").get(uid + "/" + k.get("productKey").getAsString() + "/" + k.get("deviceKey").getAsString());
                if (p == null) continue;
                if (p.get("deviceStatus").getAsInt() == 1) {
                    double progress = Math.min(1.0, p.get("upgradeProgress").getAsDouble() + 0.25);
                    p.addProperty("upgradeProgress", progress);
                    if (progress >= 1.0) p.addProperty("deviceStatus", 2);
                }
                details.add(p);
            }
            return details;
        });
        cloud.route("GET", QUOTA + "/v2/getDeviceUpgradePlan", req ->
                cloud.table("otaPlans").get(req.user() + "/" + req.required("productKey") + "/" + req.required("deviceKey")));
        cloud.route("GET", QUOTA + "/getUpgradeDeviceList", req -> page(rows(req.user(), "otaAuto"), req));
        cloud.route("GET", QUOTA + "/getAutoUpgradeSwitch", req -> {
            String uid = req.user();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject d : cloud.table("devices").values()) {
                if (!uid.equals(d.get("uid").getAsString())) continue;
                all.add(keys(d.get("productKey").getAsString(), d.get("deviceKey").getAsString(), d.get("deviceName").getAsString()));
            }
            all.sort(Comparator.comparing(d -> d.get("deviceName").getAsString()));
            return page(all, req);
        });
        cloud.route("POST", QUOTA + "/addDeviceUpgrade", req -> {
            String uid = req.user();
            JsonArray ok = new JsonArray();
            JsonArray failed = new JsonArray();
            for (JsonElement e : list(req, "deviceList")) {
                JsonObject k = e.getAsJsonObject();
                String pk = k.get("pk").getAsString();
                String dk = k.get("dk").getAsString();
                JsonObject d = cloud.table("devices").get(uid + "/" + pk + "/" + dk);
                if (d == null) {
                    failed.add(k);
                    continue;
                }
                JsonObject row = keys(pk, dk, d.get("deviceName").getAsString());
                row.addProperty("uid", uid);
                cloud.table("otaAuto").put(uid + "/" + pk + "/" + dk, row);
                ok.add(k);
            }
            JsonObject r = new JsonObject();
            r.add("successList", ok);
            r.add("failureList", failed);
            return r;
        });
        cloud.route("POST", QUOTA + "/deleteDeviceUpgrade", req -> {
            String uid = req.user();
            JsonArray ok = new JsonArray();
            for (JsonElement e : list(req, "deviceList")) {
                JsonObject k = e.getAsJsonObject();
                if (cloud.table("otaAuto").remove(uid + "/" + k.get("pk").getAsString() + "/" + k.get("dk").getAsString()) != null) ok.add(k);
            }
            JsonObject r = new JsonObject();
            r.add("successList", ok);
            r.add("failureList", new JsonArray());
            return r;
        });
        cloud.route("PUT", QUOTA + "/setUserDeviceUpgradeSwitch", req -> {
            JsonObject s = new JsonObject();
            s.addProperty("userDeviceUpgradeSwitch", Boolean.parseBoolean(req.required("userDeviceUpgradeSwitch")));
            cloud.table("otaSwitch").put(req.user(), s);
            return null;
        });
        cloud.route("GET", "/v2/enduser/enduserapi/getUserDeviceUpgradeSwitch", req -> {
            JsonObject s = cloud.table("otaSwitch").get(req.user());
            if (s == null) {
                s = new JsonObject();
                s.addProperty("userDeviceUpgradeSwitch", false);
            }
            return s;
        });
    }

    private List<JsonObject> plans(String uid) {
        List<JsonObject> all = rows(uid, "otaPlans");
        for (JsonObject p : all) {
            JsonObject d = cloud.table("devices").get(uid + "/" + p.get("productKey").getAsString() + "/" + p.get("deviceKey").getAsString());
            if (d != null) p.add("deviceName", d.get("deviceName"));
        }
        return all;
    }

    private List<JsonObject> rows(String uid, String table) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject r : cloud.table(table).values()) {
            if (uid.equals(r.get("uid").getAsString())) all.add(r);
        }
        all.sort(Comparator.comparing(r -> r.has("deviceKey") ? r.get("deviceKey").getAsString() : r.get("dk").getAsString()));
        return all;
    }

    private static JsonObject keys(String pk, String dk, String name) {
        JsonObject k = new JsonObject();
        k.addProperty("pk", pk);
        k.addProperty("dk", dk);
        k.addProperty("deviceName", name);
        return k;
    }

    private static JsonArray list(CloudStandIn.Req req, String name) {
        JsonElement body = req.body();
        if (body != null && body.isJsonObject() && body.getAsJsonObject().has(name)) {
            return body.getAsJsonObject().getAsJsonArray(name);
        }
        return new JsonArray();
    }

    private static JsonObject page(List<JsonObject> all, CloudStandIn.Req req) {
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        int size = req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize"));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("pageNum", page);
        r.addProperty("pageSize", size);
        r.addProperty("total", all.size());
        r.addProperty("pages", (all.size() + size - 1) / size);
        return r;
    }
}
