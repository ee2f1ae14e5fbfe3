/*
 * Builds GET URLs as strings. startUrl picks a base host and path and usually adds a fixed set of
 * default query parameters, and each add method appends a further "&name=value" pair before getUrl
 * returns the result. The URL lives in one mutable field and each add method returns this, so
 * calls chain. Because startUrl overwrites the field, a chain on a shared instance must reach
 * getUrl before another chain starts.
 */
package com.dorvavo.magclonerreader.k;

import android.content.Context;
import android.net.Uri;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.config.FeatureFlags;
import com.dorvavo.magclonerreader.util.AppInfo;

import java.util.Locale;

public class RequestUrlBuilder
{
    /**
     * Holds the URL being built. It is null until the first startUrl call, after which the add
     * methods append to it.
     */
    private String url;
    private static final String baseUrlDefault = "https://v6.api-main.example";
    private static final String baseUrlAmazon = "https://v6.api-alt.example";
    private static final String baseUrlTesting = "http://api-testing.example";
    private final Context context;
    private final AppInfo appInfo;
    private final AccountData accountData;

    public RequestUrlBuilder(Context context,
                             AppInfo appInfo,
                             AccountData accountData)
    {
        this.context = context;
        this.appInfo = appInfo;
        this.accountData = accountData;
    }

    public RequestUrlBuilder startUrl(String initialUrl)
    {
        return startUrl(selectBaseUrl(),
                initialUrl,
                true);
    }

    public RequestUrlBuilder startUrl(String initialUrl, boolean addDefaultParams)
    {
        return startUrl(selectBaseUrl(),
                initialUrl,
                addDefaultParams);
    }

    /**
     * With addDefaultParams false no "?" is written, so any parameters the caller adds must start
     * the query themselves, as the search requests do.
     */
    public RequestUrlBuilder startUrl(String startUrl, String request, boolean addDefaultParams)
    {
        url = startUrl + request;

        if(addDefaultParams)
            url += defaultParams();

        return this;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Takes the title from appInfo instead of a passed value.
     */
    public RequestUrlBuilder addTitleGuid()
    {
        url += "&titleguid=" + appInfo.getTitle();
        return this;
    }
    public RequestUrlBuilder addTitleGuid(String titleGuid)
    {
        return addParam("titleguid",  titleGuid);
    }
    public RequestUrlBuilder addUserGuid()
    {
        url += "&userguid=" + accountData.getUserDetails().getUserGuid();
        return this;
    }
    public RequestUrlBuilder addStoreId()
    {
        url += "&storeid=" + appInfo.getStoreId();
        return this;
    }

    public RequestUrlBuilder addStoreId(int storeId)
    {
        url += "&storeid=" + storeId;
        return this;
    }

    public RequestUrlBuilder addIssueId(int issueId)
    {
        url += "&issueid=" + issueId;
        return this;
    }

    public RequestUrlBuilder addDays(int days)
    {
        url += "&days=" + days;
        return this;
    }

    public RequestUrlBuilder addAmount(int amount)
    {
        url += "&amount=" + amount;
        return this;
    }

    public RequestUrlBuilder addCustomBuild(boolean custom)
    {
        url += "&custombuild=" + custom + "&removeOverlays=true";
        return this;
    }

    public RequestUrlBuilder addAmazonId()
    {
        url += "&amazonid=" + accountData.getUserDetails().getAmazonId();
        return this;
    }

    public RequestUrlBuilder addAndroidId()
    {
        url += "&androidid=" + accountData.getUserDetails().getAndroidId();
        return this;
    }

    public RequestUrlBuilder addPackageName()
    {
        url += "&packageName=" + context.getPackageName();
        return this;
    }

    public RequestUrlBuilder addReceiptId(String receiptId)
    {
        url += "&receiptId=" + Uri.encode(receiptId);
        return this;
    }

    public RequestUrlBuilder addSku(String sku)
    {
        url += "&sku=" + sku;
        return this;
    }

    public RequestUrlBuilder addFree(boolean free)
    {
        url += "&free=" + free;
        return this;
    }

    public RequestUrlBuilder addIssueId(Issue issue)
    {
        url += "&issueId=" + issue.getId();
        return this;
    }

    public RequestUrlBuilder addLoginStoreId()
    {
        url += "&loginstoreid=" + appInfo.getStoreId();
        return this;
    }

    public RequestUrlBuilder addSubscriptionSku(String inAppPurchaseString)
    {
        url += "&subscriptionsku=" + inAppPurchaseString;
        return this;
    }

    public RequestUrlBuilder addAppPackage()
    {
        url += "&apppackage=" + context.getPackageName();
        return this;
    }

    public RequestUrlBuilder addEmail(String email)
    {
        return addParam("email", Uri.encode(email));
    }

    public RequestUrlBuilder addPage(int page)
    {
        return addParam("page", page);
    }

    public RequestUrlBuilder addFirstName(String firstName)
    {
        return addParam("firstname", Uri.encode(firstName));
    }

    public RequestUrlBuilder addSecondName(String secondName)
    {
        return addParam("secondname", Uri.encode(secondName));
    }

    public RequestUrlBuilder addPassword(String password)
    {
        return addParam("password", password);
    }

    public RequestUrlBuilder addOptIn(boolean optIn)
    {
        return addParam("optin", optIn);
    }

    public RequestUrlBuilder addPartnerOptIn(boolean optIn)
    {
        return addParam("partnerOptIn", optIn);
    }

    public RequestUrlBuilder addIssueGuid(String guid)
    {
        return addParam("issueguid", guid);
    }

    /**
     * The value is appended as given, without encoding. addEmail, addFirstName and addSecondName
     * encode with Uri.encode before calling this, and addReceiptId encodes its own value.
     */
    public RequestUrlBuilder addParam(String param,
                                      String value)
    {
        url += "&" + param + "=" + value;
        return this;
    }

    public RequestUrlBuilder addParam(String param,
                                      boolean value)
    {
        url += "&" + param + "=" + value;
        return this;
    }

    public RequestUrlBuilder addParam(String param,
                                      int value)
    {
        url += "&" + param + "=" + value;
        return this;
    }

    /**
     * Checked in priority order: the "magcloner.server" system property when set, then the testing
     * host when push is enabled, then the alternate host on Amazon devices, and otherwise the
     * default host. Example: with no property, push disabled and an Amazon device, the result is
     * baseUrlAmazon.
     */
    private String selectBaseUrl()
    {
        return System.getProperty("magcloner.server") != null ? System.getProperty("magcloner.server") : FeatureFlags.isPushEnabled() ? baseUrlTesting : appInfo.isAmazonDevice() ? baseUrlAmazon : baseUrlDefault;
    }

    /**
     * Example: platform P, default locale en_GB and package com.x give
     * "?platform=P&countrycode=GB&languagecode=en&appsku=com.x&appversion=4.18.0&device=android".
     */
    private String defaultParams()
    {
        return "?platform=" + appInfo.getPlatformName()
                + localeParams()
                + packageParam()
                + appVersionParam()
                + deviceParam();
    }

    private String packageParam()
    {
        return "&appsku=" + context.getPackageName();
    }

    private String appVersionParam()
    {
        // A fixed version string, not read from the installed package.
        return "&appversion=4.18.0";
    }

    private String deviceParam()
    {
        return "&device=android";
    }

    private String localeParams()
    {
        // Locale.getCountry returns an empty string when the default locale has no country, which
        // gives "&countrycode=" with no value.
        String countryCode = Locale.getDefault().getCountry();
        String languageCode = Locale.getDefault().getLanguage();
        return "&countrycode=" + countryCode
                + "&languagecode=" + languageCode;
    }
}
