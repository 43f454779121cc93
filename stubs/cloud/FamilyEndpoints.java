package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the cloud stand-in: a user's families and the devices of a family or of one of its rooms,
 * as the device list asks for them in family mode. Tables: "familyList" (fid: {"uid", "fid",
 * "familyName", "memberRole"}), "devices" and "groupDevices" (a device of a family has "fid", and
 * "frid" once it is in a room), "rooms" (frid: {"fid", "frid", "roomName", "roomSort"}). With a family set for new
 * accounts (familyForNewAccounts, table "newAccounts"), an account has family mode on from its registration and
 * owns that family with its rooms.
 */
public final class FamilyEndpoints implements CloudStandIn.Endpoints {
    private static final String FAMILY = "/v2/family/enduserapi";

    @Override
    public void register(CloudStandIn cloud) {
        cloud.route("GET", FAMILY + "/getFamilyList", req -> {
            String uid = req.user();
            String role = req.param("role");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : cloud.table("familyList").values()) {
                if (uid.equals(f.get("uid").getAsString()) && (role == null || role.isEmpty()
                        || Arrays.asList(role.split(",")).contains(f.get("memberRole").getAsString()))) list.add(f);
            }
            list.sort(Comparator.comparing(f -> f.get("fid").getAsString()));
            return DeviceEndpoints.page(list, req);
        });
        cloud.route("GET", FAMILY + "/getFamilyDeviceList", req -> {
            req.user();
            return DeviceEndpoints.page(devices(cloud, "fid", req.required("fid"), req), req);
        });
        cloud.route("GET", FAMILY + "/getFamilyRoomDeviceList", req -> {
            req.user();
            return DeviceEndpoints.page(devices(cloud, "frid", req.required("frid"), req), req);
        });
        // the devices' family, room, name and common-used flag, as the edit screen sets them after adding
        cloud.route("PUT", FAMILY + "/setDeviceInfo", req -> {
            String uid = req.user();
            JsonArray done = new JsonArray();
            JsonArray failed = new JsonArray();
            for (com.google.gson.JsonElement e : req.body().getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject d = cloud.table("devices").get(uid + "/" + item.get("pk").getAsString() + "/" + item.get("dk").getAsString());
                (d == null ? failed : done).add(item);
                if (d == null) continue;
                if (item.has("fid")) d.add("fid", item.get("fid"));
                if (item.has("newFrid")) d.add("frid", item.get("newFrid"));
                if (item.has("deviceName")) d.add("deviceName", item.get("deviceName"));
                if (item.has("isCommonUsed")) d.add("commonUsed", item.get("isCommonUsed"));
            }
            JsonObject r = new JsonObject();
            r.add("successList", done);
            r.add("failList", failed);
            return r;
        });
    }

    /** Accounts registered from now on have family mode on and own the family [name] with these rooms. */
    public static void familyForNewAccounts(CloudStandIn cloud, String name, List<String> rooms) {
        JsonObject family = new JsonObject();
        family.addProperty("familyName", name);
        JsonArray names = new JsonArray();
        rooms.forEach(names::add);
        family.add("rooms", names);
        cloud.table("newAccounts").put("family", family);
    }

    /** A new account's family, when one is set for new accounts. */
    public static void newAccount(CloudStandIn cloud, String uid) {
        JsonObject template = cloud.table("newAccounts").get("family");
        if (template == null) return;
        String fid = "f" + uid;
        JsonObject family = new JsonObject();
        family.addProperty("uid", uid);
        family.addProperty("fid", fid);
        family.add("familyName", template.get("familyName"));
        family.addProperty("memberRole", 1);
        cloud.table("familyList").put(fid, family);
        JsonArray rooms = template.getAsJsonArray("rooms");
        for (int i = 0; i < rooms.size(); i++) {
            JsonObject room = new JsonObject();
            room.addProperty("fid", fid);
            room.addProperty("frid", fid + "r" + (i + 1));
            room.add("roomName", rooms.get(i));
            room.addProperty("roomSort", i + 1);
            cloud.table("rooms").put(fid + "r" + (i + 1), room);
        }
        JsonObject mode = new JsonObject();
        mode.addProperty("enabled", true);
        cloud.table("families").put(uid, mode);
    }

    /** The devices (and group devices, if asked) whose [key] is [id], with their room's name. */
    private static List<JsonObject> devices(CloudStandIn cloud, String key, String id, CloudStandIn.Req req) {
        String name = req.param("deviceName");
        List<Map<String, JsonObject>> tables = new ArrayList<>();
        tables.add(cloud.table("devices"));
        if (Boolean.parseBoolean(req.param("isGroupDeviceShow"))) tables.add(cloud.table("groupDevices"));
        List<JsonObject> list = new ArrayList<>();
        for (Map<String, JsonObject> table : tables) {
            for (JsonObject d : table.values()) {
                if (!d.has(key) || !id.equals(d.get(key).getAsString())) continue;
                if (name != null && !name.isEmpty() && !d.get("deviceName").getAsString().contains(name)) continue;
                JsonObject copy = d.deepCopy();
                JsonObject room = d.has("frid") ? cloud.table("rooms").get(d.get("frid").getAsString()) : null;
                if (room != null) copy.add("roomName", room.get("roomName"));
                list.add(copy);
            }
        }
        list.sort(Comparator.comparing(d -> d.get("deviceName").getAsString()));
        return list;
    }
}
