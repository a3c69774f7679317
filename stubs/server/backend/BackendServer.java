/*
 * Stand-in for the app's backend (sign-in service, rewards and ad network, settings, playlists),
 * which cannot be reached here: one small HTTPS server on 127.0.0.1:443 with in-memory state and
 * the data files of stubs/data. Every host the app names resolves to it through stubs/hosts.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.spec.KeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    private static BackendServer instance;

    private final Gson gson = new Gson();
    private final JsonArray publishers;
    private final JsonObject playlists;
    private JsonObject settings;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Set<String> issuedTokens = new HashSet<>();
    private final java.util.List<String> calls = new java.util.ArrayList<>();
    private int failWith;
    private int credited;
    private int clicks;
    private int tokens;
    final SSLContext sslContext;

    static final class User {
        String id;
        String password;
        String defaultPub;
        final Map<String, String> linked = new LinkedHashMap<>();
    }

    private BackendServer() throws Exception {
        publishers = JsonParser.parseString(read("publishers.json")).getAsJsonArray();
        playlists = JsonParser.parseString(read("playlists.json")).getAsJsonObject();
        reset();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("backend.storepass").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(keyManagers.getKeyManagers(), null, null);
    }

    /** Starts the server once per JVM and returns it. */
    public static synchronized BackendServer start() throws Exception {
        if (instance == null) {
            BackendServer server = new BackendServer();
            HttpsServer https = HttpsServer.create();
            try {
                https.bind(new InetSocketAddress("127.0.0.1", 443), 50);
            } catch (BindException inUse) {
                throw new IllegalStateException("port 443 is taken: is another backend stand-in running?", inUse);
            }
            https.setHttpsConfigurator(new HttpsConfigurator(server.sslContext));
            https.createContext("/", server::handle);
            https.setExecutor(Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            https.start();
            instance = server;
        }
        return instance;
    }

    /** Forgets every user, token and setting change, and makes the JW player the active one. */
    public synchronized void reset() throws IOException {
        users.clear();
        usersById.clear();
        issuedTokens.clear();
        calls.clear();
        failWith = 0;
        credited = 0;
        clicks = 0;
        tokens = 0;
        settings = JsonParser.parseString(read("settings.json")).getAsJsonObject();
    }

    /** The settings the server hands out; a caller may change them, e.g. the player or its timers. */
    public JsonObject settings() {
        return settings.getAsJsonObject("android_setting_info");
    }

    /** The calls received so far, as "path method" (the method only for user.php). */
    public synchronized java.util.List<String> calls() {
        return new java.util.ArrayList<>(calls);
    }

    /** Answers every call with this HTTP status (e.g. 503) until set back to 0. */
    public synchronized void failWith(int status) {
        failWith = status;
    }

    /** Leads credited so far. */
    public synchronized int credited() {
        return credited;
    }

    /** The tokens issued so far expire: a lead for one of them is no longer credited. */
    public synchronized void expireTokens() {
        issuedTokens.clear();
    }

    /** Makes "jw" or "brid" the active video player. */
    public synchronized void usePlayer(String player) {
        JsonObject videoPlayer = settings().getAsJsonObject("video_player");
        videoPlayer.getAsJsonObject("jw_player_info").addProperty("is_active", "jw".equals(player) ? 1 : 0);
        videoPlayer.getAsJsonObject("brid_player_info").addProperty("is_active", "brid".equals(player) ? 1 : 0);
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("backend.data"), name)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            Object reply;
            int status;
            synchronized (this) {
                calls.add(path + (form.containsKey("method") ? " " + form.get("method") : ""));
                status = failWith;
                reply = status == 0 ? route(exchange, path, form) : null;
            }
            if (status != 0) {
                send(exchange, status, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) reply);
            } else {
                String text = reply instanceof String ? (String) reply : gson.toJson((JsonElement) reply);
                send(exchange, 200, reply instanceof String ? "text/plain" : "application/json", text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception error) {
            send(exchange, 500, "text/plain", String.valueOf(error).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange exchange, String path, Map<String, String> form) throws Exception {
        if (path.equals("/api/user.php")) {
            return user(exchange, form);
        } else if (path.equals("/v1/settings.json")) {
            return settings;
        } else if (path.equals("/api/publishers.php")) {
            return publisherList(usersById.get(form.get("user_id")));
        } else if (path.equals("/api/update_publisher.php")) {
            User user = usersById.get(form.get("user_id"));
            if (user == null || !user.linked.containsKey(form.get("pubId"))) {
                return status("error", "This account is not linked");
            }
            user.defaultPub = form.get("pubId");
            return status("success", "Default publisher updated");
        } else if (path.equals("/api/link_account.php")) {
            return link(usersById.get(form.get("UserId")), publisher(form.get("publsherPlatform")), form.get("pubUserName"));
        } else if (path.startsWith("/adwall/api/publisher/")) {
            return points(path.split("/"));
        } else if (path.equals("/api/feedback.php")) {
            return isEmpty(form.get("message")) ? "error" : "success";
        } else if (path.equals("/click.php")) {
            return click(form);
        } else if (path.equals("/token.php")) {
            String token = "token-" + (++tokens) + "-" + Long.toHexString(System.nanoTime());
            issuedTokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("token", token);
            reply.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            return reply;
        } else if (path.equals("/lead.php")) {
            String token = exchange.getRequestHeaders().getFirst("token");
            for (String issued : issuedTokens) {
                if (encrypt(issued).equals(token)) {
                    issuedTokens.remove(issued);
                    credited++;
                    return "1";
                }
            }
            return "0";
        } else if (path.startsWith("/jw/")) {
            return jwPlaylist(path.substring(4).replace(".json", ""));
        } else if (path.startsWith("/brid/")) {
            String[] parts = path.replace(".json", "").split("/");
            return bridPlaylist(parts[2], Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
        } else if (path.startsWith("/thumbs/")) {
            return thumbnail(path);
        }
        return null;
    }

    private JsonObject user(HttpExchange exchange, Map<String, String> form) {
        String method = form.get("method");
        String email = form.get("txtUserEmail");
        User user = users.get(email);
        if ("checkProxy".equals(method)) {
            JsonObject data = new JsonObject();
            data.addProperty("status", exchange.getRequestHeaders().containsKey("Via")
                    || exchange.getRequestHeaders().containsKey("X-Forwarded-For"));
            JsonObject reply = new JsonObject();
            reply.addProperty("s_status", "success");
            reply.add("data", data);
            return reply;
        } else if ("signup".equals(method)) {
            if (isEmpty(email) || isEmpty(form.get("txtPassword"))) {
                return status("error", "Email and password are required");
            }
            if (user != null) {
                return status("error", "This email is already registered");
            }
            user = new User();
            user.id = String.valueOf(100 + users.size());
            user.password = form.get("txtPassword");
            users.put(email, user);
            usersById.put(user.id, user);
            JsonObject reply = status("success", "Your account has been created");
            reply.addProperty("user_id", user.id);
            return reply;
        } else if ("loginAccount".equals(method)) {
            if (user == null || !user.password.equals(form.get("txtUserPass"))) {
                return status("error", "Invalid email or password");
            }
            JsonObject reply = status("success", "Login successful");
            reply.addProperty("user_id", user.id);
            if (user.defaultPub != null) {
                reply.add("default_publisher_id", defaultPublisher(user));
            }
            return reply;
        } else if ("forgotPassword".equals(method)) {
            String forgotten = form.get("forgottenEmail");
            return users.containsKey(forgotten)
                    ? status("success", "A reset link has been sent to " + forgotten)
                    : status("error", "This email is not registered");
        }
        return status("error", "Unknown method");
    }

    private JsonObject publisherList(User user) {
        JsonObject reply = status("success", null);
        JsonArray data = new JsonArray();
        JsonArray linked = new JsonArray();
        for (JsonElement element : publishers) {
            JsonObject publisher = element.getAsJsonObject().deepCopy();
            publisher.remove("currency");
            String id = publisher.get("id").getAsString();
            if (user != null && user.linked.containsKey(id)) {
                publisher.addProperty("subid", user.linked.get(id));
                JsonObject link = new JsonObject();
                link.addProperty("id", id);
                link.addProperty("pubname", publisher.get("pubname").getAsString());
                link.addProperty("subid", user.linked.get(id));
                linked.add(link);
            }
            data.add(publisher);
        }
        reply.add("data", data);
        if (user != null) {
            reply.add("linked_publisher_list", linked);
            // no default publisher is sent as an empty array
            reply.add("default_publisher_id", user.defaultPub != null ? defaultPublisher(user) : new JsonArray());
        }
        return reply;
    }

    private JsonObject defaultPublisher(User user) {
        JsonObject publisher = publisher(user.defaultPub);
        JsonObject reply = new JsonObject();
        reply.addProperty("default_pub", user.defaultPub);
        reply.addProperty("pub_id", publisher.get("pub_id").getAsString());
        reply.addProperty("camp_id", publisher.get("camp_id").getAsString());
        reply.addProperty("adwall_id", publisher.get("adwall_id").getAsString());
        reply.addProperty("subid", user.linked.get(user.defaultPub));
        reply.addProperty("user_id", user.id);
        return reply;
    }

    private JsonObject publisher(String id) {
        for (JsonElement element : publishers) {
            JsonObject publisher = element.getAsJsonObject();
            if (publisher.get("id").getAsString().equals(id) || publisher.get("pub_id").getAsString().equals(id)) {
                return publisher;
            }
        }
        return null;
    }

    private JsonObject link(User user, JsonObject publisher, String userName) {
        if (user == null || publisher == null) {
            return status("error", "Unknown user or platform");
        }
        if (isEmpty(userName)) {
            return status("error", "A user name is required");
        }
        String id = publisher.get("id").getAsString();
        if (user.linked.containsKey(id)) {
            return status("error", "This platform is already linked to your account");
        }
        user.linked.put(id, userName);
        return status("success", publisher.get("pubname").getAsString() + " has been linked to your account");
    }

    private JsonObject points(String[] parts) {
        // /adwall/api/publisher/{pub_id}/profile/{adwall_id}/details.json
        JsonObject publisher = publisher(parts[4]);
        if (publisher == null || !publisher.get("adwall_id").getAsString().equals(parts[6])) {
            return null;
        }
        JsonObject settings = new JsonObject();
        settings.add("currency", publisher.get("currency").deepCopy());
        settings.getAsJsonObject("currency").addProperty("visible", true);
        settings.addProperty("name", publisher.get("pubname").getAsString());
        settings.addProperty("header", "Earn " + publisher.getAsJsonObject("currency").get("name").getAsString());
        settings.addProperty("profile_surveys", 0);
        JsonObject profile = new JsonObject();
        profile.addProperty("publisher_id", Integer.parseInt(parts[4]));
        profile.addProperty("profile_id", Integer.parseInt(parts[6]));
        profile.add("settings", settings);
        JsonObject reply = new JsonObject();
        reply.add("profile", profile);
        return reply;
    }

    private JsonObject click(Map<String, String> form) {
        JsonObject reply = new JsonObject();
        JsonObject publisher = publisher(form.get("aff"));
        if (publisher == null || !publisher.get("camp_id").getAsString().equals(form.get("camp"))) {
            reply.addProperty("s_status", "error");
            return reply;
        }
        reply.addProperty("s_status", "success");
        reply.addProperty("click_id", "click" + (++clicks));
        return reply;
    }

    private JsonArray videos(String category, boolean jw) {
        JsonObject spec = playlists.getAsJsonObject(category);
        JsonArray videos = new JsonArray();
        for (int i = 1; spec != null && i <= spec.get("count").getAsInt(); i++) {
            String title = spec.get("title").getAsString() + " " + i;
            String id = category + i;
            JsonObject video = new JsonObject();
            video.addProperty(jw ? "mediaid" : "id", jw ? id : String.valueOf(1000 * (category.length()) + i));
            video.addProperty(jw ? "title" : "name", title);
            video.addProperty("description", "About " + title);
            video.addProperty("image", "https://content.example/thumbs/" + id + ".png");
            if (jw) {
                JsonObject source = new JsonObject();
                source.addProperty("file", "//content.example/videos/" + id + ".mp4");
                JsonArray sources = new JsonArray();
                sources.add(source);
                video.add("sources", sources);
                JsonObject track = new JsonObject();
                track.addProperty("file", "//content.example/captions/" + id + ".vtt");
                track.addProperty("kind", "captions");
                track.addProperty("label", "English");
                JsonArray tracks = new JsonArray();
                tracks.add(track);
                video.add("tracks", tracks);
            }
            videos.add(video);
        }
        return spec == null ? null : videos;
    }

    private JsonObject jwPlaylist(String category) {
        JsonArray videos = videos(category, true);
        if (videos == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("title", category);
        reply.add("playlist", videos);
        return reply;
    }

    private JsonObject bridPlaylist(String category, int page, int limit) {
        JsonArray videos = videos(category, false);
        if (videos == null) {
            return null;
        }
        JsonArray pageVideos = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(videos.size(), page * limit); i++) {
            pageVideos.add(videos.get(i));
        }
        JsonObject playlist = new JsonObject();
        playlist.addProperty("id", String.valueOf(400 + new java.util.ArrayList<>(playlists.keySet()).indexOf(category) + 1));
        playlist.addProperty("name", category);
        playlist.addProperty("items", videos.size());
        playlist.addProperty("page", page);
        playlist.addProperty("limit", limit);
        JsonObject player = new JsonObject();
        player.addProperty("id", "1267");
        JsonObject reply = new JsonObject();
        reply.add("Video", pageVideos);
        reply.add("Player", player);
        reply.add("Playlist", playlist);
        return reply;
    }

    private static byte[] thumbnail(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Math.abs(path.hashCode()) % 0xFFFFFF).getRGB();
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The lead header's form of a token: AES/CBC with the app's derived key and a zero IV, in Base64. */
    static String encrypt(String value) throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec("ENCRYPTION_PASSWORD_PLACEHOLDER".toCharArray(),
                "ENCRYPTION_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), 10, 128);
        StringBuilder hex = new StringBuilder();
        for (byte b : factory.generateSecret(spec).getEncoded()) {
            hex.append(String.format("%02x", b));
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex.toString().getBytes(StandardCharsets.UTF_8), 0, 32, "AES"),
                new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject status(String status, String data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("s_status", status);
        if (data != null) {
            reply.addProperty("data", data);
        }
        return reply;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** Form fields and query parameters; keys are trimmed, as the app sends " txtUserEmail=". */
    static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                form.put(URLDecoder.decode(key, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return form;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
