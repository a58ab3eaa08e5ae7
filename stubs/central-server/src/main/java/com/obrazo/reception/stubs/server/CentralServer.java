/*
 * Stands in for the central server and the admin server that the app and its SDK talk to (neither
 * can be reached here): a small HTTP server on 127.0.0.1, JDK com.sun.net.httpserver + Gson, that
 * serves every endpoint of survey/server-api.md from in-memory state loaded from a seed JSON file.
 * Logins issue tokens that later calls must carry; alarm actions change the alarms and show in
 * later answers.
 *
 * Start: `java -cp ... com.obrazo.reception.stubs.server.CentralServer <port> <seed.json>`, or in a
 * test `CentralServer.start(0, seed)` (0 = any free port), `port()`, `stop()`.
 *
 * Notes:
 * - Central and admin endpoints share the port (the admin server has only /api/supportdetails, no
 *   clash): server_uri and admin_server_uri are both http://127.0.0.1:<port>/ . Repeated slashes in
 *   paths are collapsed, so a base with or without a trailing slash works.
 * - Error-report upload (the app's ObrazoErrorReportApiService): POST /api/errorreport, multipart
 *   (parts "metainfo" and "appfiles"); app id, version and user name are read from query or form
 *   parameters (appid/app, version, username). It answers the
 *   XML <result><success>true</success><link>...</link></result>; the link (GET /errorreports/{id})
 *   shows what was stored.
 * - Token answers leave out ".expires"/".issued": the SDK's FullDateSerializer pattern is blank in
 *   the tree, so any value there would fail to decode.
 * - Absolute URLs the app is given (camera address, beacon upload URL, settings containing
 *   "{base}") are built from the request's Host header and served here too: /camera/{id}/image,
 *   PUT /upload/beacons/{id}, GET /beacons/settings, GET /extlogin (external-login page).
 * - Error formats: legacy-only endpoints answer {data,errors:["CODE"]}; token/cognito/checklogin
 *   and every 401 answer {error,error_description}; the rest {data,errors:[{name,description}]}.
 */
package com.obrazo.reception.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CentralServer {

    enum Auth { NONE, PRE2FA, RESET, FULL }

    /** A = {data, errors:[String]}, B = {error, error_description}, C = {data, errors:[{name, description}]}. */
    enum Style { A, B, C }

    interface Handler {
        void handle(Call c) throws Exception;
    }

    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError notFound(String what) {
        return new ApiError(404, "ERROR_ALARMNOTFOUND".equals(what) ? what : "ERROR_NOTFOUND", what);
    }

    static ApiError notAllowed(String why) {
        return new ApiError(403, "ERROR_NOTALLOWED", why);
    }

    static ApiError badParameters(String why) {
        return new ApiError(400, "ERROR_BADPARAMETERS", why);
    }

    private record Route(String method, String[] parts, Auth auth, Style style, Handler handler) {
        Map<String, String> match(String[] path) {
            if (path.length != parts.length) return null;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), path[i]);
                else if (!parts[i].equalsIgnoreCase(path[i])) return null;
            }
            return vars;
        }
    }

    /** One request: its parameters (query and form, names case-insensitive), body and caller. */
    static final class Call {
        final HttpExchange ex;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> vars;
        final byte[] body;
        State.Respondent me;
        State.Session session;
        boolean sent;

        Call(HttpExchange ex, Map<String, String> vars) throws IOException {
            this.ex = ex;
            this.vars = vars;
            this.body = ex.getRequestBody().readAllBytes();
            String target = ex.getRequestURI().toString();
            parseForm(target.contains("?") ? target.substring(target.indexOf('?') + 1).replaceAll("#.*", "") : null);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) parseForm(text());
        }

        private void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        String param(String name) {
            return params.get(name.toLowerCase());
        }

        String var(String name) {
            return vars.get(name);
        }

        long longVar(String name) {
            try {
                return Long.parseLong(vars.get(name));
            } catch (NumberFormatException e) {
                throw badParameters(name + " must be a number");
            }
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A body sent as a JSON string literal ("...") unwrapped; any other body as is. */
        String bodyString() {
            String t = text().trim();
            if (t.startsWith("\"")) {
                try {
                    return JsonParser.parseString(t).getAsString();
                } catch (RuntimeException ignored) {
                    // not a JSON string after all
                }
            }
            return t;
        }

        JsonElement json() {
            try {
                return JsonParser.parseString(text());
            } catch (RuntimeException e) {
                throw badParameters("body is not JSON");
            }
        }

        JsonObject jsonObject() {
            JsonElement e = json();
            if (!e.isJsonObject()) throw badParameters("body must be a JSON object");
            return e.getAsJsonObject();
        }

        /** This server's base URL as the client reached it. */
        String base() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        void header(String name, String value) {
            ex.getResponseHeaders().add(name, value);
        }

        void send(int status, String contentType, byte[] data) throws IOException {
            sent = true;
            if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            if (data.length > 0) ex.getResponseBody().write(data);
        }

        void json(int status, JsonElement e) throws IOException {
            send(status, "application/json; charset=utf-8", State.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }

        void json(JsonElement e) throws IOException {
            json(200, e);
        }

        /** The usual envelope {data, errors:[]}. */
        void ok(Object data) throws IOException {
            json(State.o("data", data, "errors", new com.google.gson.JsonArray()));
        }

        void xml(String xml) throws IOException {
            send(200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    final State state;
    private final List<Route> routes = new ArrayList<>();

    private CentralServer(int port, Path seed) throws IOException {
        state = new State(seed);
        AccountRoutes.register(this);
        AlarmRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
    }

    public static CentralServer start(int port, Path seed) throws IOException {
        return new CentralServer(port, seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: CentralServer <port> <seed.json>");
            System.exit(2);
        }
        CentralServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Central/admin stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }

    void route(String method, String path, Auth auth, Style style, Handler handler) {
        routes.add(new Route(method, path.substring(1).split("/"), auth, style, handler));
    }

    private void dispatch(HttpExchange ex) {
        Style style = Style.C;
        Call call = null;
        try {
            // The raw target, not URI.getRawPath(): "//api/x" (a base URL with a trailing slash) would parse as authority "api".
            String path = ex.getRequestURI().getScheme() != null ? ex.getRequestURI().getRawPath() : ex.getRequestURI().toString();
            path = path.replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            if (path.endsWith("/") && path.length() > 1) path = path.substring(0, path.length() - 1);
            String[] parts = path.substring(1).split("/");
            for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            Route found = null;
            Map<String, String> vars = null;
            boolean pathKnown = false;
            for (Route r : routes) {
                Map<String, String> v = r.match(parts);
                if (v == null) continue;
                pathKnown = true;
                if (r.method.equalsIgnoreCase(ex.getRequestMethod())) {
                    found = r;
                    vars = v;
                    break;
                }
            }
            call = new Call(ex, vars == null ? Map.of() : vars);
            if (found == null) {
                throw pathKnown ? new ApiError(405, "ERROR_METHODNOTALLOWED", ex.getRequestMethod() + " not served on " + path)
                        : new ApiError(404, "ERROR_NOTFOUND", "no endpoint " + path);
            }
            style = found.style;
            synchronized (state) {
                authorize(call, found.auth);
                try {
                    found.handler.handle(call);
                } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException | ClassCastException e) {
                    throw badParameters("malformed request: " + e.getMessage()); // a Gson getAs... or parse on bad input
                }
            }
            if (!call.sent) call.send(204, null, new byte[0]);
        } catch (ApiError e) {
            try {
                if (call != null && !call.sent) writeError(call, e.status == 401 ? Style.B : style, e);
            } catch (IOException ignored) {
                // client went away
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (call != null && !call.sent) writeError(call, style, new ApiError(500, "ERROR", String.valueOf(e)));
            } catch (IOException ignored) {
                // client went away
            }
        } finally {
            ex.close();
        }
    }

    private static void writeError(Call c, Style style, ApiError e) throws IOException {
        JsonElement body = switch (style) {
            case A -> State.o("data", null, "errors", State.list(List.of(new JsonPrimitive(e.code))));
            case B -> State.o("error", e.code, "error_description", e.getMessage());
            case C -> State.o("data", null, "errors", State.list(List.of(State.o("name", e.code, "description", e.getMessage()))));
        };
        c.json(e.status, body);
    }

    /** Accepts "Authorization: <type> <token>" with a live token of a scope that the route allows. */
    private void authorize(Call c, Auth auth) {
        if (auth == Auth.NONE) return;
        String h = c.ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || h.isBlank()) throw new ApiError(401, "invalid_token", "TokenNotFound");
        String token = h.trim().substring(h.trim().lastIndexOf(' ') + 1);
        State.Session s = state.tokens.get(token);
        if (s == null) throw new ApiError(401, "invalid_token", "TokenNotFound");
        if (s.expires.isBefore(Instant.now())) throw new ApiError(401, "invalid_token", "TokenExpired");
        if (s.scope == State.Scope.FULL && s.gen != s.r.loginGen) throw new ApiError(401, "invalid_token", "NotLastLogin");
        boolean allowed = switch (auth) {
            case PRE2FA -> s.scope == State.Scope.PRE2FA;
            case RESET -> s.scope == State.Scope.RESET || s.scope == State.Scope.FULL;
            default -> s.scope == State.Scope.FULL;
        };
        if (!allowed) throw notAllowed(s.scope == State.Scope.PRE2FA ? "TwoFactorRequired" : "PasswordResetRequired");
        c.me = s.r;
        c.session = s;
    }
}
