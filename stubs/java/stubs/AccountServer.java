/*
 * Runs a loopback HTTP server whose handler merges the query string and then the body, URL-encoded
 * or multipart, into one parameter map, where later duplicates overwrite earlier ones. It answers
 * every request with status 200 and JSON built from that map. A failure while parsing or answering
 * is only printed, and the exchange is closed either way.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the account server, which is not rebuilt here: a small HTTP server on this machine
 * that answers each API path with JSON made from the request's own parameters (a file part as its
 * size), and the path. Sign-up and sign-in answers add a user id and token made from the account
 * name; list paths add their list under its key, from the ids asked for or from cursor and count.
 * No accounts, no stored state.
 */
public class AccountServer implements HttpHandler {

    public static HttpServer start(int port, AccountServer handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", handler);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = new LinkedHashMap<String, String>();
            form(exchange.getRequestURI().getRawQuery(), params);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (type.startsWith("multipart/form-data")) parts(body, type.substring(type.indexOf("boundary=") + 9), params);
            else form(new String(body, "UTF-8"), params);
            byte[] answer = answer(exchange.getRequestURI().getPath().substring(1), params).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    protected JSONObject answer(String path, Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject(params).put("path", path);
        if ((path.contains("/register") || path.contains("/login_by_")) && !path.endsWith("_query")) {
            String name = first(params, "email", "phone_number", "username", "login_user_id", "platform_login_code");
            String id = String.valueOf(name.hashCode() & 0x7fffffff);
            answer.put("user_id", id).put("user_token", "token-" + id);
        }
        String list = path.endsWith("liker/list") ? "likers" : path.endsWith("topicfavorite/list") ? "topics"
                : path.contains("/list/follow") || path.endsWith("/by_ids") ? "users" : null;
        if (list != null) {
            String key = list.equals("topics") ? "topic_id" : "user_id";
            JSONArray items = new JSONArray();
            if (params.containsKey("ids")) {
                for (String id : params.get("ids").split(",")) if (!id.isEmpty()) items.put(new JSONObject().put(key, id));
            } else {
                int cursor = Integer.parseInt(params.get("cursor"));
                for (int n = 0; n < Integer.parseInt(params.get("count")); n++) items.put(new JSONObject().put(key, String.valueOf(cursor + n)));
            }
            answer.put(list, items);
        }
        return answer;
    }

    private static String first(Map<String, String> params, String... names) {
        for (String name : names) if (params.get(name) != null) return params.get(name);
        return "";
    }

    private static void form(String text, Map<String, String> params) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parts(byte[] body, String boundary, Map<String, String> params) throws Exception {
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - 2);
            int name = headers.indexOf("name=\"") + 6;
            params.put(headers.substring(name, headers.indexOf('"', name)),
                    headers.contains("filename=") ? value.length() + " bytes" : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
        }
    }
}
