package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * The cloud stand-in's endpoints for adding devices (see CloudStandIn): binding by the auth code a
 * device got when it joined Wi-Fi, by serial number or by QR code, Matter bindings, binding info,
 * the product catalogue and manual-add categories, reset guidance, time zone and device settings,
 * and the domain guidance (where devices bind and where the phone reports BLE devices' data).
 * A product's "capabilitiesBitmask" names its channels (1 cloud, 2 LAN Wi-Fi, 4 BLE, 8 Matter): binding info
 * answers activeBluetooth from it, and a device bound keeps it (DeviceEndpoints.bind).
 * Devices bound land in the table "devices" through DeviceEndpoints.bind (key "uid/pk/dk"), with
 * the product's name, logo and binding mode, the family, and the time zone set later. The product
 * catalogue is the table "products" (key pk), shared with DeviceEndpoints' thing models.
 * What a device reports of itself (its auth code after joining Wi-Fi, a Matter node coming online)
 * arrives through deviceOnline / matterOnline, called by the device stand-ins; propertyCode names their data.
 */
public final class PairingEndpoints implements CloudStandIn.Endpoints {
    private static final String B = "/v2/binding/enduserapi";
    private static volatile CloudStandIn current;

    @Override
    public void register(CloudStandIn cloud) {
        current = cloud;
        cloud.route("GET", B + "/getDeviceBindingInfo", req -> bindingInfo(cloud, req.required("pk"), req.required("dk")));
        cloud.route("POST", B + "/bindDeviceWifi", req -> bindByAuthCode(cloud, req.user(), req.required("pk"), req.required("dk"),
                req.required("authCode"), req.param("deviceName"), req.param("fid")));
        cloud.route("POST", B + "/deviceBindingByQrCode", req -> bindByAuthCode(cloud, req.user(), req.required("pk"), req.required("dk"),
                req.required("authCode"), req.param("deviceName"), req.param("fid")));
        cloud.route("POST", B + "/bindDeviceSn", req -> bindBySn(cloud, req.user(), req.required("sn"), req.param("pk"), req.param("deviceName")));
        cloud.route("GET", B + "/getProductInfo", req -> product(cloud, req.required("pk")));
        cloud.route("GET", B + "/deviceInfo", req -> device(cloud, req.user(), req.required("pk"), req.required("dk")));
        cloud.route("POST", B + "/setDeviceTimeZone", req -> {
            JsonObject d = device(cloud, req.user(), req.required("pk"), req.required("dk"));
            d.addProperty("timeZone", req.param("timeZone"));
            d.addProperty("dstFlag", req.param("dstFlag"));
            return null;
        });
        cloud.route("GET", B + "/matter/vendorInfo", req -> {
            JsonObject v = new JsonObject();
            v.addProperty("vendorId", req.required("vendorId"));
            return v;
        });
        cloud.route("GET", B + "/matter/productInfo", req -> {
            JsonObject p = cloud.table("matterProducts").get(req.required("vendorId") + "/" + req.required("productId"));
            if (p == null) throw new CloudStandIn.CloudError(5030, "unknown Matter product");
            return p;
        });
        cloud.route("POST", B + "/matter/bindThirdPartyDevice", req -> bindMatter(cloud, req.user(), req.required("nodeId"),
                req.required("vendorId"), req.required("productId"), req.param("deviceName"), req.param("fid")));
        cloud.route("GET", "/v2/category/enduserapi/pairing/categories", req -> categories(cloud));
        cloud.route("GET", "/v2/category/enduserapi/pairing/guidance", req -> {
            JsonObject g = cloud.table("guidance").get(req.required("pk"));
            if (g != null) return g;
            JsonObject empty = new JsonObject();
            empty.add("guidanceDetailVOS", new JsonArray());
            return empty;
        });
        cloud.route("GET", "/v2/enduser/enduserapi/getDeviceBindAddr", req -> {
            JsonObject a = new JsonObject();
            a.addProperty("mcc", req.required("mcc"));
            a.addProperty("bindAddr", cloud.baseUrl());
            // where the phone reports the data records of BLE devices (ChannelEndpoints)
            a.addProperty("reportAddr", cloud.baseUrl());
            return a;
        });
    }

    /** A product of the catalogue (tests and the start command add them). */
    public static JsonObject addProduct(CloudStandIn cloud, String pk, String name, String logo, int bindingMode) {
        JsonObject p = cloud.table("products").computeIfAbsent(pk, k -> new JsonObject());
        p.addProperty("pk", pk);
        p.addProperty("productName", name);
        p.addProperty("productLogo", logo);
        p.addProperty("bindingMode", bindingMode);
        return p;
    }

    /**
     * The manual-add categories: those of the operator's data (operator.json), each with the products of the
     * catalogue whose "category" it is (all of them in one list when the operator's mode is the flat one). A product whose only channel is BLE ("capabilitiesBitmask" 4) pairs over
     * BLE alone (netWay "5"), any other over Wi-Fi given by BLE ("1").
     */
    private static JsonObject categories(CloudStandIn cloud) {
        JsonObject c = cloud.operator("categories").getAsJsonObject().deepCopy();
        for (com.google.gson.JsonElement e : c.getAsJsonArray("firstLevelItems")) {
            JsonObject first = e.getAsJsonObject();
            JsonArray items = new JsonArray();
            for (JsonObject p : cloud.table("products").values()) {
                if (!p.has("category") || !p.get("category").getAsString().equals(first.get("showItemValue").getAsString())) continue;
                JsonObject item = new JsonObject();
                item.add("productKey", p.get("pk"));
                item.add("productName", p.get("productName"));
                item.add("productLogo", p.get("productLogo"));
                item.add("guidanceId", p.get("pk"));
                item.addProperty("netWay", p.get("capabilitiesBitmask").getAsInt() == 4 ? "5" : "1");
                items.add(item);
            }
            first.add("secondLevelItems", items);
        }
        if (c.get("mode").getAsInt() != 0) {
            // a mode other than 0 is the flat grid: every category's products in one list
            JsonArray all = new JsonArray();
            for (com.google.gson.JsonElement e : c.getAsJsonArray("firstLevelItems")) {
                all.addAll(e.getAsJsonObject().getAsJsonArray("secondLevelItems"));
            }
            c.add("secondLevelItems", all);
        }
        return c;
    }

    /**
     * A device that joined Wi-Fi reports its auth code; binding with it then succeeds, and the device bound keeps
     * the key that the device logs in to its BLE channel with (authKey). One that gave its auth code over BLE
     * without joining Wi-Fi is bound as BLE-bound ("bleBindState", the device list's devices to verify) until it joins.
     */
    public static void deviceOnline(String pk, String dk, String authCode, String authKey, boolean overBleOnly) {
        CloudStandIn cloud = current;
        if (cloud == null) return;
        JsonObject a = new JsonObject();
        a.addProperty("authCode", authCode);
        a.addProperty("authKey", authKey);
        a.addProperty("overBleOnly", overBleOnly);
        for (JsonObject d : cloud.table("devices").values()) {
            if (!overBleOnly && pk.equals(d.get("productKey").getAsString()) && dk.equals(d.get("deviceKey").getAsString())) d.remove("bleBindState");
        }
        cloud.table("authCodes").put(pk + "/" + dk, a);
    }

    /** The code of the thing-model property [id] of product [pk], by which a device's data is reported as text; null when unknown. */
    public static String propertyCode(String pk, int id) {
        CloudStandIn cloud = current;
        JsonObject tsl = cloud == null ? null : cloud.table("tsl").get(pk);
        for (com.google.gson.JsonElement p : tsl == null ? new JsonArray() : tsl.getAsJsonArray("properties")) {
            if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject().get("code").getAsString();
        }
        return null;
    }

    /** A device sold with a serial number (its label), known to the cloud. */
    public static void addSerialNumber(CloudStandIn cloud, String sn, String pk, String dk) {
        JsonObject s = new JsonObject();
        s.addProperty("pk", pk);
        s.addProperty("dk", dk);
        cloud.table("serialNumbers").put(sn, s);
    }

    /** A Matter device commissioned into some fabric is online as this node. */
    public static void matterOnline(long nodeId, int vendorId, int productId) {
        CloudStandIn cloud = current;
        if (cloud == null) return;
        JsonObject n = new JsonObject();
        n.addProperty("vendorId", vendorId);
        n.addProperty("productId", productId);
        cloud.table("matterNodes").put(String.valueOf(nodeId), n);
    }

    private static JsonObject product(CloudStandIn cloud, String pk) throws CloudStandIn.CloudError {
        JsonObject p = cloud.table("products").get(pk);
        if (p == null) throw new CloudStandIn.CloudError(5041, "unknown product " + pk);
        return p;
    }

    private static JsonObject device(CloudStandIn cloud, String uid, String pk, String dk) throws CloudStandIn.CloudError {
        JsonObject d = cloud.table("devices").get(uid + "/" + pk + "/" + dk);
        if (d == null) throw new CloudStandIn.CloudError(5299, "no permission for this device");
        return d;
    }

    /** The account the device is bound to, or null. */
    private static String owner(CloudStandIn cloud, String pk, String dk) {
        for (JsonObject d : cloud.table("devices").values()) {
            if (pk.equals(d.get("productKey").getAsString()) && dk.equals(d.get("deviceKey").getAsString())) {
                return d.get("uid").getAsString();
            }
        }
        return null;
    }

    /** bindingInfo 1: may be added; 2: bound to an account. */
    private static JsonObject bindingInfo(CloudStandIn cloud, String pk, String dk) throws CloudStandIn.CloudError {
        JsonObject p = product(cloud, pk);
        JsonObject info = new JsonObject();
        info.addProperty("productName", p.get("productName").getAsString());
        info.addProperty("productLogo", p.get("productLogo").getAsString());
        info.addProperty("bindingMode", p.get("bindingMode").getAsInt());
        info.addProperty("activeBluetooth", p.has("capabilitiesBitmask") && (p.get("capabilitiesBitmask").getAsInt() & 4) != 0);
        info.addProperty("bindingInfo", owner(cloud, pk, dk) == null ? 1 : 2);
        return info;
    }

    private static JsonObject bind(CloudStandIn cloud, String uid, String pk, String dk, String name, String fid)
            throws CloudStandIn.CloudError {
        String owner = owner(cloud, pk, dk);
        if (owner != null && !owner.equals(uid)) {
            throw new CloudStandIn.CloudError(5461, "the device is bound to another account");
        }
        JsonObject p = product(cloud, pk);
        JsonObject d = DeviceEndpoints.bind(cloud, uid, pk, dk,
                name == null || name.isEmpty() ? p.get("productName").getAsString() : name);
        d.addProperty("fid", fid);
        d.addProperty("productName", p.get("productName").getAsString());
        d.addProperty("logoImage", p.get("productLogo").getAsString());
        d.addProperty("bindMode", p.get("bindingMode").getAsInt());
        JsonObject result = new JsonObject();
        result.addProperty("productName", p.get("productName").getAsString());
        result.addProperty("productLogo", p.get("productLogo").getAsString());
        result.addProperty("bindingMode", p.get("bindingMode").getAsInt());
        result.addProperty("pk", pk);
        result.addProperty("dk", dk);
        return result;
    }

    private static JsonObject bindByAuthCode(CloudStandIn cloud, String uid, String pk, String dk, String authCode, String name,
                                             String fid) throws CloudStandIn.CloudError {
        JsonObject a = cloud.table("authCodes").get(pk + "/" + dk);
        if (a == null) throw new CloudStandIn.CloudError(5030, "the device is not online yet");
        if (!a.get("authCode").getAsString().equals(authCode)) throw new CloudStandIn.CloudError(5049, "the auth code is not valid");
        JsonObject result = bind(cloud, uid, pk, dk, name, fid);
        cloud.table("devices").get(uid + "/" + pk + "/" + dk).add("authKey", a.get("authKey"));
        if (a.get("overBleOnly").getAsBoolean()) cloud.table("devices").get(uid + "/" + pk + "/" + dk).addProperty("bleBindState", true);
        return result;
    }

    private static JsonObject bindBySn(CloudStandIn cloud, String uid, String sn, String pk, String name) throws CloudStandIn.CloudError {
        JsonObject s = cloud.table("serialNumbers").get(sn);
        if (s == null || (pk != null && !pk.isEmpty() && !pk.equals(s.get("pk").getAsString()))) {
            throw new CloudStandIn.CloudError(5864, "no device with this serial number");
        }
        return bind(cloud, uid, s.get("pk").getAsString(), s.get("dk").getAsString(), name, null);
    }

    /** A third-party Matter device gets keys of its own once its node is online. */
    private static JsonObject bindMatter(CloudStandIn cloud, String uid, String nodeId, String vendorId, String productId, String name,
                                         String fid) throws CloudStandIn.CloudError {
        if (!cloud.table("matterNodes").containsKey(nodeId)) throw new CloudStandIn.CloudError(5461, "the device is not online yet");
        String pk = "matter_" + vendorId + "_" + productId;
        if (!cloud.table("products").containsKey(pk)) {
            JsonObject mp = cloud.table("matterProducts").get(vendorId + "/" + productId);
            addProduct(cloud, pk, mp == null ? "Matter device" : mp.get("productName").getAsString(),
                    mp == null ? "" : mp.get("logoUrl").getAsString(), 0);
        }
        JsonObject result = bind(cloud, uid, pk, "node" + nodeId, name, fid);
        // the platform's device from now on: on the MQTT broker where its channels have the cloud's
        if ((cloud.table("devices").get(uid + "/" + pk + "/node" + nodeId).get("capabilitiesBitmask").getAsInt() & 1) != 0) {
            standin.MqttDevice.online("Matter device " + pk + "_node" + nodeId, pk, "node" + nodeId);
        }
        result.addProperty("productKey", pk);
        result.addProperty("deviceKey", "node" + nodeId);
        return result;
    }

    static String newAuthCode() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
