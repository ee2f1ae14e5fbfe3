/*
 * Part of the server replacement (stubs/server, not the app's code): the JSON field names of the
 * app's response model classes, in one place, and small JSON helpers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

final class Json {

    // BaseJsonResponse and its subclasses
    static final String SUCCESS = "success";
    static final String MESSAGE = "message";
    static final String VALUE = "value";

    // Issue (the server fills the title's fields and these beside those of data/issues.json);
    // page numbers are 0-based, page 0 is the cover
    static final String ISSUE_ID = "Id";
    static final String ISSUE_GUID = "Guid";
    static final String ISSUE_NAME = "Name";
    static final String ISSUE_URL = "Url";
    static final String ISSUE_OWNED = "IsOwned";
    static final String ISSUE_FREE = "IsFree";
    static final String ISSUE_EPUB = "HasEPub";
    static final String ISSUE_EPUB_URL = "EpubUrl";
    static final String ISSUE_CUSTOM = "IsCustom";
    static final String ISSUE_CUSTOM_BIN = "CustomBinFileLocation";
    static final String ISSUE_PAGES = "NumberOfPages";
    /** The release date, the server's own ("_" keys are not sent). */
    static final String ISSUE_RELEASE = "_released";
    static final String ISSUE_GOOGLE_SKU = "AndroidInAppPurchaseString";
    static final String ISSUE_AMAZON_SKU = "AmazonSku";

    // Magazine (title); an issue carries the same title fields
    static final String TITLE_GUID = "TitleGuid";
    static final String TITLE_ID = "TitleId";
    static final String TITLE_NAME = "TitleName";
    static final String TITLE_SYNOPSIS = "TitleSynopsis";
    static final String TITLE_COUNTRY = "CountryCode";
    /** A title's file root: that of its latest issue (covers are page 0 below it). */
    static final String TITLE_URL = "Url";
    static final String TITLE_SUBSCRIPTIONS = "ListActiveSubscriptionInfoAppData";
    static final String REFERRED_NAME = "ReferredName";

    // GetLogin.value
    static final String LOGIN_EMAIL = "Email";
    static final String LOGIN_USER_ID = "UserId";
    static final String LOGIN_USER_GUID = "UserGuid";
    static final String LOGIN_FREE_ISSUE = "FreeIssueReceived";

    // GetIssues.value
    static final String ISSUES_LIST = "Issues";
    static final String ISSUES_SLUG = "FullSlugURL";
    static final String ISSUES_ALLOW_SEARCH = "TitleAllowSearch";

    // GetSubscriptions.value and SubsInfoAppData
    static final String SUBS_LIST = "ListSubsInfoAppData";
    static final String SUBS_VALID = "HasValidSubscription";
    static final String SUBS_REMAINING = "SubsRemaining";
    static final String SUB_ID = "SubscriptionId";
    static final String SUB_ISSUES = "NumberOfIssues";
    static final String SUB_MONTHS = "NumberOfMonths";
    static final String SUB_AUTO = "IsAutorenewable";
    static final String SUB_SKU = "InAppPurchaseString";

    // other wrappers
    static final String CATEGORIES = "Categories";
    static final String PUBLISHER_TITLES = "PublisherTitlesInfo";
    static final String PROMOTIONS = "Promotions";
    static final String PROMO_ISSUES = "Issues";
    static final String PROMO_TITLES = "Titles";
    static final String TEXT_PAYLOAD = "payload";
    static final String TEXT_ARTICLES = "articles";
    static final String POINTS = "Amount";
    static final String EMAIL_TITLE_GUID = "TitleGuid";
    static final String EMAIL_TITLE_NAME = "TitleName";
    static final String EMAIL_OPTIN = "OptIn";
    static final String EMAIL_PARTNER = "PartnerOptIn";
    /** Sent on the issue-notification paths only; EmailSettings has no such field yet. */
    static final String EMAIL_NOTIFY = "IssueNotification";
    static final String SEARCH_PAGE = "PageNumber";
    static final String SEARCH_TEXT = "Text";
    static final String SEARCH_ISSUE = "Issue";

    private Json() {
    }

    static JsonObject ok(JsonElement value) {
        JsonObject o = new JsonObject();
        o.addProperty(SUCCESS, true);
        o.addProperty(MESSAGE, "");
        if (value != null)
            o.add(VALUE, value);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty(SUCCESS, false);
        o.addProperty(MESSAGE, message);
        return o;
    }

    static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items)
            a.add(e);
        return a;
    }

    /** A copy without the server's own keys (those starting with "_"), with file paths made absolute. */
    static JsonObject publicCopy(JsonObject o, String baseUrl) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet())
            if (!e.getKey().startsWith("_"))
                copy.add(e.getKey(), absolute(e.getValue(), baseUrl));
        return copy;
    }

    private static JsonElement absolute(JsonElement e, String baseUrl) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/"))
            return new JsonPrimitive(baseUrl + e.getAsString());
        if (e.isJsonObject())
            return publicCopy(e.getAsJsonObject(), baseUrl);
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray())
                a.add(absolute(item, baseUrl));
            return a;
        }
        return e;
    }

    static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    static int integer(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
