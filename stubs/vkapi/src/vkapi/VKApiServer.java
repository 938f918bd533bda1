/*
 * Stand-in for VK's API server (api.vk.com), which can't be had here. An HTTPS server on this
 * machine answers the API methods that the app and the VK SDK call, computing each answer from
 * the request and from the users, friends, audios and lyrics in stubs/vkapi/data.json. The build
 * points api.vk.com at this machine through a hosts file and trusts this server's certificate
 * (build/vkapi-certificates.sh and surefire's argLine in pom.xml).
 */
package vkapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VKApiServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static VKApiServer running;

    private final JSONObject data;
    /** The wall posts received, in order; a post's id is its place in this list plus one. */
    public final List<JSONObject> posts = new ArrayList<>();

    private VKApiServer(JSONObject data) {
        this.data = data;
    }

    /**
     * Starts the server on port 443 of this machine once, with the key store and data file
     * named by the system properties vkapi.keystore and vkapi.data.
     */
    public static synchronized VKApiServer start() throws Exception {
        if (running != null) return running;
        VKApiServer api = new VKApiServer(new JSONObject(
                new String(Files.readAllBytes(Paths.get(System.getProperty("vkapi.data"))), StandardCharsets.UTF_8)));
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (FileInputStream in = new FileInputStream(System.getProperty("vkapi.keystore"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "vkapi-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/method/", api::handle);
        server.start();
        running = api;
        return api;
    }

    /** A user of the data file, with the token that signs in as that user. */
    public JSONObject user(int id) throws JSONException {
        for (int i = 0; i < data.getJSONArray("users").length(); i++) {
            JSONObject user = data.getJSONArray("users").getJSONObject(i);
            if (user.getInt("id") == id) return user;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring("/method/".length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer;
        try {
            try {
                answer = new JSONObject().put("response", answer(method, params));
            } catch (ApiError error) {
                JSONArray requestParams = new JSONArray().put(new JSONObject().put("key", "method").put("value", method));
                answer = new JSONObject().put("error", new JSONObject().put("error_code", error.code)
                        .put("error_msg", error.getMessage()).put("request_params", requestParams));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String method, Map<String, String> params) throws ApiError, JSONException {
        JSONObject me = null;
        for (int i = 0; i < data.getJSONArray("users").length(); i++) {
            JSONObject user = data.getJSONArray("users").getJSONObject(i);
            if (user.getString("token").equals(params.get("access_token"))) me = user;
        }
        if (me == null) throw new ApiError(5, "User authorization failed: invalid access_token");
        // The v parameter, which VK requires, is never read here, and neither are count or offset,
        // so every list comes back whole.
        switch (method) {
            case "users.get": {
                JSONArray users = new JSONArray();
                String ids = params.containsKey("user_ids") ? params.get("user_ids") : me.getString("id");
                // Only numeric ids are found here, while VK's users.get also takes short names;
                // anything else fails with error 113.
                for (String id : ids.split(",")) users.put(person(findUser(id.trim())));
                return users;
            }
            case "friends.get": {
                JSONArray friends = new JSONArray();
                JSONArray ids = findUser(params.getOrDefault("user_id", me.getString("id"))).getJSONArray("friends");
                for (int i = 0; i < ids.length(); i++) {
                    // Unlike VK's friends.get, the fields value itself is ignored: its presence
                    // alone switches from bare ids to the same four person fields.
                    friends.put(params.containsKey("fields") ? person(user(ids.getInt(i))) : ids.get(i));
                }
                return list(friends);
            }
            case "audio.get": {
                String owner = params.getOrDefault("owner_id", params.getOrDefault("user_id", me.getString("id")));
                return list(audios(findUser(owner).getJSONArray("audios")));
            }
            case "audio.getRecommendations":
                return list(audios(findUser(params.getOrDefault("user_id", me.getString("id"))).getJSONArray("recommendations")));
            case "audio.getPopular":
                return audios(data.getJSONArray("popular"));
            case "audio.getLyrics": {
                String id = required(params, "lyrics_id");
                if (!data.getJSONObject("lyrics").has(id)) throw new ApiError(100, "Invalid lyrics_id");
                return new JSONObject().put("lyrics_id", Integer.parseInt(id)).put("text", data.getJSONObject("lyrics").getString(id));
            }
            case "wall.post": {
                JSONObject post = new JSONObject().put("owner_id", params.getOrDefault("owner_id", me.getString("id")))
                        .put("from_id", me.getInt("id")).put("message", params.getOrDefault("message", ""))
                        .put("attachments", params.getOrDefault("attachments", ""));
                if (post.getString("message").isEmpty() && post.getString("attachments").isEmpty()) {
                    throw new ApiError(100, "One of the parameters specified was missing or invalid: message or attachments should be present");
                }
                synchronized (posts) {
                    posts.add(post);
                    // Post ids here count posts across all walls from 1, whereas VK numbers posts
                    // separately on each wall.
                    return new JSONObject().put("post_id", posts.size());
                }
            }
            default:
                throw new ApiError(3, "Unknown method passed");
        }
    }

    private JSONObject findUser(String id) throws ApiError, JSONException {
        JSONObject user;
        try {
            user = user(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            user = null;
        }
        if (user == null) throw new ApiError(113, "Invalid user id");
        return user;
    }

    private static JSONObject person(JSONObject user) throws JSONException {
        // The nickname is always included, while VK's users.get adds it only when fields asks for
        // it.
        return new JSONObject().put("id", user.getInt("id")).put("first_name", user.getString("first_name"))
                .put("last_name", user.getString("last_name")).put("nickname", user.getString("nickname"));
    }

    private JSONArray audios(JSONArray ids) throws JSONException {
        JSONArray audios = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            for (int j = 0; j < data.getJSONArray("audios").length(); j++) {
                JSONObject audio = data.getJSONArray("audios").getJSONObject(j);
                if (audio.getInt("id") != ids.getInt(i)) continue;
                audios.put(new JSONObject(audio.toString()).put("url",
                        "https://api.vk.com/audio/" + audio.getInt("owner_id") + "_" + audio.getInt("id") + ".mp3"));
            }
        }
        return audios;
    }

    private static JSONObject list(JSONArray items) throws JSONException {
        return new JSONObject().put("count", items.length()).put("items", items);
    }

    private static String required(Map<String, String> params, String name) throws ApiError {
        if (!params.containsKey(name) || params.get(name).isEmpty()) {
            throw new ApiError(100, "One of the parameters specified was missing or invalid: " + name + " is undefined");
        }
        return params.get(name);
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
