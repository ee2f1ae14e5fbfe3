/*
 * Server replacement (stubs/server, not the app's code). The app's own servers cannot be had here,
 * so this small HTTP server on 127.0.0.1 stands in for the API host, the search host, the stats
 * host and the file host whose URLs the API hands out. It answers the paths the app requests
 * (magclonerbase/api/MagazineApi, magclonerreader/k/MagazineRequests, analytics/MagClonerServerData,
 * the downloaders, CustomIssueLoader, EpubDownloadTask), from the data folder stubs/server/data,
 * with the JSON field names the app's model classes read. Start: main(port) or start(port)/stop();
 * point the app at it with the system property magcloner.server=http://127.0.0.1:<port>.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public final class StubServer {

    public static final int DEFAULT_PORT = 8089;
    /** The system property that points the app at this server. */
    public static final String SETTING = "magcloner.server";

    private static HttpServer server;
    private static ExecutorService executor;
    private static Store store;

    /** The query parameters of one request, names matched without regard to case. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        final String path;
        final byte[] body;

        Request(String path, String query, byte[] body) {
            this.path = path;
            this.body = body;
            if (query != null)
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0)
                        params.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), decode(pair.substring(eq + 1)));
                }
        }

        String get(String name) {
            return params.get(name.toLowerCase(Locale.ROOT));
        }

        int num(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        boolean flag(String name) {
            return "true".equalsIgnoreCase(get(name)) || "1".equals(get(name));
        }

        /** The percent escapes are decoded; a "+" stays a plus, as the app sends spaces as %20. */
        private static String decode(String value) {
            try {
                return URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return value;
            }
        }
    }

    private static final Map<String, Function<Request, JsonObject>> ROUTES = new HashMap<>();
    private static final AtomicInteger RECEIVED = new AtomicInteger();
    private static final AtomicInteger ANSWERED = new AtomicInteger();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Server replacement listening on http://127.0.0.1:" + port
                + " (data: " + store.dataDir.getAbsolutePath() + "); run the app with -D" + SETTING
                + "=http://127.0.0.1:" + port);
    }

    /** Starts the server on 127.0.0.1:port with the data folder stubs/server/data (or -Dstubserver.data). */
    public static synchronized String start(int port) throws IOException {
        if (server != null)
            stop();
        File data = new File(System.getProperty("stubserver.data", "stubs/server/data"));
        String base = "http://127.0.0.1:" + port;
        store = new Store(data, base);
        FileHost.clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StubServer::handle);
        executor = Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** What the server recorded so far (stats events, first reads, referrals, recovery mails...). */
    public static List<String> records() {
        return new ArrayList<>(store.records);
    }

    /** How many requests came in and how many were answered: equal when none is in flight. */
    public static int received() {
        return RECEIVED.get();
    }

    public static int answered() {
        return ANSWERED.get();
    }

    /** The push tokens the server holds for a user, as "<titleguid>:<token>". */
    public static List<String> pushTokens(String userGuid) {
        Store.User u = store.userByGuid(userGuid);
        return u == null ? new ArrayList<String>() : new ArrayList<>(u.pushTokens);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        RECEIVED.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            ANSWERED.incrementAndGet();
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(path, exchange.getRequestURI().getRawQuery(), body);
        String lower = path.toLowerCase(Locale.ROOT);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (lower.startsWith("/files/")) {
                synchronized (store) {
                    out = FileHost.serve(store, lower.substring("/files/".length()));
                }
                type = lower.endsWith(".png") ? "image/png" : lower.endsWith(".wav") ? "audio/wav"
                        : lower.endsWith(".html") ? "text/html" : "application/octet-stream";
                if (out == null) {
                    status = 404;
                    out = "Not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                }
            } else if (lower.equals("/request.aspx")) {
                store.records.add("stats " + exchange.getRequestURI().getRawQuery());
                out = "OK".getBytes(StandardCharsets.UTF_8);
                type = "text/plain";
            } else {
                Function<Request, JsonObject> route = lower.startsWith("/textmode/index/")
                        ? StubServer::textMode : ROUTES.get(lower);
                if (route == null) {
                    status = 404;
                    out = Json.fail("Unknown request " + path).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    JsonObject answer;
                    synchronized (store) {
                        answer = route.apply(request);
                    }
                    out = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Json.fail("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void route(Function<Request, JsonObject> handler, String... paths) {
        for (String p : paths)
            ROUTES.put(p.toLowerCase(Locale.ROOT), handler);
    }

    private static Store.User user(Request r) {
        return store.userByGuid(r.get("userguid"));
    }

    private static JsonObject issue(Request r, String param) {
        return store.issues.get(r.num(param, -1));
    }

    // ================================================================ accounts

    static {
        route(r -> signIn(r, false), "/Android/AndroidIdSignIn");
        route(r -> signIn(r, true), "/Amazon/AmazonIdSignIn");
        route(r -> registerAnon(r, false), "/android/RegisterAnonAndroidUser");
        route(r -> registerAnon(r, true), "/amazon/RegisterAnonAmazonUser");
        route(r -> link(r, false), "/android/androidLinkAccounts");
        route(r -> link(r, true), "/Amazon/AmazonLinkAccounts");
        route(r -> register(r, false), "/Android/AndroidRegister");
        route(r -> register(r, true), "/Amazon/AmazonRegister");
        route(StubServer::login, "/Login/LoginPmAndroid", "/Login/LoginProofingApp");
        route(StubServer::unlink, "/android/unlinkaccount");
        route(r -> store.userByEmail(r.get("email")) != null ? Json.ok(null) : Json.fail("No account uses this email"),
                "/login/IsAnUser");
        route(StubServer::passwordRecovery, "/login/passwordrecovery");
    }

    private static String deviceId(Request r, boolean amazon) {
        String id = r.get(amazon ? "amazonid" : "androidid");
        return id == null || id.isEmpty() || id.equals("null") ? null : id;
    }

    private static JsonObject signIn(Request r, boolean amazon) {
        Store.User u = store.userByDevice(deviceId(r, amazon), amazon);
        return u == null ? Json.fail("This device has no account") : Json.ok(store.loginValue(u));
    }

    private static JsonObject registerAnon(Request r, boolean amazon) {
        String id = deviceId(r, amazon);
        if (id == null)
            return Json.fail("No device id");
        Store.User u = store.userByDevice(id, amazon);
        if (u == null) {
            u = store.newUser();
            store.linkDevice(u, id, amazon);
        }
        return amazon ? Json.ok(null) : Json.ok(store.loginValue(u));
    }

    private static JsonObject link(Request r, boolean amazon) {
        String id = deviceId(r, amazon);
        Store.User u = store.userByEmail(r.get("email"));
        if (u == null)
            return Json.fail("No account uses this email");
        // a password, when the app sends one, must be the account's
        if (r.get("password") != null && !r.get("password").equals(u.password))
            return Json.fail("The email or password is not correct");
        if (id == null)
            return Json.fail("No device id");
        store.linkDevice(u, id, amazon);
        return Json.ok(null);
    }

    private static JsonObject register(Request r, boolean amazon) {
        String email = r.get("email") == null ? "" : r.get("email").trim();
        String password = r.get("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return Json.fail("Please enter a valid email address");
        if (password == null || password.isEmpty())
            return Json.fail("Please enter a password");
        if (store.userByEmail(email) != null)
            return Json.fail("An account already uses this email");
        String id = deviceId(r, amazon);
        Store.User u = store.userByDevice(id, amazon);
        if (u == null || !u.anonymous()) {
            u = store.newUser();
            if (id != null)
                store.linkDevice(u, id, amazon);
        }
        u.email = email;
        u.password = password;
        u.firstName = r.get("firstname");
        u.secondName = r.get("secondname");
        u.optIn = r.flag("optin");
        u.partnerOptIn = r.flag("partnerOptIn");
        return Json.ok(null);
    }

    private static JsonObject login(Request r) {
        Store.User u = store.userByEmail(r.get("email"));
        if (u == null || u.password == null || !u.password.equals(r.get("password")))
            return Json.fail("The email or password is not correct");
        return Json.ok(store.loginValue(u));
    }

    private static JsonObject unlink(Request r) {
        String id = deviceId(r, false);
        Store.User u = store.userByDevice(id, false);
        if (u == null)
            return Json.fail("This device has no account");
        u.androidIds.remove(id);
        Store.User fresh = store.newUser();
        store.linkDevice(fresh, id, false);
        return Json.ok(store.loginValue(fresh));
    }

    private static JsonObject passwordRecovery(Request r) {
        Store.User u = store.userByEmail(r.get("email"));
        if (u == null)
            return Json.fail("No account uses this email");
        store.records.add("password recovery mail to " + u.email);
        return Json.ok(null);
    }

    // ================================================================ purchases

    static {
        route(StubServer::creditPurchase, "/SubscriptionCreditPurchase/SubscriptionCreditPurchase");
        route(StubServer::freeIssue, "/Purchase/CreateFreeAppleUserPurchase");
        route(StubServer::googleIssue, "/AndroidPurchase/IssuePurchase");
        route(StubServer::googleAutoRenewing, "/createsubscription/CreateAndroidAutoRenewableSubscription2");
        route(StubServer::googleCreditSubscription, "/androidpurchase/CreateAndroidCreditBaseSubscription");
        route(StubServer::amazonIssue, "/amazonpurchase2/issuepurchase", "/amazonpurchase2/issuepurchasepm");
        route(StubServer::amazonSubscription, "/amazonpurchase2/createsubscription", "/amazonpurchase2/createsubscriptionpm");
        route(r -> {
            store.records.add("missing in-app purchases of " + r.get("appname") + ": " + r.get("missingiaps"));
            return Json.ok(null);
        }, "/amazon/missinginapp");
        route(StubServer::giftCode, "/Gifts/UseGiftCode", "/Gifts/UseGiftCodePM");
    }

    private static JsonObject creditPurchase(Request r) {
        Store.User u = user(r);
        JsonObject issue = issue(r, "issueid");
        if (u == null || issue == null)
            return Json.fail(u == null ? "Unknown user" : "Unknown issue");
        if (!store.owns(u, issue)) {
            Store.Sub credit = null;
            for (Store.Sub s : u.subscriptions)
                if (!s.autoRenewable && s.credits > 0 && s.titleGuid.equalsIgnoreCase(Json.str(issue, Json.TITLE_GUID, "")))
                    credit = s;
            if (credit == null)
                return Json.fail("No subscription issues left for this title");
            credit.credits--;
            store.grantIssue(u, issue, 0);
        }
        return Json.ok(store.issueView(issue, u));
    }

    private static JsonObject freeIssue(Request r) {
        Store.User u = user(r);
        JsonObject issue = issue(r, "issueid");
        if (u == null || issue == null)
            return Json.fail(u == null ? "Unknown user" : "Unknown issue");
        if (!Json.bool(issue, Json.ISSUE_FREE)) {
            if (u.freeIssueReceived || u.anonymous())
                return Json.fail(u.anonymous() ? "Register to claim a free issue" : "The free issue was already claimed");
            u.freeIssueReceived = true;
        }
        store.grantIssue(u, issue, 0);
        return Json.ok(store.issueView(issue, u));
    }

    private static JsonObject purchaseJson(Request r) {
        try {
            return new JsonParser().parse(r.get("jsondata")).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Map<String, String> fields(String... pairs) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    private static JsonObject googleIssue(Request r) {
        Store.User u = user(r);
        JsonObject p = purchaseJson(r);
        if (u == null || p == null)
            return Json.fail(u == null ? "Unknown user" : "The purchase data could not be read");
        JsonObject receipt = store.receipt("google", fields("orderId", Json.str(p, "orderId", null),
                "productId", Json.str(p, "productId", null), "purchaseToken", Json.str(p, "purchaseToken", null),
                "signature", r.get("signature")));
        if (receipt == null)
            return Json.fail("The store receipt could not be verified");
        JsonObject issue = store.issues.get(Json.integer(receipt, "issueId", -1));
        if (issue == null)
            return Json.fail("Unknown issue");
        store.redeem(receipt);
        store.grantIssue(u, issue, 10);
        return Json.ok(store.issueView(issue, u));
    }

    private static JsonObject googleAutoRenewing(Request r) {
        Store.User u = user(r);
        if (u == null)
            return Json.fail("Unknown user");
        JsonObject receipt = store.receipt("google", fields("orderId", r.get("transactionid"),
                "purchaseToken", r.get("subtoken"), "subscriptionId", r.get("titleSubscriptionId")));
        if (receipt == null)
            return Json.fail("The store receipt could not be verified");
        String guid = Json.str(receipt, "titleGuid", "");
        JsonObject offer = store.subscriptionOffer(guid, Json.integer(receipt, "subscriptionId", -1));
        if (offer == null)
            return Json.fail("Unknown subscription");
        store.redeem(receipt);
        store.grantSubscription(u, guid, offer);
        return Json.ok(null);
    }

    private static JsonObject googleCreditSubscription(Request r) {
        Store.User u = user(r);
        JsonObject p = purchaseJson(r);
        if (u == null || p == null)
            return Json.fail(u == null ? "Unknown user" : "The purchase data could not be read");
        JsonObject receipt = store.receipt("google", fields("orderId", Json.str(p, "orderId", null),
                "productId", Json.str(p, "productId", null), "purchaseToken", Json.str(p, "purchaseToken", null),
                "signature", r.get("signature"), "titleGuid", r.get("titleguid"),
                "subscriptionId", r.get("titleSubscriptionId")));
        JsonObject offer = store.subscriptionOffer(r.get("titleguid"), r.num("titleSubscriptionId", -1));
        if (receipt == null || offer == null)
            return Json.fail("The store receipt could not be verified");
        store.redeem(receipt);
        store.grantSubscription(u, Json.str(receipt, "titleGuid", ""), offer);
        return Json.ok(null);
    }

    private static JsonObject amazonIssue(Request r) {
        Store.User u = store.userByDevice(deviceId(r, true), true);
        if (u == null)
            return Json.fail("This device has no account");
        JsonObject issue = r.get("issueId") != null ? issue(r, "issueId") : store.issueBySku(r.get("sku"));
        if (issue == null)
            return Json.fail("Unknown issue");
        if (!(r.flag("free") && Json.bool(issue, Json.ISSUE_FREE))) {
            JsonObject receipt = store.receipt("amazon", fields("receiptId", r.get("receiptId"),
                    "issueId", Json.str(issue, Json.ISSUE_ID, "")));
            if (receipt == null)
                return Json.fail("The store receipt could not be verified");
            store.redeem(receipt);
        }
        store.grantIssue(u, issue, 10);
        return Json.ok(store.issueView(issue, u));
    }

    private static JsonObject amazonSubscription(Request r) {
        Store.User u = store.userByDevice(deviceId(r, true), true);
        if (u == null)
            return Json.fail("This device has no account");
        Map<String, String> match = fields("receiptId", r.get("receiptId"));
        if (r.get("subscriptionsku") != null)
            match.put("sku", r.get("subscriptionsku"));
        JsonObject receipt = store.receipt("amazon", match);
        Object[] offer = receipt == null ? null : store.subscriptionBySku(Json.str(receipt, "sku", null));
        if (offer == null)
            return Json.fail("The store receipt could not be verified");
        store.redeem(receipt);
        store.grantSubscription(u, Json.str((JsonObject) offer[0], Json.TITLE_GUID, ""), (JsonObject) offer[1]);
        return Json.ok(null);
    }

    private static JsonObject giftCode(Request r) {
        Store.User u = user(r);
        JsonObject gift = store.gift(r.get("giftcode"));
        if (u == null)
            return Json.fail("Unknown user");
        if (gift == null)
            return Json.fail("This gift code is not valid");
        if (gift.has("_usedBy"))
            return Json.fail("This gift code has already been used");
        String guid = Json.str(gift, "titleGuid", "");
        boolean pm = r.path.toLowerCase(Locale.ROOT).endsWith("pm");
        if (!pm && !guid.equalsIgnoreCase(r.get("titleguid")))
            return Json.fail("This gift code is for another magazine");
        if (gift.has("issueId"))
            store.grantIssue(u, store.issues.get(gift.get("issueId").getAsInt()), 0);
        else
            store.grantSubscription(u, guid, store.subscriptionOffer(guid, gift.get("subscriptionId").getAsInt()));
        gift.addProperty("_usedBy", u.userGuid);
        return Json.ok(null);
    }

    // ================================================================ catalogue

    static {
        route(StubServer::publisherTitles, "/GetPublisherInfo/GetPublisherTitlesInfo");
        route(r -> {
            JsonObject t = store.title(r.get("titleguid"));
            return t == null ? Json.fail("Unknown title") : Json.ok(Json.publicCopy(t.getAsJsonObject("_print"), store.baseUrl));
        }, "/getsubscriptioninfo/getprintsubscriptioninfo");
        route(StubServer::subscriptionInfo, "/GetSubscriptionInfo/GetSubscriptionInfo");
        route(r -> {
            JsonObject v = new JsonObject();
            v.add(Json.CATEGORIES, store.categories);
            return Json.ok(v);
        }, "/getcategories/getcategories");
        route(r -> Json.ok(store.titleViews(store.titlesIn(Collections.singleton(r.num("subcategoryid", -1))))),
                "/gettitlesforsubcategory/gettitlesforsubcategory");
        route(StubServer::crossPromotions, "/GetCrossPromotions/GetRandomTitlesFromTitleSubCategory");
        route(r -> categoryIssues(r, true), "/getcategories/GetTopCategoryIssuesPaged");
        route(r -> categoryIssues(r, false), "/GetCategories/GetLatestCategoryIssuesPaged");
        route(StubServer::topSubscriptions, "/GetTopsubscriptions/GetTopsubscriptions");
        route(r -> issueList(r, "_featured"), "/GetIssues/GetFeaturedIssues");
        route(StubServer::promotions, "/getpmpromotions/getpmpromotions");
        route(r -> Json.ok(store.titleViews(store.searchTitles(String.valueOf(r.get("searchtext")), false))), "/search/searchV2");
        route(r -> Json.ok(store.titleViews(store.searchTitles(String.valueOf(r.get("searchtext")), true))), "/search/suggestions");
        route(r -> issueList(r, Json.ISSUE_EPUB), "/getissues/getlatestepubissues");
        route(r -> issueList(r, Json.ISSUE_CUSTOM), "/getissues/getlatestcustomissues");
        route(r -> Json.ok(store.titleViews(store.titlesForStore(r.num("storeid", 1)))), "/GetTitlesForStoreId/GetTitlesForStoreId");
        route(StubServer::titleFromSlug, "/getissues/GetTitleFromSlug");
        route(StubServer::issueByReaderUrl, "/getissues/GetIssueByReaderURL");
        route(StubServer::issues, "/getissues/getissues");
        route(r -> {
            JsonObject t = store.title(r.get("titleguid"));
            return t == null ? Json.fail("Unknown title") : Json.ok(Json.publicCopy(t.getAsJsonObject("_layout"), store.baseUrl));
        }, "/Home/GetLayout");
        route(r -> Json.ok(store.appVersion), "/CheckAppVersion/CheckAppVersion");
        route(r -> Json.ok(null), "/CheckServer/CheckServer");
    }

    private static JsonObject publisherTitles(Request r) {
        JsonObject t = store.title(r.get("titleguid"));
        if (t == null)
            return Json.fail("Unknown title");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : store.titles.values())
            if (Json.str(other, "_publisher", "").equals(Json.str(t, "_publisher", null)))
                list.add(other);
        JsonObject v = new JsonObject();
        v.add(Json.PUBLISHER_TITLES, store.titleViews(list));
        return Json.ok(v);
    }

    private static JsonObject subscriptionInfo(Request r) {
        JsonObject t = store.title(r.get("titleguid"));
        if (t == null)
            return Json.fail("Unknown title");
        return Json.ok(subscriptionValue(t, user(r)));
    }

    /** The title's offers and the user's standing: an active subscription, credits left. */
    private static JsonObject subscriptionValue(JsonObject t, Store.User u) {
        JsonObject v = t.has("_subscriptionInfo") ? Json.publicCopy(t.getAsJsonObject("_subscriptionInfo"), store.baseUrl) : new JsonObject();
        v.add(Json.SUBS_LIST, t.has("_subscriptions") ? t.getAsJsonArray("_subscriptions") : new JsonArray());
        v.addProperty(Json.SUBS_VALID, store.hasActiveSubscription(u, Json.str(t, Json.TITLE_GUID, "")));
        v.addProperty(Json.SUBS_REMAINING, store.credits(u, Json.str(t, Json.TITLE_GUID, "")));
        return v;
    }

    private static JsonObject crossPromotions(Request r) {
        JsonObject t = store.title(r.get("titleguid"));
        if (t == null)
            return Json.fail("Unknown title");
        List<JsonObject> list = store.titlesIn(new LinkedHashSet<>(Store.ints(t, "_subCategories")));
        list.remove(t);
        Collections.shuffle(list, new Random());
        return Json.ok(store.titleViews(list.subList(0, Math.min(list.size(), r.num("amount", 30)))));
    }

    private static JsonObject categoryIssues(Request r, boolean top) {
        Set<Integer> subs = store.subCategoryIds(r.num("categoryid", -1));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : store.titlesIn(subs))
            list.addAll(store.issuesOf(Json.str(t, Json.TITLE_GUID, "")));
        list.sort(Store.newestFirst());
        if (top)
            list.sort((a, b) -> store.sales(b) - store.sales(a));
        return Json.ok(store.issueViews(Store.page(list, r.num("page", 0), r.num("amount", 30)), user(r)));
    }

    private static JsonObject topSubscriptions(Request r) {
        List<JsonObject> list = new ArrayList<>();
        Map<JsonObject, Integer> subscribers = new HashMap<>();
        for (JsonObject t : store.titles.values()) {
            if (!t.has("_subscriptions"))
                continue;
            boolean offered = false;
            for (JsonElement s : t.getAsJsonArray("_subscriptions"))
                offered |= r.flag("showAutoRenewables") || !Json.bool(s.getAsJsonObject(), Json.SUB_AUTO);
            if (!offered)
                continue;
            int count = 0;
            for (Store.User u : store.users)
                if (store.hasActiveSubscription(u, Json.str(t, Json.TITLE_GUID, "")))
                    count++;
            subscribers.put(t, count);
            list.add(t);
        }
        list.sort((a, b) -> subscribers.get(b) - subscribers.get(a));
        return Json.ok(store.titleViews(list.subList(0, Math.min(list.size(), r.num("amount", 30)))));
    }

    /** Issues flagged with the key, newest first, within "days" when given, at most "amount". */
    private static JsonObject issueList(Request r, String flag) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : store.issues.values())
            if (Json.bool(i, flag) && (r.get("amount") == null || store.releasedWithin(i, r.num("days", 7))))
                list.add(i);
        list.sort(Store.newestFirst());
        return Json.ok(store.issueViews(list.subList(0, Math.min(list.size(), r.num("amount", 30))), user(r)));
    }

    private static JsonObject promotions(Request r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.promotions) {
            JsonObject promo = Json.publicCopy(e.getAsJsonObject(), store.baseUrl);
            List<JsonObject> issues = new ArrayList<>();
            for (int id : Store.ints(e.getAsJsonObject(), "_issues"))
                issues.add(store.issues.get(id));
            List<JsonObject> titles = new ArrayList<>();
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("_titles"))
                titles.add(store.title(g.getAsString()));
            promo.add(Json.PROMO_ISSUES, store.issueViews(issues, user(r)));
            promo.add(Json.PROMO_TITLES, store.titleViews(titles));
            out.add(promo);
        }
        JsonObject v = new JsonObject();
        v.add(Json.PROMOTIONS, out);
        return Json.ok(v);
    }

    private static JsonObject titleFromSlug(Request r) {
        String slug = String.valueOf(r.get("slugurl")).toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        for (JsonObject t : store.titles.values())
            if (slug.endsWith("/" + Json.str(t, "_slug", "-")) || slug.equals(Json.str(t, "_slug", "-")))
                return Json.ok(store.titleView(t));
        return Json.fail("No title has this address");
    }

    /** A reader address ends in the issue's id or guid: .../read/<title slug>/<issue>. */
    private static JsonObject issueByReaderUrl(Request r) {
        String url = String.valueOf(r.get("readerURL")).toLowerCase(Locale.ROOT).replaceAll("/+$", "");
        String last = url.substring(url.lastIndexOf('/') + 1);
        for (JsonObject i : store.issues.values())
            if (last.equals(Json.str(i, Json.ISSUE_ID, "")) || last.equals(Json.str(i, Json.ISSUE_GUID, "")))
                return issuesAnswer(store.title(Json.str(i, Json.TITLE_GUID, "")), Collections.singletonList(i), user(r));
        return Json.fail("No issue has this address");
    }

    private static JsonObject issues(Request r) {
        JsonObject t = store.title(r.get("titleguid"));
        if (t == null)
            return Json.fail("Unknown title");
        return issuesAnswer(t, store.issuesOf(Json.str(t, Json.TITLE_GUID, "")), user(r));
    }

    private static JsonObject issuesAnswer(JsonObject t, List<JsonObject> issues, Store.User u) {
        JsonObject v = new JsonObject();
        v.add(Json.ISSUES_LIST, store.issueViews(issues, u));
        v.addProperty(Json.ISSUES_SLUG, Json.str(t, "_site", "") + Json.str(t, "_slug", ""));
        v.addProperty(Json.ISSUES_ALLOW_SEARCH, Json.bool(t, "_allowSearch"));
        return Json.ok(v);
    }

    // ================================================================ the user's library

    static {
        route(StubServer::allUserTitles, "/getallusertitles/getallusertitles");
        route(StubServer::userLatestIssues, "/GetLatestIssues/GetUserLatestIssues");
        route(StubServer::recommended, "/GetIssues/GetRecommendedUserTitles");
        route(r -> points(r, false), "/Points/GetUserPointBalance");
        route(r -> points(r, true), "/Points/GetUserPendingPoints");
        route(StubServer::complimentary, "/GetComplimentaryIssues/GetRegistrationComplimentaryIssues");
    }

    /** Titles in which the user owns an issue or holds a subscription. */
    private static List<JsonObject> userTitles(Store.User u) {
        List<JsonObject> list = new ArrayList<>();
        if (u == null)
            return list;
        for (JsonObject t : store.titles.values()) {
            boolean has = false;
            for (Store.Sub s : u.subscriptions)
                has |= s.titleGuid.equalsIgnoreCase(Json.str(t, Json.TITLE_GUID, ""));
            for (JsonObject i : store.issuesOf(Json.str(t, Json.TITLE_GUID, "")))
                has |= store.owns(u, i);
            if (has)
                list.add(t);
        }
        return list;
    }

    /** The user's titles, each with the user's subscription standing where the user holds a subscription to it. */
    private static JsonObject allUserTitles(Request r) {
        Store.User u = user(r);
        JsonArray out = new JsonArray();
        for (JsonObject t : userTitles(u)) {
            JsonObject view = store.titleView(t);
            boolean subscribed = false;
            for (Store.Sub s : u.subscriptions)
                subscribed |= s.titleGuid.equalsIgnoreCase(Json.str(t, Json.TITLE_GUID, ""));
            if (subscribed) {
                JsonArray subs = new JsonArray();
                subs.add(subscriptionValue(t, u));
                view.add(Json.TITLE_SUBSCRIPTIONS, subs);
            }
            out.add(view);
        }
        return Json.ok(out);
    }

    private static JsonObject userLatestIssues(Request r) {
        Store.User u = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : userTitles(u))
            for (JsonObject i : store.issuesOf(Json.str(t, Json.TITLE_GUID, "")))
                if (store.owns(u, i))
                    list.add(i);
        list.sort(Store.newestFirst());
        return Json.ok(store.issueViews(list.subList(0, Math.min(list.size(), r.num("amount", 30))), u));
    }

    /** Titles sharing a subcategory with the user's titles, named after the title that led to them. */
    private static JsonObject recommended(Request r) {
        List<JsonObject> mine = userTitles(user(r));
        JsonArray out = new JsonArray();
        Set<JsonObject> seen = new LinkedHashSet<>(mine);
        for (JsonObject t : mine)
            for (JsonObject other : store.titlesIn(new LinkedHashSet<>(Store.ints(t, "_subCategories"))))
                if (seen.add(other) && out.size() < r.num("amount", 30)) {
                    JsonObject view = store.titleView(other);
                    view.addProperty(Json.REFERRED_NAME, Json.str(t, Json.TITLE_NAME, ""));
                    out.add(view);
                }
        return Json.ok(out);
    }

    private static JsonObject points(Request r, boolean pending) {
        Store.User u = user(r);
        if (u == null)
            return Json.fail("Unknown user");
        JsonArray out = new JsonArray();
        for (Store.Points p : u.points)
            if (p.pending() == pending) {
                JsonObject o = new JsonObject();
                o.addProperty(Json.POINTS, p.points);
                out.add(o);
            }
        return Json.ok(out);
    }

    /** The issues a title gives on registration: a registered user receives them, others see them. */
    private static JsonObject complimentary(Request r) {
        Store.User u = user(r);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : store.issues.values())
            if (Json.bool(i, "_complimentary")) {
                list.add(i);
                if (u != null && !u.anonymous())
                    store.grantIssue(u, i, 0);
            }
        return Json.ok(store.issueViews(list, u));
    }

    // ================================================================ preferences and records

    static {
        route(r -> emailSetting(r, false, true), "/useroptin/getuserissuenotification");
        route(r -> emailSetting(r, true, true), "/useroptin/setuserissuenotification");
        route(r -> allEmailSettings(r, true), "/useroptin/getalluserissuenotifications");
        route(r -> emailSetting(r, false, false), "/useroptin/GetTitleUserContactPreferences");
        route(r -> emailSetting(r, true, false), "/useroptin/SetTitleUserContactPreferences");
        route(r -> allEmailSettings(r, false), "/useroptin/GetAllTitleUserContactPreferences");
        route(r -> {
            Store.User u = user(r);
            if (u == null)
                return Json.fail("Unknown user");
            if (r.flag("pushenabled"))
                u.pushTokens.add(r.get("titleguid") + ":" + r.get("devicetoken"));
            else
                u.pushTokens.remove(r.get("titleguid") + ":" + r.get("devicetoken"));
            return record(r, "push " + (r.flag("pushenabled") ? "on" : "off") + " for " + r.get("titleguid") + " to " + u.userGuid);
        }, "/useroptin/SetPushNotificationOptions");
        route(r -> record(r, "first read of issue " + r.get("issueid") + " by " + r.get("userguid")), "/IssueFirstRead/IssueFirstRead");
        route(r -> record(r, "referral " + new String(r.body, StandardCharsets.UTF_8)), "/Android/SendReferralLink");
    }

    private static JsonObject record(Request r, String what) {
        store.records.add(what);
        return Json.ok(null);
    }

    private static JsonObject emailSetting(Request r, boolean set, boolean notification) {
        Store.User u = user(r);
        JsonObject t = store.title(r.get("titleguid"));
        if (u == null || t == null)
            return Json.fail(u == null ? "Unknown user" : "Unknown title");
        String guid = Json.str(t, Json.TITLE_GUID, "");
        if (set && r.get("notification") != null)
            u.notifications.put(guid, r.flag("notification"));
        if (set && r.get("optin") != null)
            u.contact.put(guid, new boolean[]{r.flag("optin"), r.flag("partneroptin")});
        return Json.ok(emailSettings(u, t, notification));
    }

    /** A title's contact preferences, and with notification its new-issue notification setting. */
    private static JsonObject emailSettings(Store.User u, JsonObject t, boolean notification) {
        String guid = Json.str(t, Json.TITLE_GUID, "");
        boolean[] contact = u.contact.get(guid);
        JsonObject o = new JsonObject();
        o.addProperty(Json.EMAIL_TITLE_GUID, guid);
        o.addProperty(Json.EMAIL_TITLE_NAME, Json.str(t, Json.TITLE_NAME, ""));
        o.addProperty(Json.EMAIL_OPTIN, contact == null ? u.optIn : contact[0]);
        o.addProperty(Json.EMAIL_PARTNER, contact == null ? u.partnerOptIn : contact[1]);
        if (notification)
            o.addProperty(Json.EMAIL_NOTIFY, u.notifications.getOrDefault(guid, true));
        return o;
    }

    /** The settings of each title the user reads or has set something for. */
    private static JsonObject allEmailSettings(Request r, boolean notification) {
        Store.User u = user(r);
        if (u == null)
            return Json.fail("Unknown user");
        Set<JsonObject> titles = new LinkedHashSet<>(userTitles(u));
        for (String guid : u.contact.keySet())
            titles.add(store.title(guid));
        for (String guid : u.notifications.keySet())
            titles.add(store.title(guid));
        JsonArray out = new JsonArray();
        for (JsonObject t : titles)
            out.add(emailSettings(u, t, notification));
        return Json.ok(out);
    }

    // ================================================================ reading: issue data and search

    static {
        route(r -> {
            JsonObject i = issue(r, "issueid");
            return i == null ? Json.fail("Unknown issue") : Json.ok(i.has("_contents") ? i.get("_contents") : new JsonArray());
        }, "/getissuecontents/getissuecontents");
        route(StubServer::hyperlinks, "/GetIssueHyperlinks/GetIssueHyperlinks", "/getIssueHyperlinks/getIssueHyperlinks_WithGuid");
        route(StubServer::searchIssue, "/textsearch_issue.ashx");
        route(StubServer::searchTitle, "/textsearch_title.ashx");
    }

    /** The pickers of an issue the user owns (by guid: no user is sent), of the print or the custom build. */
    private static JsonObject hyperlinks(Request r) {
        JsonObject issue = null;
        for (JsonObject i : store.issues.values())
            if (r.get("issueguid") != null ? r.get("issueguid").equalsIgnoreCase(Json.str(i, Json.ISSUE_GUID, ""))
                    : r.num("issueid", -1) == Json.integer(i, Json.ISSUE_ID, 0))
                issue = i;
        if (issue == null)
            return Json.fail("Unknown issue");
        if (r.get("issueguid") == null && !store.owns(user(r), issue))
            return Json.fail("The issue is not owned");
        JsonArray out = new JsonArray();
        if (issue.has("_pickers"))
            for (JsonElement p : issue.getAsJsonArray("_pickers"))
                if (Json.bool(p.getAsJsonObject(), "_custom") == r.flag("custombuild"))
                    out.add(Json.publicCopy(p.getAsJsonObject(), store.baseUrl));
        return Json.ok(out);
    }

    private static JsonObject searchIssue(Request r) {
        JsonObject issue = issue(r, "issue");
        if (issue == null)
            return Json.fail("Unknown issue");
        return Json.ok(searchPages(issue, String.valueOf(r.get("chars")), false));
    }

    private static JsonObject searchTitle(Request r) {
        JsonObject t = store.title(r.get("title"));
        if (t == null)
            return Json.fail("Unknown title");
        JsonArray out = new JsonArray();
        for (JsonObject i : store.issuesOf(Json.str(t, Json.TITLE_GUID, "")))
            out.addAll(searchPages(i, String.valueOf(r.get("chars")), true));
        return Json.ok(out);
    }

    /** Each page (0-based) whose text holds the words, with the whole words around the first one. */
    private static JsonArray searchPages(JsonObject issue, String chars, boolean withIssue) {
        JsonArray out = new JsonArray();
        String query = chars.toLowerCase(Locale.ROOT).trim();
        if (query.isEmpty() || !issue.has("_pageText"))
            return out;
        JsonArray pages = issue.getAsJsonArray("_pageText");
        for (int n = 0; n < pages.size(); n++) {
            String text = pages.get(n).getAsString();
            String lower = text.toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : query.split("\\s+"))
                all &= lower.contains(word);
            if (!all)
                continue;
            int at = lower.indexOf(query.split("\\s+")[0]);
            JsonObject hit = new JsonObject();
            if (withIssue)
                hit.add(Json.SEARCH_ISSUE, store.issueView(issue, null));
            hit.addProperty(Json.SEARCH_PAGE, n);
            int from = text.lastIndexOf(' ', Math.max(0, at - 40)) + 1;
            int to = text.indexOf(' ', Math.min(text.length(), at + 60));
            hit.addProperty(Json.SEARCH_TEXT, text.substring(from, to < 0 ? text.length() : to));
            out.add(hit);
        }
        return out;
    }

    private static JsonObject textMode(Request r) {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1);
        JsonObject issue;
        try {
            issue = store.issues.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            issue = null;
        }
        if (issue == null)
            return Json.fail("Unknown issue");
        JsonObject payload = new JsonObject();
        payload.add(Json.TEXT_ARTICLES, issue.has("_articles") ? issue.get("_articles") : new JsonArray());
        JsonObject answer = Json.ok(null);
        answer.add(Json.TEXT_PAYLOAD, payload);
        return answer;
    }
}
