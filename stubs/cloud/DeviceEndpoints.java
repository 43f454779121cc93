package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the cloud stand-in: the device list, device info, batch control, group devices (gdid),
 * device groups (folders), shares and families, kept in memory per user. Tables: "devices" (uid/pk/dk),
 * "tsl" (pk: the thing model, answered by PanelEndpoints), "groupDevices" (gdid), "deviceGroups" (dgid), "families" (uid),
 * "shares" (shareCode: the owner "uid", "gdid" or "productKey"/"deviceKey", "acceptedBy" once added by another user).
 */
public final class DeviceEndpoints implements CloudStandIn.Endpoints {
    private static final String BINDING = "/v2/binding/enduserapi";
    private static final String GROUP = "/v2/groupdevice/enduserapi";
    private static final String FOLDER = "/v2/devicegroup/enduserapi";
    private static final String FAMILY = "/v2/family/enduserapi";

    private CloudStandIn cloud;

    /**
     * Binds a device to a user, as pairing would (for the start command and tests). It has the channels
     * ("capabilitiesBitmask") and quick operations of its product in the catalogue; the cloud's channel alone
     * when the catalogue does not hold the product. A firmware the operator published for it becomes an upgrade plan.
     */
    public static JsonObject bind(CloudStandIn cloud, String uid, String pk, String dk, String name) {
        JsonObject product = cloud.table("products").get(pk);
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("productKey", pk);
        d.addProperty("deviceKey", dk);
        d.addProperty("deviceName", name);
        // A fixed value: every device bound here is reported online, whatever state a real device
        // is in.
        d.addProperty("onlineStatus", 1);
        d.addProperty("capabilitiesBitmask", product != null && product.has("capabilitiesBitmask")
                ? product.get("capabilitiesBitmask").getAsInt() : 1);
        if (product != null && product.has("quickOperationSettings")) {
            d.add("quickOperationSettings", product.get("quickOperationSettings").deepCopy());
        }
        // the key the device and the app log in to its BLE channel with (16 bytes, Base64)
        byte[] key = new byte[16];
        new java.security.SecureRandom().nextBytes(key);
        d.addProperty("authKey", java.util.Base64.getEncoder().encodeToString(key));
        d.add("properties", new JsonObject());
        cloud.table("devices").put(uid + "/" + pk + "/" + dk, d);
        JsonObject firmware = cloud.table("otaFirmware").get(pk + "/" + dk);
        if (firmware != null) {
            OtaEndpoints.plan(cloud, uid, pk, dk, firmware.get("planId").getAsLong(), firmware.get("version").getAsString());
        }
        return d;
    }

    /** Sets a product's thing model (its properties), which PanelEndpoints answers for productTSL. */
    public static void product(CloudStandIn cloud, String pk, JsonArray properties) {
        JsonObject p = new JsonObject();
        p.add("properties", properties);
        cloud.table("tsl").put(pk, p);
    }

    @Override
    public void register(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("GET", BINDING + "/userDeviceList", req -> page(devicesOf(req.user(), req.param("deviceName")), req));
        cloud.route("PUT", BINDING + "/setDeviceInfo", req -> {
            device(req.user(), req.required("productKey"), req.required("deviceKey"))
                    .addProperty("deviceName", req.required("deviceName"));
            return null;
        });
        cloud.route("POST", BINDING + "/batchUnbindlingDevice", req -> {
            String uid = req.user();
            for (JsonElement e : list(req, "deviceList")) {
                JsonObject k = e.getAsJsonObject();
                cloud.table("devices").remove(uid + "/" + k.get("productKey").getAsString() + "/" + k.get("deviceKey").getAsString());
                JsonObject s = k.has("shareCode") ? cloud.table("shares").get(k.get("shareCode").getAsString()) : null;
                if (s != null && s.has("acceptedBy") && uid.equals(s.get("acceptedBy").getAsString())) cloud.table("shares").remove(k.get("shareCode").getAsString());
            }
            return null;
        });
        // A control request reaches no device: each listed device that this user has bound gets
        // the values merged into its stored properties. Every such device is answered as a
        // success, with an empty failureList. If any listed device is unknown, the whole request
        // fails with 5030.
        cloud.route("POST", BINDING + "/batchControlDevice", req -> {
            String uid = req.user();
            JsonArray data = JsonParser.parseString(req.required("data")).getAsJsonArray();
            JsonArray success = new JsonArray();
            for (JsonElement e : list(req, "deviceList")) {
                JsonObject k = e.getAsJsonObject();
                JsonObject d = device(uid, k.get("productKey").getAsString(), k.get("deviceKey").getAsString());
                for (JsonElement item : data) {
                    for (Map.Entry<String, JsonElement> kv : item.getAsJsonObject().entrySet()) {
                        d.getAsJsonObject("properties").add(kv.getKey(), kv.getValue());
                    }
                }
                success.add(k);
            }
            JsonObject r = new JsonObject();
            r.add("successList", success);
            r.add("failureList", new JsonArray());
            return r;
        });

        // group devices
        cloud.route("POST", GROUP + "/createGroup", req -> saveGroup(req.user(), newId("gd"), req));
        cloud.route("PUT", GROUP + "/updateGroup", req -> saveGroup(req.user(), req.required("gdid"), req));
        cloud.route("GET", GROUP + "/groupInfo", req -> group(req.required("gdid")));
        cloud.route("PUT", GROUP + "/updateGroupBasicInfo", req -> {
            JsonObject g = group(req.required("gdid"));
            g.addProperty("deviceName", req.required("groupDeviceName"));
            copy(req, g, "fid", "frid");
            return null;
        });
        cloud.route("PUT", GROUP + "/updateCommonUsed", req -> {
            JsonArray ok = new JsonArray();
            for (JsonElement id : list(req, "gdids")) {
                group(id.getAsString()).addProperty("commonUsed", Boolean.parseBoolean(req.required("commonUsed")));
                ok.add(batchInfo(id.getAsString()));
            }
            return batch(ok);
        });
        cloud.route("POST", GROUP + "/dissolveGroups", req -> {
            JsonArray ok = new JsonArray();
            for (JsonElement id : list(req, "gdids")) {
                if (cloud.table("groupDevices").remove(id.getAsString()) != null) ok.add(batchInfo(id.getAsString()));
            }
            return batch(ok);
        });
        cloud.route("POST", GROUP + "/addableDevices", req -> {
            List<JsonObject> all = devicesOf(req.user(), null);
            all.removeIf(d -> d.has("gdid"));
            return page(all, req);
        });
        // a group write reaches each member device (printed)
        cloud.route("POST", GROUP + "/sendGroupDps", req -> {
            JsonObject g = group(req.required("gdid"));
            for (JsonElement dp : list(req, "dps")) {
                JsonObject m = dp.getAsJsonObject();
                for (JsonElement e : g.getAsJsonArray("deviceList")) {
                    JsonObject k = e.getAsJsonObject();
                    device(g.get("uid").getAsString(), k.get("productKey").getAsString(), k.get("deviceKey").getAsString())
                            .getAsJsonObject("properties").add(m.get("code").getAsString(), m.get("value"));
                    System.out.println("[cloud stand-in] group " + req.required("gdid") + " wrote " + m.get("code").getAsString()
                            + "=" + m.get("value") + " to " + k.get("productKey").getAsString() + "/" + k.get("deviceKey").getAsString());
                }
            }
            return null;
        });
        // shares: the owner's share screen makes a code, the add screen's bind by that code (its one
        // call, shareInfo: a group device's on the group host, a device's on the binding host) gives
        // the device to the caller, and giving it up (unshareGroup, unbinding it) removes the share
        cloud.route("POST", BINDING + "/shareDevice", req -> {
            String uid = req.user();
            String gdid = req.param("gdid");
            JsonObject s = new JsonObject();
            s.addProperty("uid", uid);
            if (gdid != null && !gdid.isEmpty()) {
                if (!uid.equals(group(gdid).get("uid").getAsString())) throw new CloudStandIn.CloudError(5301, "group device not found");
                s.addProperty("gdid", gdid);
            } else {
                device(uid, req.required("productKey"), req.required("deviceKey"));
                copy(req, s, "productKey", "deviceKey");
            }
            String code = newId(s.has("gdid") ? "share_gd_" : "share_");
            s.addProperty("shareCode", code);
            cloud.table("shares").put(code, s);
            JsonObject r = new JsonObject();
            r.addProperty("shareCode", code);
            return r;
        });
        for (String host : new String[]{GROUP, BINDING}) {
            cloud.route("GET", host + "/shareInfo", req -> {
                JsonObject s = share(req.required("shareCode"));
                s.addProperty("acceptedBy", req.user());
                return shared(s);
            });
        }
        cloud.route("GET", GROUP + "/groupBasicInfo", req -> {
            String id = req.required("gdid");
            JsonObject s = cloud.table("shares").get(id);
            JsonObject g = group(s != null && s.has("gdid") ? s.get("gdid").getAsString() : id);
            JsonObject r = new JsonObject();
            r.add("gdid", g.get("gdid"));
            r.add("groupDeviceName", g.get("deviceName"));
            for (String f : new String[]{"fid", "frid", "commonUsed"}) if (g.has(f)) r.add(f, g.get(f));
            return r;
        });
        cloud.route("POST", GROUP + "/unshareGroup", req -> {
            String uid = req.user();
            JsonObject s = share(req.required("shareCode"));
            if (!s.has("acceptedBy") || !uid.equals(s.get("acceptedBy").getAsString())) throw new CloudStandIn.CloudError(5301, "share not found");
            cloud.table("shares").remove(s.get("shareCode").getAsString());
            return null;
        });

        // device groups (folders)
        cloud.route("POST", FOLDER + "/addDeviceGroup", req -> saveFolder(req.user(), newId("dg"), req.required("name")));
        cloud.route("PUT", FOLDER + "/setDeviceGroup", req -> saveFolder(req.user(), folder(req.required("dgid")).get("dgid").getAsString(), req.required("name")));
        cloud.route("DELETE", FOLDER + "/deleteDeviceGroup", req -> {
            if (cloud.table("deviceGroups").remove(req.required("dgid")) == null) throw new CloudStandIn.CloudError(5301, "group not found");
            return null;
        });
        cloud.route("GET", FOLDER + "/deviceGroupList", req -> {
            String uid = req.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : cloud.table("deviceGroups").values()) if (uid.equals(g.get("uid").getAsString())) list.add(g);
            list.sort(Comparator.comparing(g -> g.get("dgid").getAsString()));
            return page(list, req);
        });

        // families
        cloud.route("GET", FAMILY + "/getFamilyModeConfig", req -> {
            JsonObject r = new JsonObject();
            r.addProperty("enabledFamilyMode", family(req.user()).get("enabled").getAsBoolean());
            return r;
        });
        cloud.route("PUT", FAMILY + "/enabledFamilyMode", req -> {
            family(req.user()).addProperty("enabled", Boolean.parseBoolean(req.required("enabled")));
            return null;
        });
    }

    private List<JsonObject> devicesOf(String uid, String nameFilter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : cloud.table("devices").values()) {
            if (!uid.equals(d.get("uid").getAsString())) continue;
            if (nameFilter != null && !nameFilter.isEmpty() && !d.get("deviceName").getAsString().contains(nameFilter)) continue;
            list.add(d);
        }
        for (JsonObject g : cloud.table("groupDevices").values()) {
            if (uid.equals(g.get("uid").getAsString())
                    && (nameFilter == null || nameFilter.isEmpty() || g.get("deviceName").getAsString().contains(nameFilter))) {
                list.add(g);
            }
        }
        for (JsonObject s : cloud.table("shares").values()) {
            if (s.has("acceptedBy") && uid.equals(s.get("acceptedBy").getAsString())) {
                JsonObject d = shared(s);
                if (d != null && (nameFilter == null || nameFilter.isEmpty() || d.get("deviceName").getAsString().contains(nameFilter))) list.add(d);
            }
        }
        list.sort(Comparator.comparing(d -> d.get("deviceName").getAsString()));
        return list;
    }

    /** The share of the code, while what it shares is there. */
    private JsonObject share(String code) throws CloudStandIn.CloudError {
        JsonObject s = cloud.table("shares").get(code);
        if (s == null || shared(s) == null) throw new CloudStandIn.CloudError(5301, "share not found");
        return s;
    }

    /** What a share shares (a group device or a device of its owner), with its share code; null once it is gone. */
    private JsonObject shared(JsonObject s) {
        JsonObject d = s.has("gdid") ? cloud.table("groupDevices").get(s.get("gdid").getAsString())
                : cloud.table("devices").get(s.get("uid").getAsString() + "/" + s.get("productKey").getAsString() + "/" + s.get("deviceKey").getAsString());
        if (d == null) return null;
        d = d.deepCopy();
        d.add("shareCode", s.get("shareCode"));
        return d;
    }

    private JsonObject device(String uid, String pk, String dk) throws CloudStandIn.CloudError {
        JsonObject d = cloud.table("devices").get(uid + "/" + pk + "/" + dk);
        if (d == null) throw new CloudStandIn.CloudError(5030, "device not found");
        return d;
    }

    private JsonObject group(String gdid) throws CloudStandIn.CloudError {
        JsonObject g = cloud.table("groupDevices").get(gdid);
        if (g == null) throw new CloudStandIn.CloudError(5301, "group device not found");
        return g;
    }

    private JsonObject folder(String dgid) throws CloudStandIn.CloudError {
        JsonObject g = cloud.table("deviceGroups").get(dgid);
        if (g == null) throw new CloudStandIn.CloudError(5301, "group not found");
        return g;
    }

    private JsonObject family(String uid) {
        return cloud.table("families").computeIfAbsent(uid, k -> {
            JsonObject f = new JsonObject();
            f.addProperty("enabled", false);
            return f;
        });
    }

    private JsonObject saveGroup(String uid, String gdid, CloudStandIn.Req req) throws CloudStandIn.CloudError {
        JsonArray members = new JsonArray();
        for (JsonElement e : list(req, "deviceList")) {
            JsonObject k = e.getAsJsonObject();
            JsonObject d = device(uid, k.get("productKey").getAsString(), k.get("deviceKey").getAsString());
            JsonObject m = new JsonObject();
            for (String f : new String[]{"productKey", "deviceKey", "deviceName", "onlineStatus"}) m.add(f, d.get(f));
            members.add(m);
        }
        JsonObject g = cloud.table("groupDevices").getOrDefault(gdid, new JsonObject());
        g.addProperty("uid", uid);
        g.addProperty("gdid", gdid);
        g.addProperty("productKey", "group");
        g.addProperty("deviceKey", gdid);
        String name = req.param("groupDeviceName");
        g.addProperty("deviceName", name == null || name.isEmpty() ? "Group" : name);
        g.addProperty("onlineStatus", members.size() > 0 ? 1 : 0);
        g.addProperty("commonUsed", Boolean.parseBoolean(req.param("commonUsed")));
        copy(req, g, "fid", "frid");
        g.add("deviceList", members);
        cloud.table("groupDevices").put(gdid, g);
        JsonObject r = new JsonObject();
        r.add("groupDeviceInfo", g);
        r.add("failList", new JsonArray());
        return r;
    }

    private JsonObject saveFolder(String uid, String dgid, String name) {
        JsonObject g = new JsonObject();
        g.addProperty("uid", uid);
        g.addProperty("dgid", dgid);
        g.addProperty("name", name);
        cloud.table("deviceGroups").put(dgid, g);
        return null;
    }

    private static JsonArray list(CloudStandIn.Req req, String name) {
        JsonElement b = req.body();
        if (b.isJsonObject() && b.getAsJsonObject().get(name) != null && b.getAsJsonObject().get(name).isJsonArray()) {
            return b.getAsJsonObject().getAsJsonArray(name);
        }
        return new JsonArray();
    }

    private static void copy(CloudStandIn.Req req, JsonObject to, String... names) {
        for (String n : names) {
            String v = req.param(n);
            if (v != null) to.addProperty(n, v);
        }
    }

    private static JsonObject batchInfo(String gdid) {
        JsonObject o = new JsonObject();
        o.addProperty("gdid", gdid);
        return o;
    }

    private static JsonObject batch(JsonArray ok) {
        JsonObject r = new JsonObject();
        r.add("successList", ok);
        r.add("failureList", new JsonArray());
        return r;
    }

    private static String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** A page of [all] as the cloud returns it. */
    static JsonObject page(List<JsonObject> all, CloudStandIn.Req req) {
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
