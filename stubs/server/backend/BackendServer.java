package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend API, which can't be had: a small HTTP server on 127.0.0.1 with an
 * in-memory store seeded from stubs/server/data.json, one route per path the app calls. Each route
 * does its endpoint's work on the store. Tests and the start command run it in-process; it sets the
 * {@code api.base.url} property that the app reads its base URL from.
 */
public final class BackendServer {

    /** One endpoint: gets the store and the request, answers with JSON, or null for nothing there (HTTP 404). */
    public interface Route {
        JsonElement handle(JsonObject store, Call call);
    }

    /** A request: method, query and form/JSON body parameters together. */
    public static final class Call {
        public final String method;
        public final Map<String, String> params;
        public final String body;

        Call(String method, Map<String, String> params, String body) {
            this.method = method;
            this.params = params;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private static BackendServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private JsonObject store;

    private BackendServer() throws IOException {
        reset();
        UserRoutes.register(this);
        GuestRoutes.register(this);
        MaintenanceRoutes.register(this);
        BannerRoutes.register(this);
        LinkRoutes.register(this);
        ResidentRoutes.register(this);
        DrawerRoutes.register(this);
        NoticeRoutes.register(this);
        HomeRoutes.register(this);
        BrandingRoutes.register(this);
        WhatsAppRoutes.register(this);
        ForumRoutes.register(this);
        ReviewRoutes.register(this);
        HouseholdRoutes.register(this);
        CourierRoutes.register(this);
        FacilityRoutes.register(this);
        VisitorRoutes.register(this);
        AdminRoutes.register(this);
        PushRoutes.register(this);
        IssueAreaRoutes.register(this);
        PromotionRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server once per class loader and points the app at it. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.base.url", running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the seed data, dropping every change. */
    public synchronized void reset() throws IOException {
        store = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
    }

    public synchronized JsonObject store() {
        return store;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
        Route route = routes.get(path);
        if (route == null) {
            // A route registered as "/some/path/*" takes the last path segment as the param "*".
            int slash = path.lastIndexOf('/');
            route = routes.get(path.substring(0, slash + 1) + "*");
            params.put("*", path.substring(slash + 1));
        }
        int status;
        String answer;
        JsonElement result = null;
        if (route != null) {
            synchronized (this) {
                result = route.handle(store, new Call(exchange.getRequestMethod(), params, body));
            }
        }
        if (result == null) {
            // No route, or a route that holds nothing at that path (a file host's unknown file).
            status = 404;
            answer = "{\"sts\":0,\"msg\":\"nothing at " + path + "\"}";
        } else {
            status = 200;
            answer = new Gson().toJson(result);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A JSON answer {"sts":1,"data":data}, or {"sts":0,"msg":message} when data is null. */
    public static JsonObject answer(JsonElement data, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("sts", data == null ? 0 : 1);
        if (data != null) out.add("data", data);
        if (message != null) out.addProperty("msg", message);
        return out;
    }
}
