/*
 * Registration first copies the operator's metadata, licence text and help documents into the
 * shared tables and files, so the metadata and licence routes answer from what was loaded then and
 * not from operator.json. The other routes read the calling user from req.user() and work on the
 * same shared tables. The message routes filter table "messages" by uid and msgType: the list
 * sorts newest first and returns one page, the stats count total and unread messages for types 1
 * to 3, and readMsg marks either the listed ids or a whole type as read. Push settings are stored
 * whole for each user, and pushStatus reads one flag from them.
 */
package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The cloud stand-in's endpoints of the me tab and the message centre: app metadata, licence,
 * feedback, file (log) upload, account deletion, the user's messages (list, stats, read, delete),
 * push settings and the value-added (phone/SMS) push status, read from the user's push settings
 * under the push's type ("VOICE", "SMS"; off unless set). Uploads and deletions are printed.
 * The metadata, the licence and the help documents (files served under their path) are the operator's
 * (operator.json).
 * Messages are kept in table "messages" (id -> {uid, msgType, title, content, addTime, isRead, pk,
 * dk}); a test or the start puts them there with addMessage.
 */
public final class MeEndpoints implements CloudStandIn.Endpoints {
    private static final String EU = "/v2/enduser/enduserapi";
    private static final String PUSH = "/v2/mobilepush/enduserapi";
    private CloudStandIn cloud;

    @Override
    public void register(CloudStandIn cloud) {
        this.cloud = cloud;
        for (Map.Entry<String, JsonElement> e : cloud.operator("metadata").getAsJsonObject().entrySet()) {
            JsonObject m = new JsonObject();
            m.addProperty("metadataFieldName", e.getKey());
            m.add("metadataValue", e.getValue());
            cloud.table("metadata").put(e.getKey(), m);
        }
        JsonObject licence = new JsonObject();
        licence.add("licenseContent", cloud.operator("licence"));
        cloud.table("license").put("app", licence);
        for (Map.Entry<String, JsonElement> e : cloud.operator("help").getAsJsonObject().entrySet()) {
            cloud.files.put(e.getKey(), e.getValue().getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        cloud.route("GET", "/v2/oemapp/enduserapi/metadata", req -> {
            JsonArray list = new JsonArray();
            String keys = req.param("keys");
            if (keys != null) {
                for (String key : keys.split(",")) {
                    JsonObject value = cloud.table("metadata").get(key);
                    if (value != null) list.add(value);
                }
            }
            JsonObject o = new JsonObject();
            o.add("metadatas", list);
            return o;
        });
        cloud.route("GET", "/v2/oemapp/enduserapi/app/version/license", req -> {
            JsonObject o = new JsonObject();
            JsonObject stored = cloud.table("license").get("app");
            o.addProperty("licenseContent", stored == null ? "" : stored.get("licenseContent").getAsString());
            return o;
        });
        cloud.route("POST", EU + "/feedback", req -> {
            String content = req.required("content");
            JsonObject o = req.body().getAsJsonObject().deepCopy();
            o.addProperty("uid", req.user());
            o.addProperty("content", content);
            cloud.table("feedback").put(String.valueOf(cloud.table("feedback").size() + 1), o);
            return null;
        });
        cloud.route("POST", EU + "/fileUpload", req -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", req.user());
            o.addProperty("fileName", req.required("fileName"));
            o.addProperty("content", req.required("content"));
            cloud.table("files").put(String.valueOf(cloud.table("files").size() + 1), o);
            String[] lines = new String(Base64.getDecoder().decode(o.get("content").getAsString()), StandardCharsets.UTF_8).split("\n");
            System.out.println("[cloud stand-in] file " + o.get("fileName").getAsString() + " from " + req.user() + ": "
                    + lines.length + " lines, the first: " + lines[0]);
            return null;
        });
        cloud.route("POST", EU + "/userDelete", req -> {
            String uid = req.user();
            JsonObject user = cloud.table("users").get(uid);
            if (user != null) user.addProperty("deleteAfterDays", req.param("type"));
            System.out.println("[cloud stand-in] account " + uid + " deleted after " + req.param("type") + " days");
            cloud.endSessions(uid);
            return null;
        });
        cloud.route("GET", PUSH + "/userMsgList", req -> {
            String uid = req.user();
            int type = Integer.parseInt(req.required("msgType"));
            int page = Integer.parseInt(req.required("page"));
            int size = Integer.parseInt(req.required("pageSize"));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : cloud.table("messages").values()) {
                if (uid.equals(m.get("uid").getAsString()) && m.get("msgType").getAsInt() == type) mine.add(m);
            }
            mine.sort((a, b) -> Long.compare(b.get("addTime").getAsLong(), a.get("addTime").getAsLong()));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) list.add(mine.get(i));
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("total", mine.size());
            o.addProperty("pageNum", page);
            o.addProperty("pageSize", size);
            o.addProperty("pages", (mine.size() + size - 1) / size);
            return o;
        });
        cloud.route("GET", PUSH + "/v2/getMsgStats", req -> {
            String uid = req.user();
            JsonObject o = new JsonObject();
            String[] names = {"device", "smart", "system"};
            for (int t = 1; t <= 3; t++) {
                int unread = 0;
                int total = 0;
                for (JsonObject m : cloud.table("messages").values()) {
                    if (uid.equals(m.get("uid").getAsString()) && m.get("msgType").getAsInt() == t) {
                        total++;
                        if (!m.get("isRead").getAsBoolean()) unread++;
                    }
                }
                JsonObject stat = new JsonObject();
                stat.addProperty("unRead", unread);
                stat.addProperty("total", total);
                o.add(names[t - 1], stat);
            }
            return o;
        });
        cloud.route("POST", PUSH + "/readMsg", req -> {
            String uid = req.user();
            JsonElement ids = req.body().getAsJsonObject().get("msgIdList");
            // the list's kind: "3" device, "2" smart, "1" system (MessageListFragment.markMessagesRead)
            String kind = req.param("msgType");
            int type = "3".equals(kind) ? 1 : "2".equals(kind) ? 2 : 3;
            for (Map.Entry<String, JsonObject> e : cloud.table("messages").entrySet()) {
                JsonObject m = e.getValue();
                if (!uid.equals(m.get("uid").getAsString())) continue;
                boolean hit = ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0
                        ? ids.getAsJsonArray().contains(m.get("id"))
                        : m.get("msgType").getAsInt() == type;
                if (hit) m.addProperty("isRead", true);
            }
            return null;
        });
        cloud.route("POST", PUSH + "/deleteMsg", req -> {
            String uid = req.user();
            String id = req.required("msgId");
            JsonObject m = cloud.table("messages").get(id);
            if (m == null || !uid.equals(m.get("uid").getAsString())) throw new CloudStandIn.CloudError(4004, "message not found");
            cloud.table("messages").remove(id);
            return null;
        });
        cloud.route("GET", PUSH + "/getMsgPushSetting", req -> {
            JsonObject s = cloud.table("pushSettings").get(req.user());
            return s != null ? s : new JsonObject();
        });
        cloud.route("POST", PUSH + "/setMsgPushSetting", req -> {
            cloud.table("pushSettings").put(req.user(), req.body().getAsJsonObject().deepCopy());
            return null;
        });
        cloud.route("GET", "/v2/valueadded/enduserapi/pushStatus", req -> {
            JsonObject s = cloud.table("pushSettings").get(req.user());
            JsonElement on = s == null ? null : s.get(req.required("type"));
            return on != null && on.getAsBoolean();
        });
    }

    /** Puts a message for the user [uid] (msgType 1 device, 2 smart, 3 system); returns its id. */
    public static String addMessage(CloudStandIn cloud, String uid, int msgType, String title, String content, long addTime) {
        String id = "m" + (cloud.table("messages").size() + 1) + "-" + addTime;
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("uid", uid);
        m.addProperty("msgType", msgType);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("addTime", addTime);
        m.addProperty("isRead", false);
        cloud.table("messages").put(id, m);
        return id;
    }
}
