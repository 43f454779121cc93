/*
 * Serves each scene and automation route from in-memory tables of the given CloudStandIn, stamping
 * every saved record and run log with the caller's user and the fid parameter (empty when absent),
 * so listing, paging and clearing see only that user's family. Lookups by id check the user but
 * not the family, and fail with code 6046 for scenes or 100015 for automations. One counter,
 * seeded from the clock, supplies the created stamps, automation ids and execution ids, so these
 * sort in creation order. Running a scene or a test writes its log, and for a saved scene also
 * stores its last result in place.
 */
package cloud;

import cloud.CloudStandIn.CloudError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the cloud's scene and automation services (part of CloudStandIn): a user's scenes
 * and automations per family, the common-scene marks, running scenes and testing automations (an
 * action counts as done when it names a property and a value, as the stand-in reaches no device),
 * and the run logs. Tables: "scenes" and "automations" (id -> record with "uid" and "fid"),
 * "sceneLogs" and "autoLogs" (execution id -> record). Products' thing models: DeviceEndpoints.product.
 */
final class SceneEndpoints implements CloudStandIn.Endpoints {
    private static final String SC = "/v2/scene/enduserapi/";
    private static final String AU = "/v2/automation/enduserapi/";
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    private CloudStandIn cloud;

    @Override
    public void register(CloudStandIn cloud) {
        this.cloud = cloud;
        cloud.route("GET", SC + "sceneList", req -> page(mine(req, "scenes"), req, "pageNum"));
        cloud.route("GET", SC + "sceneInfo", req -> scene(req, req.required("sceneId")));
        cloud.route("POST", SC + "addScene", req -> {
            JsonObject scene = req.body().getAsJsonObject().deepCopy();
            JsonObject info = info(scene);
            String id = UUID.randomUUID().toString();
            info.addProperty("sceneId", id);
            info.addProperty("executeResult", 0);
            scene.addProperty("created", ids.incrementAndGet());
            own(scene, req);
            cloud.table("scenes").put(id, scene);
            return id;
        });
        cloud.route("PUT", SC + "updateScene", req -> {
            JsonObject scene = req.body().getAsJsonObject().deepCopy();
            JsonObject old = scene(req, info(scene).has("sceneId") ? info(scene).get("sceneId").getAsString() : "");
            info(scene).addProperty("executeResult", info(old).get("executeResult").getAsInt());
            scene.add("created", old.get("created"));
            own(scene, req);
            cloud.table("scenes").put(info(scene).get("sceneId").getAsString(), scene);
            return null;
        });
        cloud.route("DELETE", SC + "deleteScene", req -> {
            scene(req, req.required("sceneId"));
            cloud.table("scenes").remove(req.required("sceneId"));
            return null;
        });
        cloud.route("POST", SC + "addCommonScenes", req -> mark(req, true));
        cloud.route("POST", SC + "removeCommonScenes", req -> mark(req, false));
        cloud.route("POST", SC + "executeScene", req -> {
            JsonObject body = req.body().getAsJsonObject();
            JsonObject scene = body.has("sceneId") ? scene(req, body.get("sceneId").getAsString()) : body;
            return run(req, "sceneLogs", info(scene), info(scene).getAsJsonArray("metaDataList"), scene == body ? null : scene);
        });
        cloud.route("GET", SC + "executionLogs", req -> logs(req, "sceneLogs", "lastExecutionId", "executionId"));
        cloud.route("DELETE", SC + "executionLogs", req -> clear(req, "sceneLogs"));
        cloud.route("GET", SC + "executionLogDetail", req -> {
            JsonObject log = cloud.table("sceneLogs").get(req.required("executionId"));
            if (log == null || !req.user().equals(log.get("uid").getAsString())) throw new CloudError(6027, "execution record deleted");
            return log;
        });

        cloud.route("GET", AU + "automationList", req -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : mine(req, "automations")) {
                JsonObject item = new JsonObject();
                item.add("automationId", a.get("automationId"));
                item.add("name", a.get("name"));
                item.addProperty("status", !a.has("status") || a.get("status").isJsonNull() || a.get("status").getAsBoolean());
                items.add(item);
            }
            return page(items, req, "page");
        });
        cloud.route("GET", AU + "automationInfo", req -> automation(req, req.required("automationId")));
        cloud.route("POST", AU + "addAutomation", req -> saveAutomation(req, true));
        cloud.route("PUT", AU + "updateAutomation", req -> saveAutomation(req, false));
        cloud.route("PUT", AU + "automationStatus", req -> {
            automation(req, req.required("automationId")).addProperty("status", Boolean.parseBoolean(req.required("status")));
            return null;
        });
        cloud.route("DELETE", AU + "automation", req -> {
            automation(req, req.required("automationId"));
            cloud.table("automations").remove(req.required("automationId"));
            return null;
        });
        cloud.route("POST", AU + "testAutomation", req -> {
            JsonArray devices = new JsonArray();
            for (JsonElement e : req.body().getAsJsonObject().getAsJsonArray("actions")) {
                JsonObject action = e.getAsJsonObject();
                if (action.get("type").getAsInt() == 1) continue;
                JsonObject device = new JsonObject();
                device.add("deviceName", action.get("name"));
                JsonArray list = new JsonArray();
                JsonObject property = action.has("property") && action.get("property").isJsonObject() ? action.getAsJsonObject("property") : new JsonObject();
                if (action.get("type").getAsInt() == 4) property.addProperty("code", "scene");
                list.add(property);
                device.add("actionList", list);
                devices.add(device);
            }
            JsonObject test = new JsonObject();
            test.addProperty("name", "test");
            return run(req, "autoLogs", test, devices, null);
        });
        cloud.route("GET", AU + "executionLogs", req -> {
            List<JsonObject> runs = new ArrayList<>();
            for (JsonObject log : logs(req, "autoLogs", "lastLogId", "executionId")) {
                JsonObject run = new JsonObject();
                run.add("logId", log.get("executionId"));
                run.add("name", log.get("sceneName"));
                run.add("time", log.get("executionTime"));
                int result = log.get("executionResult").getAsInt();
                run.addProperty("result", result == 1 ? 0 : result == 2 ? 1 : 2);
                JsonArray actions = new JsonArray();
                for (JsonElement a : log.getAsJsonArray("actionList")) {
                    JsonObject item = new JsonObject();
                    item.add("name", a.getAsJsonObject().get("deviceName"));
                    item.add("action", a.getAsJsonObject().get("actionName"));
                    item.addProperty("result", a.getAsJsonObject().get("result").getAsInt() == 1 ? 0 : 1);
                    actions.add(item);
                }
                run.add("actions", actions);
                runs.add(run);
            }
            return runs;
        });
        cloud.route("DELETE", AU + "executionLogs", req -> clear(req, "autoLogs"));

    }

    private static JsonObject info(JsonObject scene) {
        if (!scene.has("sceneInfo") || !scene.get("sceneInfo").isJsonObject()) scene.add("sceneInfo", new JsonObject());
        return scene.getAsJsonObject("sceneInfo");
    }

    private static String fid(CloudStandIn.Req req) {
        String fid = req.param("fid");
        return fid == null ? "" : fid;
    }

    private void own(JsonObject record, CloudStandIn.Req req) throws CloudError {
        record.addProperty("uid", req.user());
        record.addProperty("fid", fid(req));
    }

    /** The user's records of the family, oldest first. */
    private List<JsonObject> mine(CloudStandIn.Req req, String table) throws CloudError {
        String uid = req.user();
        String fid = fid(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : cloud.table(table).values()) {
            if (uid.equals(r.get("uid").getAsString()) && fid.equals(r.get("fid").getAsString())) list.add(r);
        }
        list.sort(Comparator.comparing(r -> r.has("created") ? r.get("created").getAsLong() : 0L));
        return list;
    }

    private JsonObject page(List<JsonObject> all, CloudStandIn.Req req, String pageKey) {
        int page = Math.max(1, req.param(pageKey) == null ? 1 : Integer.parseInt(req.param(pageKey)));
        int size = Math.max(1, req.param("pageSize") == null ? 20 : Integer.parseInt(req.param("pageSize")));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", all.size());
        o.addProperty("pageNum", page);
        o.addProperty("pageSize", size);
        o.addProperty("pages", (all.size() + size - 1) / size);
        return o;
    }

    private JsonObject scene(CloudStandIn.Req req, String id) throws CloudError {
        JsonObject scene = cloud.table("scenes").get(id);
        if (scene == null || !req.user().equals(scene.get("uid").getAsString())) throw new CloudError(6046, "scene not found");
        return scene;
    }

    private JsonObject automation(CloudStandIn.Req req, String id) throws CloudError {
        JsonObject a = cloud.table("automations").get(id);
        if (a == null || !req.user().equals(a.get("uid").getAsString())) throw new CloudError(100015, "automation not found");
        return a;
    }

    private JsonObject mark(CloudStandIn.Req req, boolean common) throws CloudError {
        JsonArray changed = new JsonArray();
        for (JsonElement id : req.body().getAsJsonObject().getAsJsonArray("sceneIds")) {
            JsonObject scene = scene(req, id.getAsString());
            boolean was = scene.has("isCommon") && !scene.get("isCommon").isJsonNull() && scene.get("isCommon").getAsBoolean();
            if (was != common) {
                scene.addProperty("isCommon", common);
                changed.add(id);
            }
        }
        JsonObject o = new JsonObject();
        o.add("successList", changed);
        return o;
    }

    private Long saveAutomation(CloudStandIn.Req req, boolean create) throws CloudError {
        JsonObject a = req.body().getAsJsonObject().deepCopy();
        if (a.getAsJsonArray("conditions") == null || a.getAsJsonArray("conditions").size() == 0) throw new CloudError(4000, "conditions are required");
        if (a.getAsJsonArray("actions") == null || a.getAsJsonArray("actions").size() == 0) throw new CloudError(4000, "actions are required");
        long id;
        if (create) {
            id = ids.incrementAndGet();
            a.addProperty("status", true);
            a.addProperty("created", id);
        } else {
            JsonObject old = automation(req, a.get("automationId").getAsString());
            id = old.get("automationId").getAsLong();
            a.add("status", old.get("status"));
            a.add("created", old.get("created"));
        }
        a.addProperty("automationId", id);
        own(a, req);
        cloud.table("automations").put(String.valueOf(id), a);
        return id;
    }

    /**
     * Runs the actions of [devices] (each {"deviceName","actionList":[...]}), logs the run in
     * [table] and returns {"successCount","failCount"}; a saved scene keeps its last result.
     */
    private JsonObject run(CloudStandIn.Req req, String table, JsonObject info, JsonArray devices, JsonObject saved) throws CloudError {
        int ok = 0;
        int failed = 0;
        JsonArray actionLogs = new JsonArray();
        if (devices != null) {
            for (JsonElement d : devices) {
                JsonObject device = d.getAsJsonObject();
                JsonArray actions = device.has("actionList") && device.get("actionList").isJsonArray() ? device.getAsJsonArray("actionList") : new JsonArray();
                for (JsonElement e : actions) {
                    JsonObject action = e.getAsJsonObject();
                    boolean done = action.has("code") && !action.get("code").isJsonNull() && (action.has("value") || "scene".equals(action.get("code").getAsString()));
                    if (done) ok++; else failed++;
                    JsonObject log = new JsonObject();
                    log.add("deviceName", device.get("deviceName"));
                    log.add("actionName", action.has("name") ? action.get("name") : action.get("code"));
                    log.addProperty("result", done ? 1 : 2);
                    actionLogs.add(log);
                }
            }
        }
        int result = failed == 0 ? 1 : ok == 0 ? 2 : 3;
        if (saved != null) info.addProperty("executeResult", result);
        long executionId = ids.incrementAndGet();
        JsonObject log = new JsonObject();
        log.addProperty("executionId", executionId);
        log.add("sceneId", info.get("sceneId"));
        log.add("sceneName", info.get("name"));
        log.add("sceneIcon", info.get("icon"));
        log.addProperty("executionTime", System.currentTimeMillis());
        log.addProperty("executionResult", result);
        log.add("actionList", actionLogs);
        own(log, req);
        cloud.table(table).put(String.valueOf(executionId), log);
        JsonObject o = new JsonObject();
        o.addProperty("successCount", ok);
        o.addProperty("failCount", failed);
        return o;
    }

    /** The runs older than the [lastKey] one (0: the newest), newest first, a page at a time. */
    private List<JsonObject> logs(CloudStandIn.Req req, String table, String lastKey, String idKey) throws CloudError {
        long last = req.param(lastKey) == null ? 0 : Long.parseLong(req.param(lastKey));
        int size = req.param("pageSize") == null ? 10 : Integer.parseInt(req.param("pageSize"));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject log : mine(req, table)) {
            if (last == 0 || log.get(idKey).getAsLong() < last) all.add(log);
        }
        all.sort(Comparator.comparing((JsonObject r) -> r.get(idKey).getAsLong()).reversed());
        return new ArrayList<>(all.subList(0, Math.min(size, all.size())));
    }

    private Object clear(CloudStandIn.Req req, String table) throws CloudError {
        for (JsonObject log : mine(req, table)) cloud.table(table).values().remove(log);
        return null;
    }
}
