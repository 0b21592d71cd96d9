package directoryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the event directory server, which no registry serves: a small HTTP server on this
 * machine over a data file of events (stubs/events.json). Each data center has its own root,
 * "/us/" and "/eu/":
 * - GET v3/events?page=N&query=Q: a page of events and has_more. A query matches event names,
 *   and any event by its exact short code; hidden events are matched only by their short code.
 * - POST v3/events/OID/access with {"short_code"}: the event's secret, or 403 for a wrong code.
 * - GET v3/events/OID/directory_info?event_secret=S: the event and its content; 403 for a
 *   locked event without its secret.
 */
public class DirectoryServer {
    private static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final JSONArray events;

    public DirectoryServer(int port, Path data) throws IOException, JSONException {
        events = new JSONArray(new String(Files.readAllBytes(data), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // "/us/v3/events/OID/access" splits into "", "us", "v3", "events", "OID", "access".
        String[] path = exchange.getRequestURI().getPath().split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String root = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path[1] + "/v3/events/";
        int status = 200;
        JSONObject body = new JSONObject();
        try {
            JSONObject event = path.length == 6 ? find(path[1], path[4]) : null;
            if (path.length == 4) {
                body = list(path[1], query, root);
            } else if (event == null) {
                status = 404;
            } else if ("access".equals(path[5])) {
                String code = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .optString("short_code");
                if (code.equals(event.optString("short_code"))) {
                    body.put("event_secret", event.optString("secret"));
                } else {
                    status = 403;
                }
            } else if ("locked".equals(event.optString("type"))
                    && !event.optString("secret").equals(query.get("event_secret"))) {
                status = 403;
            } else {
                JSONObject info = new JSONObject();
                for (String key : new String[]{"oid", "name", "type", "time_zone", "features"}) {
                    info.put(key, event.opt(key));
                }
                body.put("event", info).put("content", event.optJSONObject("content") == null
                        ? new JSONObject() : event.getJSONObject("content"));
            }
            if (status != 200) {
                body.put("error", "status " + status);
            }
        } catch (JSONException e) {
            status = 400;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject list(String dataCenter, Map<String, String> query, String root) throws JSONException {
        String text = query.getOrDefault("query", "");
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray matches = new JSONArray();
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            boolean byCode = !text.isEmpty() && text.equals(event.optString("short_code"));
            boolean byName = !"hidden".equals(event.optString("type"))
                    && event.getString("name").toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT));
            if (dataCenter.equals(event.getString("data_center")) && (byCode || byName)) {
                matches.put(new JSONObject().put("oid", event.getString("oid")).put("name", event.getString("name"))
                        .put("type", event.getString("type"))
                        .put("directory_info_url", root + event.getString("oid") + "/directory_info"));
            }
        }
        JSONArray pageEvents = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, matches.length()); i++) {
            pageEvents.put(matches.get(i));
        }
        return new JSONObject().put("events", pageEvents).put("has_more", page * PAGE_SIZE < matches.length());
    }

    private JSONObject find(String dataCenter, String oid) throws JSONException {
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            if (oid.equals(event.getString("oid")) && dataCenter.equals(event.getString("data_center"))) {
                return event;
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
