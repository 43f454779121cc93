package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the cloud platform (a server that commands other machines, not rebuilt here): one small
 * HTTP server on 127.0.0.1 that keeps in memory what it is sent and answers the endpoints the app calls,
 * in the cloud's envelope {"code":200,"msg":"success","data":...}; a failure is {"code":N,"msg":"..."}.
 * The app reaches it through ServerConfig.baseUrl, set from the setting "cloud.baseUrl" (see start).
 *
 * HOW TO ADD ENDPOINTS (one class per area, e.g. DeviceEndpoints, SceneEndpoints, in this folder):
 * <pre>
 * final class DeviceEndpoints implements CloudStandIn.Endpoints {
 *     public void register(CloudStandIn cloud) {
 *         cloud.route("GET", "/v2/binding/enduserapi/deviceInfo", req -> {
 *             String uid = req.user();                       // the token's user; 5032/5106 when expired/unknown
 *             JsonObject d = cloud.table("devices").get(req.param("pk") + "/" + req.param("dk"));
 *             if (d == null) throw new CloudError(5030, "device not found");
 *             return d;                                      // any object Gson writes, or null
 *         });
 *     }
 * }
 * </pre>
 * then add {@code new DeviceEndpoints()} to ENDPOINTS below, the single list. Paths are the full paths
 * of the URLs the code builds (ServerConfig puts service S at baseUrl + "/v2/S"); a segment "{name}"
 * matches any one segment, read with req.pathParam("name"). req.param reads the query, then the JSON
 * body; req.body() is the whole JSON body. cloud.table(name) is an in-memory table (id -> JsonObject);
 * cloud.sendMessage(to, text) stands for an SMS or e-mail (printed, and kept in cloud.outbox).
 * What the platform's operator configures (app metadata, licence, help documents, product categories) is the
 * data file operator.json beside this class (on the class path), read with cloud.operator(name).
 */
public final class CloudStandIn {

    /** One area's endpoints. */
    public interface Endpoints {
        void register(CloudStandIn cloud);
    }

    /** Answers one request with the envelope's data, or throws CloudError. */
    public interface Handler {
        Object handle(Req req) throws CloudError;
    }

    /** A failure answered as {"code":code,"msg":msg}. */
    public static final class CloudError extends Exception {
        public final int code;

        public CloudError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The single list of the areas' endpoints. */
    private static List<Endpoints> endpoints() {
        return Arrays.asList(
                new AccountEndpoints(),
                new DeviceEndpoints(),
                new FamilyEndpoints(),
                new GroupEndpoints(),
                new MeEndpoints(),
                new PanelEndpoints(),
                new PairingEndpoints(),
                new SceneEndpoints(),
                new ChannelEndpoints(),
                new SdkEndpoints(),
                new OtaEndpoints());
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    /** The user's access and refresh tokens live this long (a test may shorten them). */
    public volatile long accessTtlMillis = 2 * 3600_000L;
    public volatile long refreshTtlMillis = 30 * 24 * 3600_000L;
    /** SMS and e-mails sent: {"to":..., "text":...}, oldest first. */
    public final List<JsonObject> outbox = new CopyOnWriteArrayList<>();
    /** Files served raw under their path (such as an OTA image a plan points at). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, JsonObject>> tables = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> ended = new ConcurrentHashMap<>();
    private final JsonObject operator;

    private CloudStandIn(HttpServer server) throws IOException {
        try (InputStream in = CloudStandIn.class.getResourceAsStream("operator.json")) {
            operator = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        this.server = server;
        this.executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "cloud-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        for (Endpoints e : endpoints()) e.register(this);
    }

    /**
     * Starts on 127.0.0.1:port (0 = a free port) and sets the setting "cloud.baseUrl" to it, and the
     * settings "cloud.userDomain" and "cloud.userDomainSecret" (a new secret each start).
     */
    public static CloudStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CloudStandIn cloud = new CloudStandIn(server);
        server.start();
        System.setProperty("cloud.baseUrl", cloud.baseUrl());
        // the user domain that the app's users belong to, and its secret, as the cloud gives them to an app
        System.setProperty("cloud.userDomain", "standin");
        System.setProperty("cloud.userDomainSecret", UUID.randomUUID().toString());
        return cloud;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** A part of the operator's data (operator.json). */
    public JsonElement operator(String name) {
        return operator.get(name);
    }

    /** The in-memory table of that name (id -> record), made on first use. */
    public Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    /** Stands for an SMS or e-mail to [to]. */
    public void sendMessage(String to, String text) {
        JsonObject m = new JsonObject();
        m.addProperty("to", to);
        m.addProperty("text", text);
        outbox.add(m);
        System.out.println("[cloud stand-in] message to " + to + ": " + text);
    }

    /** The text of the last message sent to [to], or null. */
    public String lastMessageTo(String to) {
        List<JsonObject> list = new ArrayList<>(outbox);
        Collections.reverse(list);
        for (JsonObject m : list) if (m.get("to").getAsString().equals(to)) return m.get("text").getAsString();
        return null;
    }

    /** New access and refresh tokens for the user: {"accessToken","refreshToken","uid"}. */
    public JsonObject issueTokens(String uid) {
        long now = System.currentTimeMillis();
        String access = "at-" + UUID.randomUUID();
        String refresh = "rt-" + UUID.randomUUID();
        sessions.put(access, new Session(uid, now + accessTtlMillis, false));
        sessions.put(refresh, new Session(uid, now + refreshTtlMillis, true));
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", access);
        o.addProperty("refreshToken", refresh);
        o.addProperty("uid", uid);
        return o;
    }

    /** The user of a refresh token, which is used up; 5106 when unknown or expired. */
    public String takeRefreshToken(String token) throws CloudError {
        Session s = token == null ? null : sessions.remove(token);
        if (s == null || !s.refresh || s.expiresAt <= System.currentTimeMillis()) {
            throw new CloudError(5106, "login expired, please log in again");
        }
        return s.uid;
    }

    /** Ends every session of the user: its tokens are then answered with 10086 (forced log-out). */
    public void endSessions(String uid) {
        sessions.entrySet().removeIf(e -> {
            if (!e.getValue().uid.equals(uid)) return false;
            ended.put(e.getKey(), uid);
            return true;
        });
    }

    private String userOf(String token) throws CloudError {
        if (token != null && ended.containsKey(token)) throw new CloudError(10086, "logged out by the cloud");
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.refresh) throw new CloudError(5106, "not logged in");
        if (s.expiresAt <= System.currentTimeMillis()) {
            System.out.println("[cloud stand-in] access token expired (5032)");
            throw new CloudError(5032, "token expired");
        }
        return s.uid;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] file = files.get(ex.getRequestURI().getRawPath());
        if (file != null) {
            ex.sendResponseHeaders(200, file.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(file);
            }
            return;
        }
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            String path = ex.getRequestURI().getRawPath();
            Req req = null;
            Route found = null;
            for (Route r : routes) {
                Map<String, String> vars = r.match(ex.getRequestMethod(), path);
                if (vars != null) {
                    found = r;
                    req = new Req(this, ex, vars);
                    break;
                }
            }
            if (found == null) {
                status = 404;
                System.err.println("[cloud stand-in] no endpoint " + ex.getRequestMethod() + " " + path);
                throw new CloudError(404, "no endpoint " + ex.getRequestMethod() + " " + path);
            }
            Object data = found.handler.handle(req);
            reply.addProperty("code", 200);
            reply.addProperty("msg", "success");
            reply.add("data", data == null ? JsonNull.INSTANCE : GSON.toJsonTree(data));
        } catch (CloudError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One request as a handler sees it. */
    public static final class Req {
        private final CloudStandIn cloud;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        private final Map<String, String> pathParams;
        private final JsonElement body;
        private final String authorization;

        Req(CloudStandIn cloud, HttpExchange ex, Map<String, String> pathParams) throws IOException {
            this.cloud = cloud;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            this.pathParams = pathParams;
            this.authorization = ex.getRequestHeaders().getFirst("Authorization");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int i = pair.indexOf('=');
                    String k = i < 0 ? pair : pair.substring(0, i);
                    String v = i < 0 ? "" : pair.substring(i + 1);
                    query.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String text;
            try (InputStream in = ex.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
            this.body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }

        /** The whole JSON body ({} when there is none). */
        public JsonElement body() {
            return body;
        }

        /** A query parameter, else a field of the JSON body, as text; null when absent. */
        public String param(String name) {
            if (query.containsKey(name)) return query.get(name);
            if (body.isJsonObject()) {
                JsonElement e = body.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        /** Like param, but a missing or empty value is answered with code 4000. */
        public String required(String name) throws CloudError {
            String v = param(name);
            if (v == null || v.isEmpty()) throw new CloudError(4000, name + " is required");
            return v;
        }

        public String pathParam(String name) {
            return pathParams.get(name);
        }

        /** The user whose access token the request carries. */
        public String user() throws CloudError {
            return cloud.userOf(authorization);
        }
    }

    private static final class Session {
        final String uid;
        final long expiresAt;
        final boolean refresh;

        Session(String uid, long expiresAt, boolean refresh) {
            this.uid = uid;
            this.expiresAt = expiresAt;
            this.refresh = refresh;
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = path.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String m, String path) {
            if (!method.equalsIgnoreCase(m)) return null;
            String[] parts = path.split("/");
            if (parts.length != segments.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), parts[i]);
                } else if (!s.equals(parts[i])) {
                    return null;
                }
            }
            return vars;
        }
    }
}
