/*
 * Part of the server replacement (stubs/server, not the app's code): the catalogue, accounts,
 * ownership, preferences and records that the server works on. It is read from the data folder at
 * start and then kept in memory; nothing is written back to the data folder.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

    /** An account; the data file users.json lists the existing ones. */
    static final class User {
        String userGuid;
        String userId;
        String email;
        String password;
        String firstName;
        String secondName;
        boolean optIn;
        boolean partnerOptIn;
        boolean freeIssueReceived;
        List<String> androidIds = new ArrayList<>();
        List<String> amazonIds = new ArrayList<>();
        List<Integer> owned = new ArrayList<>();
        List<Sub> subscriptions = new ArrayList<>();
        List<Points> points = new ArrayList<>();
        Map<String, boolean[]> contact = new HashMap<>();
        Map<String, Boolean> notifications = new HashMap<>();
        List<String> pushTokens = new ArrayList<>();

        boolean anonymous() {
            return email == null;
        }
    }

    /** A subscription of a user to a title: auto-renewing (dated) or credit based (issues left). */
    static final class Sub {
        String titleGuid;
        int subscriptionId;
        boolean autoRenewable;
        int credits;
        String start;
        String expires;
    }

    /** Points earned; they stay pending for the week in which a purchase can still be refunded. */
    static final class Points {
        String description;
        int points;
        String date;

        boolean pending() {
            return LocalDate.parse(date).isAfter(LocalDate.now().minusDays(7));
        }
    }

    final String baseUrl;
    final File dataDir;
    final Map<String, JsonObject> titles = new LinkedHashMap<>();
    final Map<Integer, JsonObject> issues = new LinkedHashMap<>();
    JsonArray categories;
    JsonArray promotions;
    JsonObject appVersion;
    List<User> users;
    final List<JsonObject> gifts = new ArrayList<>();
    final List<JsonObject> receipts = new ArrayList<>();
    final Set<String> redeemedReceipts = new HashSet<>();
    /** Requests recorded as the server would log them: stats events, first reads, referrals... */
    final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private int nextUserId = 90000;

    Store(File dataDir, String baseUrl) throws IOException {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
        Gson gson = new Gson();
        for (JsonElement e : read("titles.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            String guid = Json.str(t, Json.TITLE_GUID, null);
            titles.put(guid, t);
        }
        LocalDate today = LocalDate.now();
        for (JsonElement e : read("issues.json").getAsJsonArray()) {
            JsonObject i = e.getAsJsonObject();
            JsonObject t = titles.get(Json.str(i, Json.TITLE_GUID, null));
            String folder = "/files/" + Json.str(t, Json.TITLE_GUID, "") + "/" + Json.str(i, Json.ISSUE_GUID, "") + "/";
            i.addProperty(Json.TITLE_NAME, Json.str(t, Json.TITLE_NAME, ""));
            i.addProperty(Json.TITLE_ID, Json.integer(t, Json.TITLE_ID, 0));
            i.addProperty(Json.TITLE_SYNOPSIS, Json.str(t, Json.TITLE_SYNOPSIS, ""));
            i.addProperty(Json.TITLE_COUNTRY, Json.str(t, Json.TITLE_COUNTRY, ""));
            i.addProperty(Json.ISSUE_URL, folder);
            if (Json.bool(i, Json.ISSUE_EPUB))
                i.addProperty(Json.ISSUE_EPUB_URL, folder + "epub.epub");
            if (Json.bool(i, Json.ISSUE_CUSTOM))
                i.addProperty(Json.ISSUE_CUSTOM_BIN, folder + "custom/magazine.bin");
            i.addProperty(Json.ISSUE_RELEASE, today.minusDays(Json.integer(i, "_age", 0)).toString());
            issues.put(Json.integer(i, Json.ISSUE_ID, 0), i);
        }
        // a title shows the cover of its latest issue
        for (JsonObject t : titles.values()) {
            List<JsonObject> own = issuesOf(Json.str(t, Json.TITLE_GUID, ""));
            if (!own.isEmpty())
                t.add(Json.TITLE_URL, own.get(0).get(Json.ISSUE_URL));
        }
        categories = read("categories.json").getAsJsonArray();
        promotions = read("promotions.json").getAsJsonArray();
        appVersion = read("appversion.json").getAsJsonObject();
        users = gson.fromJson(read("users.json"), new TypeToken<List<User>>() {
        }.getType());
        for (JsonElement e : read("giftcodes.json").getAsJsonArray())
            gifts.add(e.getAsJsonObject());
        for (JsonElement e : read("receipts.json").getAsJsonArray())
            receipts.add(e.getAsJsonObject());
    }

    private JsonElement read(String name) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- catalogue

    /** The issues of a title, newest first. */
    List<JsonObject> issuesOf(String titleGuid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject i : issues.values())
            if (Json.str(i, Json.TITLE_GUID, "").equalsIgnoreCase(titleGuid))
                list.add(i);
        list.sort(newestFirst());
        return list;
    }

    static Comparator<JsonObject> newestFirst() {
        return Comparator.comparing((JsonObject i) -> Json.str(i, Json.ISSUE_RELEASE, "")).reversed();
    }

    JsonObject title(String guid) {
        return guid == null ? null : titles.get(guid.toLowerCase(Locale.ROOT));
    }

    JsonObject titleView(JsonObject t) {
        return Json.publicCopy(t, baseUrl);
    }

    JsonObject issueView(JsonObject i, User user) {
        JsonObject view = Json.publicCopy(i, baseUrl);
        view.addProperty(Json.ISSUE_OWNED, owns(user, i));
        return view;
    }

    JsonArray issueViews(List<JsonObject> list, User user) {
        JsonArray a = new JsonArray();
        for (JsonObject i : list)
            a.add(issueView(i, user));
        return a;
    }

    JsonArray titleViews(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject t : list)
            a.add(titleView(t));
        return a;
    }

    static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        if (o.has(key))
            for (JsonElement e : o.getAsJsonArray(key))
                list.add(e.getAsInt());
        return list;
    }

    /** The subcategory ids of a category, or the id itself when it is a subcategory. */
    Set<Integer> subCategoryIds(int categoryId) {
        Set<Integer> ids = new HashSet<>();
        for (JsonElement c : categories) {
            JsonObject category = c.getAsJsonObject();
            for (JsonElement s : category.getAsJsonArray("SubCategories")) {
                int id = s.getAsJsonObject().get("Id").getAsInt();
                if (category.get("Id").getAsInt() == categoryId || id == categoryId)
                    ids.add(id);
            }
        }
        return ids;
    }

    List<JsonObject> titlesIn(Set<Integer> subCategories) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : titles.values())
            if (!Collections.disjoint(ints(t, "_subCategories"), subCategories))
                list.add(t);
        return list;
    }

    List<JsonObject> titlesForStore(int storeId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : titles.values())
            if (ints(t, "_stores").contains(storeId))
                list.add(t);
        return list;
    }

    /** Issues sold, counting the data's earlier sales and the purchases made here. */
    int sales(JsonObject issue) {
        int id = Json.integer(issue, Json.ISSUE_ID, 0);
        int count = Json.integer(issue, "_sales", 0);
        for (User u : users)
            if (u.owned.contains(id))
                count++;
        return count;
    }

    boolean releasedWithin(JsonObject issue, int days) {
        return !LocalDate.parse(Json.str(issue, Json.ISSUE_RELEASE, "")).isBefore(LocalDate.now().minusDays(days));
    }

    static <T> List<T> page(List<T> list, int page, int amount) {
        int from = Math.min(list.size(), Math.max(0, page) * amount);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + amount)));
    }

    /** Titles whose name or synopsis holds every word of the text. */
    List<JsonObject> searchTitles(String text, boolean prefixOnly) {
        String query = text.toLowerCase(Locale.ROOT).trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : titles.values()) {
            String name = Json.str(t, Json.TITLE_NAME, "").toLowerCase(Locale.ROOT);
            String all = name + " " + Json.str(t, Json.TITLE_SYNOPSIS, "").toLowerCase(Locale.ROOT);
            boolean match = !query.isEmpty();
            if (prefixOnly) {
                match = false;
                for (String word : name.split("\\W+"))
                    match |= !query.isEmpty() && word.startsWith(query);
            } else {
                for (String word : query.split("\\s+"))
                    match &= all.contains(word);
            }
            if (match)
                list.add(t);
        }
        return list;
    }

    // ---------------------------------------------------------------- accounts

    User userByGuid(String guid) {
        for (User u : users)
            if (guid != null && guid.equalsIgnoreCase(u.userGuid))
                return u;
        return null;
    }

    User userByEmail(String email) {
        for (User u : users)
            if (email != null && email.trim().equalsIgnoreCase(u.email))
                return u;
        return null;
    }

    User userByDevice(String id, boolean amazon) {
        for (User u : users)
            if (id != null && !id.isEmpty() && (amazon ? u.amazonIds : u.androidIds).contains(id))
                return u;
        return null;
    }

    User newUser() {
        User u = new User();
        u.userGuid = UUID.randomUUID().toString();
        u.userId = String.valueOf(nextUserId++);
        users.add(u);
        return u;
    }

    /** Moves a device id to the account, carrying over what its anonymous account owned. */
    void linkDevice(User target, String deviceId, boolean amazon) {
        User previous = userByDevice(deviceId, amazon);
        if (previous == target)
            return;
        if (previous != null) {
            (amazon ? previous.amazonIds : previous.androidIds).remove(deviceId);
            if (previous.anonymous()) {
                for (Integer id : previous.owned)
                    if (!target.owned.contains(id))
                        target.owned.add(id);
                target.subscriptions.addAll(previous.subscriptions);
                previous.owned.clear();
                previous.subscriptions.clear();
            }
        }
        (amazon ? target.amazonIds : target.androidIds).add(deviceId);
    }

    JsonObject loginValue(User u) {
        JsonObject o = new JsonObject();
        o.addProperty(Json.LOGIN_EMAIL, u.email);
        o.addProperty(Json.LOGIN_USER_ID, u.userId);
        o.addProperty(Json.LOGIN_USER_GUID, u.userGuid);
        o.addProperty(Json.LOGIN_FREE_ISSUE, u.freeIssueReceived);
        return o;
    }

    // ---------------------------------------------------------------- ownership

    /**
     * Issues bought, claimed (free ones too) or given, and the issues of an auto-renewing
     * subscription: those out from a month before it started (the current issue) until it ends.
     */
    boolean owns(User u, JsonObject issue) {
        if (u == null)
            return false;
        if (u.owned.contains(Json.integer(issue, Json.ISSUE_ID, 0)))
            return true;
        LocalDate released = LocalDate.parse(Json.str(issue, Json.ISSUE_RELEASE, ""));
        for (Sub s : u.subscriptions)
            if (s.autoRenewable && s.titleGuid.equalsIgnoreCase(Json.str(issue, Json.TITLE_GUID, ""))
                    && !released.isBefore(LocalDate.parse(s.start).minusMonths(1))
                    && !released.isAfter(LocalDate.parse(s.expires)))
                return true;
        return false;
    }

    boolean hasActiveSubscription(User u, String titleGuid) {
        if (u != null)
            for (Sub s : u.subscriptions)
                if (s.titleGuid.equalsIgnoreCase(titleGuid)
                        && (s.autoRenewable ? !LocalDate.parse(s.expires).isBefore(LocalDate.now()) : s.credits > 0))
                    return true;
        return false;
    }

    int credits(User u, String titleGuid) {
        int credits = 0;
        if (u != null)
            for (Sub s : u.subscriptions)
                if (!s.autoRenewable && s.titleGuid.equalsIgnoreCase(titleGuid))
                    credits += s.credits;
        return credits;
    }

    JsonObject subscriptionOffer(String titleGuid, int subscriptionId) {
        JsonObject t = title(titleGuid);
        if (t != null && t.has("_subscriptions"))
            for (JsonElement e : t.getAsJsonArray("_subscriptions"))
                if (Json.integer(e.getAsJsonObject(), Json.SUB_ID, -1) == subscriptionId)
                    return e.getAsJsonObject();
        return null;
    }

    /** The title and offer of a subscription sku, or null. */
    Object[] subscriptionBySku(String sku) {
        for (JsonObject t : titles.values())
            if (t.has("_subscriptions"))
                for (JsonElement e : t.getAsJsonArray("_subscriptions")) {
                    JsonObject s = e.getAsJsonObject();
                    if (sku != null && sku.equals(Json.str(s, Json.SUB_SKU, null)))
                        return new Object[]{t, s};
                }
        return null;
    }

    void grantSubscription(User u, String titleGuid, JsonObject offer) {
        Sub s = new Sub();
        s.titleGuid = titleGuid;
        s.subscriptionId = Json.integer(offer, Json.SUB_ID, 0);
        s.autoRenewable = Json.bool(offer, Json.SUB_AUTO);
        s.credits = s.autoRenewable ? 0 : Json.integer(offer, Json.SUB_ISSUES, 0);
        s.start = LocalDate.now().toString();
        s.expires = LocalDate.now().plusMonths(Json.integer(offer, Json.SUB_MONTHS, 12)).toString();
        u.subscriptions.add(s);
        addPoints(u, "Subscription " + Json.str(offer, "Name", ""), 100);
    }

    void grantIssue(User u, JsonObject issue, int points) {
        int id = Json.integer(issue, Json.ISSUE_ID, 0);
        if (!u.owned.contains(id))
            u.owned.add(id);
        if (points > 0)
            addPoints(u, Json.str(issue, Json.TITLE_NAME, "") + " " + Json.str(issue, Json.ISSUE_NAME, ""), points);
    }

    private void addPoints(User u, String description, int amount) {
        Points p = new Points();
        p.description = description;
        p.points = amount;
        p.date = LocalDate.now().toString();
        u.points.add(p);
    }

    /**
     * A store receipt from receipts.json (the store's own record of its sales), matched on every
     * field given, and not yet redeemed; null when it cannot be verified.
     */
    JsonObject receipt(String store, Map<String, String> fields) {
        for (JsonObject r : receipts) {
            if (!store.equals(Json.str(r, "store", "")))
                continue;
            boolean match = true;
            for (Map.Entry<String, String> f : fields.entrySet())
                match &= f.getValue() != null && f.getValue().equals(Json.str(r, f.getKey(), null));
            if (match && !redeemedReceipts.contains(store + ":" + Json.str(r, "orderId", Json.str(r, "receiptId", ""))))
                return r;
        }
        return null;
    }

    void redeem(JsonObject r) {
        redeemedReceipts.add(Json.str(r, "store", "") + ":" + Json.str(r, "orderId", Json.str(r, "receiptId", "")));
    }

    JsonObject issueBySku(String sku) {
        for (JsonObject i : issues.values())
            if (sku != null && !sku.isEmpty() && (sku.equals(Json.str(i, Json.ISSUE_GOOGLE_SKU, null)) || sku.equals(Json.str(i, Json.ISSUE_AMAZON_SKU, null))))
                return i;
        return null;
    }

    JsonObject gift(String code) {
        for (JsonObject g : gifts)
            if (code != null && code.trim().equalsIgnoreCase(Json.str(g, "code", "")))
                return g;
        return null;
    }
}
