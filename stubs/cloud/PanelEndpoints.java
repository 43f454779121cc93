package cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud's panel services (part of CloudStandIn): a product's (or business) panel with
 * the URL and md5 of its bundle zip, the panel's translations, a product's TSL. Tables: "productPanels"
 * (pk), "panelI18n" (pk), "businessPanels" (panelId), "businessPanelI18n" (panelId), "tsl" (pk); a group
 * device's attributes and TSL with its values come from DeviceEndpoints' "groupDevices" and "devices". The
 * bundle zips are served by a small file server of their own on 127.0.0.1. A product developer's upload
 * has no endpoint here: publishProductPanel stands for it (used by the start command and tests).
 */
public final class PanelEndpoints implements CloudStandIn.Endpoints {
    private static final Map<CloudStandIn, PanelEndpoints> BY_CLOUD = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private CloudStandIn cloud;
    private HttpServer fileServer;

    @Override
    public void register(CloudStandIn cloud) {
        this.cloud = cloud;
        BY_CLOUD.put(cloud, this);
        cloud.route("GET", "/v2/category/enduserapi/v2/appQueryProductPanel",
                req -> found(cloud.table("productPanels").get(req.required("pk")), "no panel for this product"));
        cloud.route("GET", "/v2/i18n/enduserapi/i18n-resource/product-panel",
                req -> found(cloud.table("panelI18n").get(req.required("productKey")), "no translations for this panel"));
        cloud.route("GET", "/v2/category/enduserapi/panel/getAvailablePanelVersionById",
                req -> found(cloud.table("businessPanels").get(req.required("panelId")), "no such panel"));
        cloud.route("GET", "/v2/category/enduserapi/panel/getAppPanelI18n",
                req -> found(cloud.table("businessPanelI18n").get(req.required("panelId")), "no translations for this panel"));
        cloud.route("GET", "/v2/binding/enduserapi/productTSL",
                req -> found(cloud.table("tsl").get(req.required("productKey")), "no TSL for this product"));
        cloud.route("GET", "/v2/groupdevice/enduserapi/getGroupBusinessAttributes", req -> {
            JsonObject values = groupValues(req.required("gdid"));
            JsonArray out = new JsonArray();
            for (String code : values.keySet()) {
                if (wanted(req.param("codeList"), code)) {
                    JsonObject a = new JsonObject();
                    a.addProperty("code", code);
                    a.add("value", values.get(code));
                    out.add(a);
                }
            }
            return out;
        });
        cloud.route("GET", "/v2/groupdevice/enduserapi/getGroupTslAndAttrs", req -> {
            JsonObject values = groupValues(req.required("gdid"));
            JsonArray out = new JsonArray();
            JsonObject tsl = found(cloud.table("tsl").get(req.required("productKey")), "no TSL for this product");
            for (JsonElement e : tsl.getAsJsonArray("properties")) {
                JsonObject property = e.getAsJsonObject().deepCopy();
                String code = property.get("code").getAsString();
                if (wanted(req.param("codeList"), code)) {
                    if (values.has(code)) property.add("attributeValue", values.get(code));
                    out.add(property);
                }
            }
            return out;
        });
    }

    /** The data point values a group device holds: those its first device reports. */
    private JsonObject groupValues(String gdid) throws CloudStandIn.CloudError {
        JsonObject g = found(cloud.table("groupDevices").get(gdid), "group device not found");
        for (JsonElement e : g.getAsJsonArray("deviceList")) {
            JsonObject k = e.getAsJsonObject();
            JsonObject d = cloud.table("devices").get(g.get("uid").getAsString() + "/"
                    + k.get("productKey").getAsString() + "/" + k.get("deviceKey").getAsString());
            if (d != null) return d.getAsJsonObject("properties");
        }
        return new JsonObject();
    }

    private static boolean wanted(String codeList, String code) {
        return codeList == null || codeList.isEmpty() || java.util.Arrays.asList(codeList.split(",")).contains(code);
    }

    private static JsonObject found(JsonObject record, String message) throws CloudStandIn.CloudError {
        if (record == null) throw new CloudStandIn.CloudError(5030, message);
        return record;
    }

    /** Publishes a product panel: its bundle zip (served for download), UI version and translations JSON. */
    public static void publishProductPanel(CloudStandIn cloud, String pk, String uiver, byte[] zip, String i18n) throws IOException {
        publish(cloud, "productPanels", "panelI18n", pk, uiver, zip, i18n);
    }

    /** Publishes a business panel (one opened by its panel id): bundle zip, UI version and translations JSON. */
    public static void publishBusinessPanel(CloudStandIn cloud, String panelId, String uiver, byte[] zip, String i18n) throws IOException {
        publish(cloud, "businessPanels", "businessPanelI18n", panelId, uiver, zip, i18n);
    }

    private static void publish(CloudStandIn cloud, String panels, String translations, String key, String uiver,
                                byte[] zip, String i18n) throws IOException {
        PanelEndpoints endpoints = BY_CLOUD.get(cloud);
        String name = key + "_" + uiver + ".zip";
        endpoints.files.put(name, zip);
        JsonObject version = new JsonObject();
        version.addProperty("url", endpoints.fileBaseUrl() + "/panel-files/" + name);
        version.addProperty("filehash", md5(zip));
        version.addProperty("uiver", uiver);
        version.addProperty("uiid", key);
        String i18ntime = String.valueOf(System.currentTimeMillis());
        JsonObject panel = new JsonObject();
        panel.addProperty("pk", key);
        panel.addProperty("i18ntime", i18ntime);
        panel.add("resultVersionInfo", version);
        cloud.table(panels).put(key, panel);
        JsonObject language = new JsonObject();
        language.addProperty("pk", key);
        language.addProperty("i18n", i18n);
        language.addProperty("i18ntime", i18ntime);
        cloud.table(translations).put(key, language);
    }

    private synchronized String fileBaseUrl() throws IOException {
        if (fileServer == null) {
            fileServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            fileServer.createContext("/panel-files/", ex -> {
                byte[] body = files.get(ex.getRequestURI().getPath().substring("/panel-files/".length()));
                ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(body);
                    }
                }
                ex.close();
            });
            fileServer.start();
        }
        return "http://127.0.0.1:" + fileServer.getAddress().getPort();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
