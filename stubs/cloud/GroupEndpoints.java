package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Part of the cloud stand-in: what the group screens call beyond DeviceEndpoints (which keeps the
 * group devices and the device groups, or folders): a folder made in family mode, the devices of a
 * folder, the child devices of a gateway and the rooms of a family (for a group device's room).
 * Tables: "deviceGroups" (dgid), "devices" (uid/pk/dk; a device in a folder has "dgid", a gateway's
 * child has "gatewayPk" and "gatewayDk"), "rooms" (frid: {"fid", "frid", "roomName"}).
 */
public final class GroupEndpoints implements CloudStandIn.Endpoints {
    private static final String FOLDER = "/v2/devicegroup/enduserapi";

    @Override
    public void register(CloudStandIn cloud) {
        cloud.route("POST", "/v2/family/enduserapi/addDeviceGroup", req -> {
            JsonObject g = new JsonObject();
            String dgid = "dg" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            g.addProperty("uid", req.user());
            g.addProperty("dgid", dgid);
            g.addProperty("name", req.required("name"));
            g.addProperty("fid", req.required("fid"));
            cloud.table("deviceGroups").put(dgid, g);
            return null;
        });
        cloud.route("GET", "/v2/family/enduserapi/getFamilyRoomList", req -> {
            String fid = req.required("fid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : cloud.table("rooms").values()) if (fid.equals(r.get("fid").getAsString())) list.add(r);
            return page(list);
        });
        cloud.route("GET", FOLDER + "/getGroupDeviceList", req -> {
            String uid = req.user();
            String dgid = req.required("dgid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : cloud.table("devices").values()) {
                if (uid.equals(d.get("uid").getAsString()) && d.has("dgid") && dgid.equals(d.get("dgid").getAsString())) list.add(d);
            }
            return page(list);
        });
        cloud.route("GET", "/v2/binding/enduserapi/getGatewayDeviceChildList", req -> {
            String uid = req.user();
            String pk = req.required("productKey");
            String dk = req.required("deviceKey");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : cloud.table("devices").values()) {
                if (uid.equals(d.get("uid").getAsString()) && d.has("gatewayDk")
                        && pk.equals(d.get("gatewayPk").getAsString()) && dk.equals(d.get("gatewayDk").getAsString())) list.add(d);
            }
            return page(list);
        });
    }

    private static JsonObject page(List<JsonObject> all) {
        JsonArray list = new JsonArray();
        all.forEach(list::add);
        JsonObject r = new JsonObject();
        r.add("list", list);
        r.addProperty("pageNum", 1);
        r.addProperty("pageSize", all.size());
        r.addProperty("total", all.size());
        r.addProperty("pages", 1);
        return r;
    }
}
