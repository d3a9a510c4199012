/*
 * Stand-in for the app's API server and for the social pages the app reads (neither can be had
 * here). One small program on the JDK's HttpServer: it decodes PostEncryption's "data" field,
 * answers every API call the app makes from state kept in memory, and serves the Facebook,
 * Twitter and YouTube pages whose counts the app reads, each with a button that raises its count.
 * Its values (patterns, rates, links, packages, starting balances, users, pages) come from
 * settings.json beside it; "{base}" in a value stands for this server's address. The app reads
 * Twitter profiles from the fixed https://www.twitter.com/<handle>: a TLS listener on tls_port
 * serves them there, with the key the build makes (tls_keystore), for a JVM whose hosts file maps
 * www.twitter.com to this machine and which trusts that key.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    public static class User {
        public String username, password, device_id, firebase_token, unique_code, otp, pro_expire = "";
        public int id, is_pro;
        public final Map<String, Integer> balances = new ConcurrentHashMap<>();
    }

    public static class Campaign {
        public String owner, service, type, media_id, media_url;
        public int wanted, done;
        public boolean removed;
        public final Set<String> actedBy = ConcurrentHashMap.newKeySet();
    }

    public static class Page {
        public String kind, id, title;
        public int count;
        public boolean gone, unreadable;
        @com.google.gson.annotations.SerializedName("protected")
        public boolean isProtected;
    }

    private static final Gson gson = new Gson();
    private static final SecureRandom random = new SecureRandom();

    public final JsonObject settings;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Campaign> campaigns = new CopyOnWriteArrayList<>();
    public final Map<String, Page> pages = new ConcurrentHashMap<>();
    public final List<JsonObject> shares = new CopyOnWriteArrayList<>();
    public final List<JsonObject> expReports = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private HttpsServer tlsServer;
    private final String base;

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args.length > 0 ? args[0] : "stubs/backend/settings.json");
        JsonObject settings = readSettings(file);
        Backend backend = new Backend(settings, settings.get("port").getAsInt());
        System.out.println("Backend stand-in listening at " + backend.url());
    }

    public static JsonObject readSettings(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public Backend(JsonObject settingsTemplate, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        settings = JsonParser.parseString(settingsTemplate.toString().replace("{base}", base)).getAsJsonObject();
        for (JsonElement u : settings.getAsJsonArray("users")) {
            createUser(u.getAsJsonObject().get("username").getAsString(), u.getAsJsonObject().get("password").getAsString(), "", "");
        }
        for (JsonElement p : settings.getAsJsonArray("pages")) {
            Page page = gson.fromJson(p, Page.class);
            pages.put(page.kind + "/" + page.id, page);
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        if (settings.has("tls_port")) {
            startTls(settings.get("tls_port").getAsInt(), settings.get("tls_keystore").getAsString());
        }
    }

    private void startTls(int port, String keystore) throws IOException {
        try (FileInputStream in = new FileInputStream(keystore)) {
            char[] password = "changeit".toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        tlsServer.createContext("/", this::handle);
        tlsServer.setExecutor(Executors.newCachedThreadPool());
        tlsServer.start();
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
        if (tlsServer != null) {
            tlsServer.stop(0);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Page page = pages.get(path);
            if (page == null && !path.contains("/")) {
                page = pages.get("tw/" + path);
            }
            if (page != null || path.startsWith("fb/") || path.startsWith("tw/") || path.startsWith("yt/")) {
                servePage(exchange, page);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject answer;
                synchronized (this) {
                    answer = api(path, fields(exchange));
                }
                send(exchange, 200, "application/json", answer.toString());
            } else {
                send(exchange, 200, "text/html", "<html><head><title>" + path + "</title></head><body>" + path + "</body></html>");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The fields that PostEncryption packed into the form field "data". */
    private static JsonObject fields(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("data")) {
                String data = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                return JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static String field(JsonObject fields, String name) {
        JsonElement e = fields.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(Object success) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response_code", "200");
        answer.add("success", gson.toJsonTree(success));
        return answer;
    }

    private static JsonObject fail(String code, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("response_code", code);
        answer.addProperty("error", error);
        return answer;
    }

    JsonObject api(String name, JsonObject f) throws IOException {
        User user = users.get(field(f, "username"));
        switch (name) {
            case "checkUser":
                return checkUser(f);
            case "getHelpLink":
                return ok(settings.get("help_link").getAsString());
            case "forgotPass":
                if (user == null) {
                    return fail("404", "No account with that username");
                }
                user.otp = String.format("%06d", random.nextInt(1000000));
                System.out.println("Backend stand-in: reset code for " + user.username + " is " + user.otp);
                return ok("A reset code has been sent to you. Enter it below with your new password.");
            case "changePass":
                if (user == null || user.otp == null || !user.otp.equals(field(f, "otp"))) {
                    return fail("400", "The reset code is not valid");
                }
                if (field(f, "password").trim().isEmpty()) {
                    return fail("400", "Password is blank");
                }
                user.password = field(f, "password");
                user.otp = null;
                return ok("Password changed");
            case "getCoinsPrice":
                return ok(settings.get("coin_packages"));
            case "getProMembershipPrice":
                return ok(settings.get("pro_packages"));
        }
        if (user == null) {
            return fail("401", "Unknown user");
        }
        switch (name) {
            case "getCampaign":
                return getCampaign(user, f);
            case "setAction":
                return setAction(user, f);
            case "expChange":
                f.remove("username");
                expReports.add(f);
                return ok("Recorded");
            case "getMediaInfo":
                return getMediaInfo(field(f, "page_data"));
            case "addCampaign":
                return addCampaign(user, f);
            case "transferCoins":
                return transferCoins(user, field(f, "credits"), field(f, "to"));
            case "storeFbShareData":
                shares.add(f);
                return ok("Thank you, your share will be checked");
            case "addCreditsPP":
            case "proSubscribePP":
                return purchase(user, name.equals("addCreditsPP"), field(f, "transaction_id"), field(f, "payment_id"));
            default:
                return fail("404", "Unknown call " + name);
        }
    }

    private User createUser(String username, String password, String deviceId, String token) {
        User user = new User();
        user.username = username;
        user.password = password;
        user.device_id = deviceId;
        user.firebase_token = token;
        user.id = users.size() + 1;
        user.unique_code = "SF" + (1000 + user.id);
        for (Map.Entry<String, JsonElement> e : settings.getAsJsonObject("start_balances").entrySet()) {
            user.balances.put(e.getKey(), e.getValue().getAsInt());
        }
        users.put(username, user);
        return user;
    }

    private JsonObject checkUser(JsonObject f) {
        String username = field(f, "username"), password = field(f, "password");
        User user = users.get(username);
        if (field(f, "signup").equals("1")) {
            if (username.trim().isEmpty() || password.trim().isEmpty()) {
                return fail("400", "Username and password are required");
            }
            if (user != null) {
                return fail("409", "That username is already taken");
            }
            user = createUser(username, password, field(f, "device_id"), field(f, "firebase_token"));
        } else if (user == null || !user.password.equals(password)) {
            return fail("401", "Wrong username or password");
        }
        user.device_id = field(f, "device_id");
        user.firebase_token = field(f, "firebase_token");
        JsonObject success = settings.getAsJsonObject("profile").deepCopy();
        success.addProperty("id", user.id);
        success.addProperty("username", user.username);
        success.addProperty("device_id", user.device_id);
        success.addProperty("firebase_token", user.firebase_token);
        success.addProperty("unique_code", user.unique_code);
        success.addProperty("is_pro", user.is_pro);
        success.addProperty("pro_expire", user.pro_expire);
        for (Map.Entry<String, Integer> e : user.balances.entrySet()) {
            success.addProperty(e.getKey(), e.getValue());
        }
        return ok(success);
    }

    /** The balance an action or campaign of this service uses. */
    private static String balanceOf(String service) {
        return service.equals("ytv") ? "yt_view_credits" : service + "_credits";
    }

    /** The rate of a service and type in activity_credits or campaign_credits. */
    private int rate(String table, String service, String type) {
        String group = service.equals("ytv") ? "yt" : service;
        String key;
        switch (service) {
            case "fb": key = type.equals("1") ? "fbfl" : "fblk"; break;
            case "tw": key = "twfl"; break;
            case "yt": key = type.equals("1") ? "ytfl" : "ytlk"; break;
            case "ytv": key = "ytvw"; break;
            default: return -1;
        }
        return settings.getAsJsonObject("profile").getAsJsonObject(table).getAsJsonObject(group).get(key).getAsInt();
    }

    private static String typeOf(JsonObject f) {
        String type = field(f, "type");
        return type.isEmpty() ? "0" : type;
    }

    /** The running campaign on that media, one this user has not acted on first. */
    private Campaign find(String service, String type, String mediaId, String username) {
        Campaign found = null;
        for (Campaign c : campaigns) {
            if (!c.removed && c.service.equals(service) && c.type.equals(type) && c.media_id.equals(mediaId)
                    && (found == null || found.actedBy.contains(username))) {
                found = c;
            }
        }
        return found;
    }

    private JsonObject getCampaign(User user, JsonObject f) {
        String service = field(f, "service"), type = typeOf(f);
        for (Campaign c : campaigns) {
            if (!c.removed && c.done < c.wanted && c.service.equals(service) && c.type.equals(type)
                    && !c.owner.equals(user.username) && !c.actedBy.contains(user.username)) {
                Map<String, String> success = new HashMap<>();
                success.put("media_url", c.media_url);
                success.put("media_id", c.media_id);
                return ok(success);
            }
        }
        return fail("404", "No campaign is left for now, please try again later");
    }

    private JsonObject setAction(User user, JsonObject f) {
        String service = field(f, "service"), type = typeOf(f);
        Campaign campaign = find(service, type, field(f, "media_id"), user.username);
        if (campaign == null) {
            return fail("404", "That campaign is no longer running");
        }
        if (field(f, "action_remove").equals("1")) {
            campaign.removed = true;
        } else if (campaign.actedBy.add(user.username) && field(f, "action_credit").equals("1")) {
            user.balances.merge(balanceOf(service), rate("activity_credits", service, type), Integer::sum);
            campaign.done++;
        }
        return ok(user.balances);
    }

    private JsonObject getMediaInfo(String pageData) throws IOException {
        JsonObject tags;
        if (pageData.trim().startsWith("{")) {
            tags = JsonParser.parseString(pageData).getAsJsonObject();
        } else {
            tags = new JsonObject();
            Document document;
            try {
                document = Jsoup.connect(pageData.trim()).get();
            } catch (IOException | IllegalArgumentException e) {
                return fail("400", "Could not open that page");
            }
            for (Element meta : document.select("meta[property]")) {
                tags.addProperty(meta.attr("property"), meta.attr("content"));
            }
        }
        if (!tags.has("og:title") || !tags.has("og:image") || !tags.has("og:url")) {
            return fail("400", "Could not read that page");
        }
        String url = tags.get("og:url").getAsString().replaceAll("/+$", "");
        Map<String, String> success = new HashMap<>();
        success.put("title", tags.get("og:title").getAsString());
        success.put("image", tags.get("og:image").getAsString());
        success.put("id", url.substring(url.lastIndexOf('/') + 1));
        return ok(success);
    }

    private JsonObject addCampaign(User user, JsonObject f) {
        String service = field(f, "service"), type = typeOf(f);
        int wanted, rate = rate("campaign_credits", service, type);
        try {
            wanted = Integer.parseInt(field(f, "wanted"));
        } catch (NumberFormatException e) {
            wanted = 0;
        }
        if (wanted <= 0 || rate < 0 || field(f, "media_id").isEmpty() || field(f, "media_url").isEmpty()) {
            return fail("400", "That campaign is not valid");
        }
        String balance = balanceOf(service);
        int cost = wanted * rate;
        if (user.balances.get(balance) < cost) {
            return fail("402", "You need " + cost + " points for this campaign, you have " + user.balances.get(balance));
        }
        user.balances.merge(balance, -cost, Integer::sum);
        Campaign campaign = find(service, type, field(f, "media_id"), user.username);
        if (campaign == null || !campaign.owner.equals(user.username)) {
            campaign = new Campaign();
            campaign.owner = user.username;
            campaign.service = service;
            campaign.type = type;
            campaign.media_id = field(f, "media_id");
            campaign.media_url = field(f, "media_url");
            campaigns.add(campaign);
        }
        campaign.wanted += wanted;
        return ok(user.balances.get(balance));
    }

    private JsonObject transferCoins(User user, String credits, String to) {
        int amount;
        try {
            amount = Integer.parseInt(credits.trim());
        } catch (NumberFormatException e) {
            return fail("400", "Enter a whole number of VIP points");
        }
        if (amount <= 0) {
            return fail("400", "Enter a whole number of VIP points");
        }
        if (!Arrays.asList("fb", "tw", "yt", "ytv").contains(to)) {
            return fail("400", "Choose where to transfer the points");
        }
        if (amount > user.balances.get("vip_credits")) {
            return fail("402", "You have only " + user.balances.get("vip_credits") + " VIP points");
        }
        user.balances.merge("vip_credits", -amount, Integer::sum);
        user.balances.merge(balanceOf(to), amount, Integer::sum);
        return ok(user.balances);
    }

    private JsonObject purchase(User user, boolean vip, String transactionId, String paymentId) {
        JsonObject pack = null;
        for (JsonElement p : settings.getAsJsonArray(vip ? "coin_packages" : "pro_packages")) {
            if (p.getAsJsonObject().get("transaction_id").getAsString().equals(transactionId)) {
                pack = p.getAsJsonObject();
            }
        }
        if (pack == null) {
            return fail("404", "Unknown package");
        }
        if (paymentId.trim().isEmpty()) {
            return fail("402", "The payment was not completed");
        }
        Map<String, Object> success = new HashMap<>();
        if (vip) {
            user.balances.merge("vip_credits", pack.get("credits").getAsInt(), Integer::sum);
            success.put("vip_credits", user.balances.get("vip_credits"));
        } else {
            user.is_pro = 1;
            user.pro_expire = LocalDate.now().plusDays(pack.get("days").getAsInt()).toString();
            success.put("is_pro", user.is_pro);
            success.put("pro_expire", user.pro_expire);
        }
        return ok(success);
    }

    /** A social page: its meta tags, its count where the settings' patterns read it, and a button that raises it. */
    private void servePage(HttpExchange exchange, Page page) throws IOException {
        if (page == null || page.gone) {
            send(exchange, 404, "text/html", "<html><body>Page not found</body></html>");
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                page.count++;
            }
        }
        String url = base + page.kind + "/" + page.id;
        String count = String.format(Locale.US, "%,d", page.count);
        String markup, button = "Like";
        switch (page.kind) {
            case "tw":
                JsonObject profile = new JsonObject();
                profile.addProperty("id_str", page.id);
                profile.addProperty("name", page.title);
                profile.addProperty("profile_image_url", base + "img/" + page.id + ".png");
                profile.addProperty("followers_count", String.valueOf(page.count));
                profile.addProperty("protected", page.isProtected);
                JsonObject data = new JsonObject();
                data.add("profile_user", profile);
                markup = "<div class=\"profile\" data-user=\"" + data.toString().replace("\"", "&quot;") + "\"></div>";
                button = "Follow";
                break;
            case "fb/page": markup = "<span class=\"page-likes\">" + count + "</span> people like this"; break;
            case "fb/post": markup = "<span class=\"post-likes\">" + count + "</span> likes"; break;
            case "fb/share": markup = "<span class=\"shares\">" + count + "</span> shares"; button = "Share"; break;
            case "yt/video": markup = "<span class=\"video-likes\">" + count + "</span> likes"; break;
            default: markup = "<span class=\"subscribers\">" + count + "</span> subscribers"; button = "Subscribe"; break;
        }
        if (page.unreadable) {
            markup = "<span>" + page.title + "</span>";
        }
        String html = "<html><head><title>" + page.title + "</title>"
                + "<meta property=\"og:title\" content=\"" + page.title + "\">"
                + "<meta property=\"og:image\" content=\"" + base + "img/" + page.id + ".png\">"
                + "<meta property=\"og:url\" content=\"" + url + "\">"
                + "</head><body><h1>" + page.title + "</h1><p>" + markup + "</p>"
                + "<form method=\"post\" action=\"" + url + "\"><button id=\"act\" type=\"submit\">"
                + button + "</button></form></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
