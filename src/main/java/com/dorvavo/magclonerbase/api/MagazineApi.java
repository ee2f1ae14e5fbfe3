/*
 * Builds query-string URLs for the magazine store's web service and sends them through the request
 * plumbing inherited from RequestBase. Each public method picks one path constant, chains
 * parameters onto the shared requestBuilder from startUrl to getUrl, and hands the URL, the
 * expected response class and the caller's Volley listeners to request(). Two methods,
 * sendReferralLink and checkServer, add a Volley request to requestQueue directly instead. Several
 * methods consult appInfo to choose between Amazon and Android sign-in endpoints or between two
 * path variants of the same operation. No method returns data; results reach the caller only
 * through the listeners.
 */
package com.dorvavo.magclonerbase.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.dorvavo.magclonerbase.model.GetAllEmailSettings;
import com.dorvavo.magclonerbase.model.GetEmailSettings;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.storage.json.JsonFileCache;
import com.dorvavo.magclonerreader.datamodel.GetSubscriptions;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetIssueMagazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPMPointsData;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetPromotions;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetRecommendedTitles;
import com.dorvavo.magclonerreader.datamodel.pocketmags.GetStoreCategories;
import com.dorvavo.magclonerreader.datamodel.post.ReferralData;
import com.dorvavo.magclonerreader.datamodel.v5.BaseJsonResponse;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.datamodel.v5.GetLogin;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazine;
import com.dorvavo.magclonerreader.datamodel.v5.GetMagazines;
import com.dorvavo.magclonerreader.datamodel.v5.GetMultiTitle;
import com.dorvavo.magclonerreader.datamodel.v5.GetPrintSubs;
import com.dorvavo.magclonerreader.datamodel.v5.GetPublisherTitles;
import com.dorvavo.magclonerreader.datamodel.v5.PurchaseIssueResponse;
import com.dorvavo.magclonerreader.k.RequestBase;
import com.dorvavo.magclonerreader.k.RequestUrlBuilder;
import com.dorvavo.magclonerreader.k.network.DataPostRequest;
import com.dorvavo.magclonerreader.k.network.JsonGetRequest;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stateless apart from what RequestBase holds: requestBuilder, appInfo, accountData, requestQueue
 * and jsonDB are all used here without being declared, so they come from the superclass and must
 * be ready once a constructor returns.
 */
public class MagazineApi extends RequestBase {
	/**
	 * Endpoint paths handed to requestBuilder.startUrl. Each constant is referenced by a single
	 * method below, so renaming or changing one affects only that call.
	 */
	private static final String PATH_SUBSCRIPTION_CREDIT_PURCHASE = "/SubscriptionCreditPurchase/SubscriptionCreditPurchase";
	private static final String PATH_FREE_APPLE_PURCHASE = "/Purchase/CreateFreeAppleUserPurchase";
	private static final String PATH_ISSUE_PURCHASE = "/AndroidPurchase/IssuePurchase";
	private static final String PATH_CREATE_AUTO_RENEWABLE_SUBSCRIPTION = "/createsubscription/CreateAndroidAutoRenewableSubscription2";
	private static final String PATH_CREATE_CREDIT_BASE_SUBSCRIPTION = "/androidpurchase/CreateAndroidCreditBaseSubscription";
	private static final String PATH_AMAZON_ISSUE_PURCHASE = "/amazonpurchase2/issuepurchase";
	private static final String PATH_AMAZON_ISSUE_PURCHASE_PM = "/amazonpurchase2/issuepurchasepm";
	private static final String PATH_AMAZON_CREATE_SUBSCRIPTION = "/amazonpurchase2/createsubscription";
	private static final String PATH_AMAZON_CREATE_SUBSCRIPTION_PM = "/amazonpurchase2/createsubscriptionpm";
	private static final String PATH_PUBLISHER_TITLES = "/GetPublisherInfo/GetPublisherTitlesInfo";
	private static final String PATH_PRINT_SUBSCRIPTION_INFO = "/getsubscriptioninfo/getprintsubscriptioninfo";
	private static final String PATH_CATEGORIES = "/getcategories/getcategories";
	private static final String PATH_TITLES_FOR_SUBCATEGORY = "/gettitlesforsubcategory/gettitlesforsubcategory";
	private static final String PATH_TOP_CATEGORY_ISSUES_PAGED = "/getcategories/GetTopCategoryIssuesPaged";
	private static final String PATH_LATEST_CATEGORY_ISSUES_PAGED = "/GetCategories/GetLatestCategoryIssuesPaged";
	private static final String PATH_TOP_SUBSCRIPTIONS = "/GetTopsubscriptions/GetTopsubscriptions";
	private static final String PATH_FEATURED_ISSUES = "/GetIssues/GetFeaturedIssues";
	private static final String PATH_SEARCH = "/search/searchV2";
	private static final String PATH_SEARCH_SUGGESTIONS = "/search/suggestions";
	private static final String PATH_PM_PROMOTIONS = "/getpmpromotions/getpmpromotions";
	private static final String PATH_CROSS_PROMOTIONS = "/GetCrossPromotions/GetRandomTitlesFromTitleSubCategory";
	private static final String PATH_LATEST_EPUB_ISSUES = "/getissues/getlatestepubissues";
	private static final String PATH_LATEST_CUSTOM_ISSUES = "/getissues/getlatestcustomissues";
	private static final String PATH_ALL_USER_TITLES = "/getallusertitles/getallusertitles";
	private static final String PATH_USER_LATEST_ISSUES = "/GetLatestIssues/GetUserLatestIssues";
	private static final String PATH_RECOMMENDED_USER_TITLES = "/GetIssues/GetRecommendedUserTitles";
	private static final String PATH_USER_POINT_BALANCE = "/Points/GetUserPointBalance";
	private static final String PATH_USER_PENDING_POINTS = "/Points/GetUserPendingPoints";
	private static final String PATH_REGISTRATION_COMPLIMENTARY_ISSUES = "/GetComplimentaryIssues/GetRegistrationComplimentaryIssues";
	private static final String PATH_IS_A_USER = "/login/IsAnUser";
	private static final String PATH_USE_GIFT_CODE = "/Gifts/UseGiftCode";
	private static final String PATH_USE_GIFT_CODE_PM = "/Gifts/UseGiftCodePM";
	private static final String PATH_SEND_REFERRAL_LINK = "/Android/SendReferralLink";
	private static final String PATH_CHECK_SERVER = "/CheckServer/CheckServer";
	private static final String PATH_TITLES_FOR_STORE_ID = "/GetTitlesForStoreId/GetTitlesForStoreId";
	private static final String PATH_PASSWORD_RECOVERY = "/login/passwordrecovery";
	private static final String PATH_GET_ISSUE_NOTIFICATION = "/useroptin/getuserissuenotification";
	private static final String PATH_GET_ALL_ISSUE_NOTIFICATIONS = "/useroptin/getalluserissuenotifications";
	private static final String PATH_SET_ISSUE_NOTIFICATION = "/useroptin/setuserissuenotification";
	private static final String PATH_GET_TITLE_CONTACT_PREFERENCES = "/useroptin/GetTitleUserContactPreferences";
	private static final String PATH_GET_ALL_TITLE_CONTACT_PREFERENCES = "/useroptin/GetAllTitleUserContactPreferences";
	private static final String PATH_SET_TITLE_CONTACT_PREFERENCES = "/useroptin/SetTitleUserContactPreferences";
	private static final String PATH_SET_PUSH_NOTIFICATION_OPTIONS = "/useroptin/SetPushNotificationOptions";
	private static final String PATH_TITLE_FROM_SLUG = "/getissues/GetTitleFromSlug";
	private static final String PATH_ISSUE_BY_READER_URL = "/getissues/GetIssueByReaderURL";
	private static final String PATH_SUBSCRIPTION_INFO = "/GetSubscriptionInfo/GetSubscriptionInfo";
	private static final String PATH_AMAZON_MISSING_IAP = "/amazon/missinginapp";
	private static final String PATH_ANDROID_ID_SIGN_IN = "/Android/AndroidIdSignIn";
	private static final String PATH_REGISTER_ANON_ANDROID_USER = "/android/RegisterAnonAndroidUser";
	private static final String PATH_ANDROID_LINK_ACCOUNTS = "/android/androidLinkAccounts";
	private static final String PATH_ANDROID_REGISTER = "/Android/AndroidRegister";
	private static final String PATH_AMAZON_ID_SIGN_IN = "/Amazon/AmazonIdSignIn";
	private static final String PATH_AMAZON_REGISTER = "/Amazon/AmazonRegister";
	private static final String PATH_AMAZON_LINK_ACCOUNTS = "/Amazon/AmazonLinkAccounts";
	private static final String PATH_REGISTER_ANON_AMAZON_USER = "/amazon/RegisterAnonAmazonUser";
	private static final String PATH_LOGIN_PM_ANDROID = "/Login/LoginPmAndroid";
	private static final String PATH_LOGIN_PROOFING_APP = "/Login/LoginProofingApp";
	private static final String PATH_UNLINK_ACCOUNT = "/android/unlinkaccount";

	/**
	 * Lazily created by getInstance. The public constructors still allow extra instances that do
	 * not share this field.
	 */
	private static MagazineApi sInstance = null;

	// Shared instance bound to the application context.
	public static MagazineApi getInstance(Context context) {

		// The first caller creates the instance; later calls return it and ignore their context
		// argument.
		if (sInstance == null) {
			// Storing the application context rather than the caller's context keeps this
			// long-lived object from holding an Activity after it is destroyed.
			sInstance = new MagazineApi(context.getApplicationContext());
		}

		return sInstance;
	}

	/**
	 * Passes the context to RequestBase, which supplies the collaborators this class reads.
	 */
	public MagazineApi(Context context) {
		super(context);
	}

	/**
	 * Lets the caller supply every collaborator explicitly (queue, JSON cache, app and device
	 * info, URL builder, account data) instead of letting RequestBase create them.
	 */
	public MagazineApi(Context appContext, RequestQueue requestQueue,
                       JsonFileCache jsonDB, AppInfo appInfo, DeviceInfo deviceInfo, RequestUrlBuilder requestBuilder, AccountData accountData) {
		super(appContext, requestQueue, jsonDB, appInfo, deviceInfo, requestBuilder, accountData);
	}

	public void fetchPublisherTitles(String titleGuid, Response.Listener<GetPublisherTitles> success, Response.ErrorListener error) {
		// titleGuid comes from the caller here, not from the no-argument addTitleGuid() used by
		// other methods.
		String url = requestBuilder.startUrl(PATH_PUBLISHER_TITLES).addTitleGuid(titleGuid).getUrl();
		// The second argument is false here, unlike the account and purchase calls, which pass
		// true.
		request(url, false, GetPublisherTitles.class, success, error, false);
	}

	public void fetchPrintSubscriptions(String titleGuid, Response.Listener<GetPrintSubs> success, Response.ErrorListener error) {
		// Same shape as fetchPublisherTitles: only the title guid is added, and the flag passed
		// second is false.
		String url = requestBuilder.startUrl(PATH_PRINT_SUBSCRIPTION_INFO).addTitleGuid(titleGuid).getUrl();
		request(url, false, GetPrintSubs.class, success, error, false);
	}

	public void fetchSubscriptions(Magazine magazine, Response.Listener<GetSubscriptions> success, Response.ErrorListener error, boolean forceRefresh) {
		// A null magazine sends nothing, and neither listener is ever called, so callers waiting
		// on a callback must handle that case themselves.
		if (magazine != null) {
			// Adds the title guid, the store id and the user guid, so the result is specific to
			// the signed-in user.
			String url = requestBuilder.startUrl(PATH_SUBSCRIPTION_INFO).addTitleGuid(magazine.getTitleGuid()).addStoreId().addUserGuid().getUrl();
			// forceRefresh is forwarded as the second argument, the same slot other methods fill
			// with bypassCache.
			request(url, forceRefresh, GetSubscriptions.class, success, error, true);
		}
	}

	/**
	 * Sign-in by device identity: the endpoint and identifier depend on whether appInfo reports an
	 * Amazon device.
	 */
	public void fetchLogin(Response.Listener<GetLogin> success, Response.ErrorListener error) {
		RequestUrlBuilder urlBuilder;

		// On Amazon the Amazon id and app package are sent; otherwise only the Android id is. Both
		// branches then add the login store id below.
		if (appInfo.isAmazonDevice()) {
			urlBuilder = requestBuilder.startUrl(PATH_AMAZON_ID_SIGN_IN)
					.addAmazonId()
					.addAppPackage();
		} else {
			urlBuilder = requestBuilder.startUrl(PATH_ANDROID_ID_SIGN_IN)
					.addAndroidId();
		}

		String url = urlBuilder
				.addLoginStoreId()
				.getUrl();

		// Uses shortRetryPolicy() like the other account and purchase calls, so these requests use
		// a retry policy distinct from the default used by catalogue fetches.
		request(url, true, GetLogin.class, success, error, true, shortRetryPolicy());
	}

	public void registerAnonAndroidUser(Response.Listener<GetLogin> success, Response.ErrorListener error) {
		// Always uses the Android-id path and sends device=android, with no Amazon branch; Amazon
		// devices use registerAnonAmazonUser.
		String url = requestBuilder.startUrl(PATH_REGISTER_ANON_ANDROID_USER)
				.addLoginStoreId()
				.addAndroidId()
				.addParam("device", "android")
				.getUrl();

		request(url, true, GetLogin.class, success, error, true, shortRetryPolicy());
	}

	public void linkAccounts(String email, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// A null password makes the other overload skip the password parameter entirely.
		linkAccounts(email, null, success, error);
	}

	/**
	 * Links the device identity to an email account, choosing the Amazon or Android endpoint as
	 * fetchLogin does.
	 */
	public void linkAccounts(String email, String password, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		RequestUrlBuilder urlBuilder;

		if (appInfo.isAmazonDevice()) {
			urlBuilder = requestBuilder.startUrl(PATH_AMAZON_LINK_ACCOUNTS)
					.addAmazonId()
					.addAppPackage();
		} else {
			urlBuilder = requestBuilder.startUrl(PATH_ANDROID_LINK_ACCOUNTS)
					.addAndroidId();
		}

		if (password != null) {
			// Uri.encode percent-encodes reserved characters before the value goes into the query
			// string. For example, "p@ss&1" becomes "p%40ss%261", so the '&' cannot be read as the
			// start of another parameter.
			urlBuilder.addPassword(Uri.encode(password));
		}

		String url = urlBuilder
				.addLoginStoreId()
				.addEmail(email)
				.getUrl();

		request(url, true, BaseJsonResponse.class, success, error, true, shortRetryPolicy());
	}


	/**
	 * Creates a full account tied to the device identity. Both marketing opt-in flags are sent as
	 * given.
	 */
	public void registerUser(String firstName, String lastName, String email, String password, boolean optIn, boolean partnerOptIn, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {

		RequestUrlBuilder urlBuilder;

		if (appInfo.isAmazonDevice()) {
			urlBuilder = requestBuilder.startUrl(PATH_AMAZON_REGISTER)
					.addAmazonId()
					.addAppPackage();
		} else {
			urlBuilder = requestBuilder.startUrl(PATH_ANDROID_REGISTER)
					.addAndroidId();
		}

		// Sends both the login store id and the store id; the name and email are passed unencoded
		// while the password goes through Uri.encode.
		String url = urlBuilder
				.addLoginStoreId()
				.addStoreId()
				.addFirstName(firstName)
				.addSecondName(lastName)
				.addEmail(email)
				.addPassword(Uri.encode(password))
				.addOptIn(optIn)
				.addPartnerOptIn(partnerOptIn)
				.getUrl();


		request(url, true, BaseJsonResponse.class, success, error, true, shortRetryPolicy());
	}


	public void registerAnonAmazonUser(Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// Amazon counterpart of registerAnonAndroidUser, but it expects a BaseJsonResponse rather
		// than a GetLogin.
		String url = requestBuilder.startUrl(PATH_REGISTER_ANON_AMAZON_USER)
				.addLoginStoreId()
				.addAmazonId()
				.addAppPackage()
				.getUrl();

		request(url, true, BaseJsonResponse.class, success, error, true, shortRetryPolicy());
	}

	/**
	 * Email and password login whose endpoint depends on appInfo.isProofingApp().
	 */
	public void loginProofing(String email, String password, Response.Listener<GetLogin> success, Response.ErrorListener error) {
		RequestUrlBuilder urlBuilder;

		if (appInfo.isProofingApp()) {
			// The proofing path adds the no-argument addTitleGuid(); the other path sends no title
			// guid at all.
			urlBuilder = requestBuilder.startUrl(PATH_LOGIN_PROOFING_APP).addTitleGuid();
		} else {
			urlBuilder = requestBuilder.startUrl(PATH_LOGIN_PM_ANDROID);
		}

		String url = urlBuilder
				.addStoreId()
				.addEmail(email)
				.addPassword(Uri.encode(password))
				.getUrl();

		request(url, true, GetLogin.class, success, error, true, shortRetryPolicy());
	}


	public void unlinkAccount(Response.Listener<GetLogin> success, Response.ErrorListener error) {
		// Sends only the login store id and the Android id; no Amazon identifier is ever added
		// here.
		String url = requestBuilder.startUrl(PATH_UNLINK_ACCOUNT)
				.addLoginStoreId()
				.addAndroidId()
				.getUrl();

		request(url, true, GetLogin.class, success, error, true, shortRetryPolicy());
	}

	/**
	 * subId is sent through addIssueId, so the server receives it in the same parameter an issue
	 * id would use.
	 */
	public void purchaseSubscriptionCredit(int subId, Response.Listener<PurchaseIssueResponse> response, Response.ErrorListener error) {
		String url = requestBuilder.startUrl(PATH_SUBSCRIPTION_CREDIT_PURCHASE)
				.addUserGuid()
				.addIssueId(subId)
				.getUrl();

		request(url, true, PurchaseIssueResponse.class, response, error, true, shortRetryPolicy());
	}

	/**
	 * Sends only the user guid and issue id, with no store id.
	 */
	public void purchaseFreeAppleIssue(int issueId, Response.Listener<PurchaseIssueResponse> response, Response.ErrorListener error) {
		String url = requestBuilder.startUrl(PATH_FREE_APPLE_PURCHASE)
				.addUserGuid()
				.addIssueId(issueId)
				.getUrl();

		request(url, true, PurchaseIssueResponse.class, response, error, true, shortRetryPolicy());
	}

	/**
	 * purchaseData and purchaseSignature are sent as the jsondata and signature parameters exactly
	 * as received, with no encoding applied in this method.
	 */
	public void purchaseIssue(String purchaseData, String purchaseSignature, Response.Listener<PurchaseIssueResponse> response, Response.ErrorListener error) {
		String url = requestBuilder.startUrl(PATH_ISSUE_PURCHASE)
				.addUserGuid()
				.addParam("jsondata", purchaseData)
				.addParam("signature", purchaseSignature)
				.addStoreId()
				.getUrl();

		request(url, true, PurchaseIssueResponse.class, response, error, true, shortRetryPolicy());
	}

	/**
	 * Sends the subscription token, transaction id and subscription name as given, plus the
	 * package name supplied by the builder rather than the packageName argument, which this method
	 * never reads.
	 */
	public void createAutoRenewableSubscription(String titleSubscriptionId, String transactionId, String subToken, String packageName, String subName, Response.Listener<BaseJsonResponse> response, Response.ErrorListener error) {
		String url = requestBuilder.startUrl(PATH_CREATE_AUTO_RENEWABLE_SUBSCRIPTION)
				.addStoreId()
				.addUserGuid()
				.addParam("titleSubscriptionId", titleSubscriptionId)
				.addPackageName()
				.addParam("subtoken", subToken)
				.addParam("transactionid", transactionId)
				.addParam("subname", subName)
				.getUrl();

		request(url, true, BaseJsonResponse.class, response, error, true, shortRetryPolicy());
	}

	/**
	 * Like purchaseIssue, but also sends the title guid and the numeric subscription id alongside
	 * the purchase data and signature.
	 */
	public void createCreditBaseSubscription(String titleGuid, int titleSubscriptionId, String purchaseData, String purchaseSignature, Response.Listener<BaseJsonResponse> response, Response.ErrorListener error) {
		String url = requestBuilder.startUrl(PATH_CREATE_CREDIT_BASE_SUBSCRIPTION)
				.addUserGuid()
				.addTitleGuid(titleGuid)
				.addParam("titleSubscriptionId", titleSubscriptionId)
				.addParam("jsondata", purchaseData)
				.addParam("signature", purchaseSignature)
				.addStoreId()
				.getUrl();

		request(url, true, BaseJsonResponse.class, response, error, true, shortRetryPolicy());
	}

	/**
	 * Two server contracts depending on appInfo.isFlavorCode(): the "pm" path identifies the issue
	 * through the Issue object, the other through its Amazon SKU.
	 */
	public void purchaseAmazonIssue(Issue issue, String receiptId, boolean free, Response.Listener<PurchaseIssueResponse> response, Response.ErrorListener error) {
		String url;

		// Both branches send store id, login store id, Amazon id, receipt id, package name and the
		// free flag; only the path and the issue identifier differ.
		if ((appInfo.isFlavorCode())) {
			url = requestBuilder.startUrl(PATH_AMAZON_ISSUE_PURCHASE_PM)
					.addStoreId()
					.addLoginStoreId()
					.addAmazonId()
					.addReceiptId(receiptId)
					.addPackageName()
					.addIssueId(issue)
					.addFree(free)
					.getUrl();
		} else {
			url = requestBuilder.startUrl(PATH_AMAZON_ISSUE_PURCHASE)
					.addStoreId()
					.addLoginStoreId()
					.addAmazonId()
					.addReceiptId(receiptId)
					.addPackageName()
					.addSku(issue.getAmazonSku())
					.addFree(free)
					.getUrl();
		}

		request(url, true, PurchaseIssueResponse.class, response, error, true, shortRetryPolicy());
	}

	/**
	 * As in purchaseAmazonIssue, isFlavorCode() selects the "pm" path.
	 */
	public void createAmazonSubscription(String sku, String receiptId, Response.Listener<BaseJsonResponse> response, Response.ErrorListener error) {
		String url;

		if ((appInfo.isFlavorCode())) {
			url = requestBuilder.startUrl(PATH_AMAZON_CREATE_SUBSCRIPTION_PM)
					.addStoreId()
					.addLoginStoreId()
					.addAmazonId()
					.addReceiptId(receiptId)
					.addPackageName()
					.addSubscriptionSku(sku)
					.getUrl();
		} else {
			// The non-"pm" branch sends no SKU, so the sku argument is used only when
			// isFlavorCode() is true.
			url = requestBuilder.startUrl(PATH_AMAZON_CREATE_SUBSCRIPTION)
					.addStoreId()
					.addLoginStoreId()
					.addAmazonId()
					.addReceiptId(receiptId)
					.addPackageName()
					.getUrl();
		}

		request(url, true, BaseJsonResponse.class, response, error, true, shortRetryPolicy());

	}

	/**
	 * Fire-and-forget report with no listeners, so the caller learns nothing about success or
	 * failure.
	 */
	public void reportMissingInAppPurchases(String appName, String body) {
		String url;

		try {
			// URLEncoder.encode form-encodes each value; for example, "My App" becomes "My+App"
			// and '&' becomes "%26".
			url = requestBuilder.startUrl(PATH_AMAZON_MISSING_IAP)
					.addParam("appname", URLEncoder.encode(appName, "UTF-8"))
					.addParam("missingiaps", URLEncoder.encode(body, "UTF-8"))
					.getUrl();
		} catch (UnsupportedEncodingException e) {
			// The UTF-8 charset name forces this checked exception to be handled; if it is thrown,
			// the report is dropped and nothing is sent.
			e.printStackTrace();
			return;
		}

		// Null success and error listeners are passed because no caller is waiting on this result.
		request(url,
				true,
				BaseJsonResponse.class,
				null,
				null,
				false);
	}

	/**
	 * bypassCache comes from the caller, letting screens choose between a cached or a fresh
	 * category list.
	 */
	public void fetchStoreCategories(Response.Listener<GetStoreCategories> success, Response.ErrorListener error, boolean bypassCache) {
		String url = requestBuilder.startUrl(PATH_CATEGORIES)
				.addStoreId()
				.getUrl();

		request(url, bypassCache, GetStoreCategories.class, success, error, false);
	}

	public void fetchTitlesForSubcategory(int subCategoryId, Response.Listener<GetMagazines> success, Response.ErrorListener error, boolean bypassCache) {
		// Uses the fixed store id 12 instead of the configured store id used by addStoreId().
		String url = requestBuilder.startUrl(PATH_TITLES_FOR_SUBCATEGORY)
				.addStoreId(12)
				.addParam("subcategoryid", subCategoryId)
				.getUrl();

		request(url, bypassCache, GetMagazines.class, success, error, false);
	}

	public void fetchCrossPromotions(Magazine magazine, Response.Listener<GetMagazines> success, Response.ErrorListener error, boolean bypassCache) {
		// magazine must not be null, since its title guid is read without a check. The fixed
		// amount of 30 sets the number of titles requested.
		String url = requestBuilder.startUrl(PATH_CROSS_PROMOTIONS)
				.addStoreId(12)
				.addTitleGuid(magazine.getTitleGuid())
				.addAmount(30)
				.getUrl();

		request(url, bypassCache, GetMagazines.class, success, error, false);
	}

	/**
	 * storeId is the only store-specific argument the caller chooses among the category fetches;
	 * fetchLatestCategoryIssues hard-codes 11 instead.
	 */
	public void fetchTopCategoryIssues(int catId, int page, final int storeId, int amount, Response.Listener<GetIssueMagazine> success, Response.ErrorListener error, boolean bypassCache) {
		// Paging comes from page and amount, while the day count is fixed at 7.
		String url = requestBuilder.startUrl(PATH_TOP_CATEGORY_ISSUES_PAGED)
				.addStoreId(storeId)
				.addDays(7)
				.addAmount(amount)
				.addUserGuid()
				.addPage(page)
				.addParam("categoryid", catId)
				.getUrl();

		request(url, bypassCache, GetIssueMagazine.class, success, error, false);
	}

	public void fetchLatestCategoryIssues(int catId, int page, int amount, Response.Listener<GetIssueMagazine> success, Response.ErrorListener error, boolean bypassCache) {
		// Same parameter set as fetchTopCategoryIssues, but the store id is fixed at 11.
		String url = requestBuilder.startUrl(PATH_LATEST_CATEGORY_ISSUES_PAGED)
				.addStoreId(11)
				.addDays(7)
				.addAmount(amount)
				.addUserGuid()
				.addPage(page)
				.addParam("categoryid", catId)
				.getUrl();

		request(url, bypassCache, GetIssueMagazine.class, success, error, false);
	}

	public void fetchTopSubscriptions(Response.Listener<GetMagazines> success, Response.ErrorListener error, boolean bypassCache) {
		// Fixed at store id 11, 7 days and 30 results, with showAutoRenewables=true.
		String url = requestBuilder.startUrl(PATH_TOP_SUBSCRIPTIONS)
				.addStoreId(11)
				.addDays(7)
				.addAmount(30)
				.addParam("showAutoRenewables", true)
				.getUrl();

		request(url, bypassCache, GetMagazines.class, success, error, false);
	}

	public void fetchFeaturedIssues(Response.Listener<GetIssueMagazine> success, Response.ErrorListener error, boolean bypassCache) {
		// Adds the user guid, so the featured list is requested per user even though the store id
		// is fixed at 11.
		String url = requestBuilder.startUrl(PATH_FEATURED_ISSUES)
				.addStoreId(11)
				.addUserGuid()
				.addDays(7)
				.getUrl();

		request(url, bypassCache, GetIssueMagazine.class, success, error, false);
	}

	public void fetchPmPromotions(Response.Listener<GetPromotions> success, Response.ErrorListener error, boolean bypassCache) {
		// Unlike most catalogue calls, this one uses the configured store id from addStoreId().
		String url = requestBuilder.startUrl(PATH_PM_PROMOTIONS)
				.addStoreId()
				.addUserGuid()
				.addParam("showAutoRenewables", true)
				.getUrl();

		request(url, bypassCache, GetPromotions.class, success, error, false);
	}

	public void fetchAllUserTitles(Response.Listener<GetMagazines> success, Response.ErrorListener error, boolean bypassCache) {
		// The store id goes through getStoreId(appInfo.getStoreId()) rather than the plain
		// addStoreId() used elsewhere.
		String url = requestBuilder.startUrl(PATH_ALL_USER_TITLES)
				.addStoreId(getStoreId(appInfo.getStoreId()))
				.addUserGuid()
				.getUrl();

		request(url, bypassCache, GetMagazines.class, success, error, false);
	}

	public void searchTitles(String searchTerms, Response.Listener<GetMagazines> success, Response.ErrorListener error) {
		// The search text is Uri-encoded so spaces and reserved characters survive the query
		// string. The second argument is always true, so search results are never taken from the
		// cache path.
		String url = requestBuilder.startUrl(PATH_SEARCH)
				.addStoreId(getStoreId(14))
				.addParam("searchtext", Uri.encode(searchTerms))
				.addUserGuid()
				.getUrl();

		request(url, true, GetMagazines.class, success, error, false);
	}

	public void fetchSearchSuggestions(String searchText, Response.Listener<GetMagazines> success, Response.ErrorListener error) {

		// Same store id and encoding as searchTitles, but it hits the suggestions endpoint and
		// adds the user guid before the search text.
		String url = requestBuilder.startUrl(PATH_SEARCH_SUGGESTIONS)
				.addStoreId(getStoreId(14))
				.addUserGuid()
				.addParam("searchtext", Uri.encode(searchText))
				.getUrl();

		request(url, true, GetMagazines.class, success, error, false);
	}

	public void fetchUserLatestIssues(Response.Listener<GetIssueMagazine> success, Response.ErrorListener error, boolean bypassCache) {
		// The only catalogue fetch that passes true as the final argument, matching the
		// user-specific calls.
		String url = requestBuilder.startUrl(PATH_USER_LATEST_ISSUES)
				.addStoreId(getStoreId(appInfo.getStoreId()))
				.addDays(7)
				.addAmount(30)
				.addUserGuid()
				.getUrl();

		request(url, bypassCache, GetIssueMagazine.class, success, error, true);
	}

	public void fetchRecommendedTitles(Response.Listener<GetRecommendedTitles> success, Response.ErrorListener error, boolean bypassCache) {
		// Combines the configured store id with a separate filteredStoreId fixed at 11.
		String url = requestBuilder.startUrl(PATH_RECOMMENDED_USER_TITLES)
				.addStoreId()
				.addUserGuid()
				.addAmount(30)
				.addParam("filteredStoreId", 11)
				.getUrl();

		request(url, bypassCache, GetRecommendedTitles.class, success, error, false);
	}

	// Loads either the pending points or the current point balance.
	public void fetchPointsData(Response.Listener<GetPMPointsData> success, Response.ErrorListener error, boolean pending) {
		// Both paths send only the user guid, and the request always passes true as its second
		// argument, so points are never requested with that flag off.
		String url = requestBuilder.startUrl((pending) ? PATH_USER_PENDING_POINTS : PATH_USER_POINT_BALANCE)
				.addUserGuid()
				.getUrl();

		request(url, true, GetPMPointsData.class, success, error, false);
	}

	public void fetchRegistrationComplimentaryIssues(Response.Listener<GetIssueMagazine> success, Response.ErrorListener error) {
		// Uses the configured store id and the user guid; there is no bypassCache argument because
		// the second argument is fixed at true.
		String url = requestBuilder.startUrl(PATH_REGISTRATION_COMPLIMENTARY_ISSUES)
				.addStoreId()
				.addUserGuid()
				.getUrl();

		request(url, true, GetIssueMagazine.class, success, error, false);
	}

	public void fetchLatestEpubIssues(int days, int amount, Response.Listener<GetIssueMagazine> success, Response.ErrorListener error, boolean bypassCache) {
		// days and amount come from the caller, while the store id is fixed at 11.
		String url = requestBuilder.startUrl(PATH_LATEST_EPUB_ISSUES)
				.addStoreId(11)
				.addDays(days)
				.addAmount(amount)
				.addUserGuid()
				.getUrl();

		request(url, bypassCache, GetIssueMagazine.class, success, error, false);
	}

	public void fetchLatestCustomIssues(int days, int amount, Response.Listener<GetIssueMagazine> success, Response.ErrorListener error, boolean bypassCache) {
		// Identical parameters to fetchLatestEpubIssues; only the path differs.
		String url = requestBuilder.startUrl(PATH_LATEST_CUSTOM_ISSUES)
				.addStoreId(11)
				.addDays(days)
				.addAmount(amount)
				.addUserGuid()
				.getUrl();

		request(url, bypassCache, GetIssueMagazine.class, success, error, false);
	}

	public void checkUserExists(String email, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// Sends the store id and the email, with no user guid, so it can run before sign-in.
		String url = requestBuilder.startUrl(PATH_IS_A_USER)
				.addStoreId()
				.addEmail(email)
				.getUrl();

		request(url, true, BaseJsonResponse.class, success, error, true);
	}

	public void useGiftCode(String giftCode, Magazine parentTitle, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// isFlavorCode() selects the "PM" gift-code path; parentTitle must not be null since its
		// title guid is read directly.
		String url = requestBuilder.startUrl(appInfo.isFlavorCode() ? PATH_USE_GIFT_CODE_PM : PATH_USE_GIFT_CODE)
				.addStoreId()
				.addUserGuid()
				.addTitleGuid(parentTitle.getTitleGuid())
				.addParam("giftcode", giftCode)
				.getUrl();

		request(url, true, BaseJsonResponse.class, success, error, true);
	}

	public void sendReferralLink(String message, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// Reads the signed-in user's details from accountData to fill the referral body.
		UserDetails details = accountData.getUserDetails();

		// Without user details nothing is sent and neither listener fires, so a caller expecting a
		// callback gets none.
		if (details != null) {
			ReferralData data = new ReferralData(
					details.getUserGuid(),
					appInfo.getTitle(),
					message
			);
			// No query parameters: the user guid, app title and message travel in the POST body
			// instead of the URL.
			String url = requestBuilder.startUrl(PATH_SEND_REFERRAL_LINK).getUrl();

			// Goes straight onto requestQueue as a DataPostRequest, skipping request() and
			// whatever it adds, such as the retry policy.
			requestQueue.add(new DataPostRequest(url, BaseJsonResponse.class, data, success, error));
		}
	}

	public void fetchMultiTitle(Response.Listener<GetMultiTitle> success, Response.ErrorListener error) {
		// Second argument false, like the other title-list lookups keyed only by store id.
		String url = requestBuilder.startUrl(PATH_TITLES_FOR_STORE_ID)
				.addStoreId(getStoreId(appInfo.getStoreId()))
				.getUrl();

		request(url, false, GetMultiTitle.class, success, error, false);
	}

	public void fetchIssueNotification(String titleGuid,  Response.Listener<GetEmailSettings> success, Response.ErrorListener error) {
		// Reads the issue-notification setting for one title; the set and get variants share the
		// GetEmailSettings response type.
		String url = requestBuilder.startUrl(PATH_GET_ISSUE_NOTIFICATION)
				.addUserGuid()
				.addTitleGuid(titleGuid)
				.getUrl();

		request(url, true, GetEmailSettings.class, success, error, true);
	}

	public void fetchAllIssueNotifications(Response.Listener<GetAllEmailSettings> success, Response.ErrorListener error) {
		// Same endpoint family without a title guid, returning settings for every title the user
		// has.
		String url = requestBuilder.startUrl(PATH_GET_ALL_ISSUE_NOTIFICATIONS)
				.addUserGuid()
				.getUrl();

		request(url, true, GetAllEmailSettings.class, success, error, true);
	}

	public void setIssueNotification(String titleGuid, boolean enable, Response.Listener<GetEmailSettings> success, Response.ErrorListener error) {
		// enable is sent as the notification parameter; the response is parsed as
		// GetEmailSettings, as the fetch is.
		String url = requestBuilder.startUrl(PATH_SET_ISSUE_NOTIFICATION)
				.addUserGuid()
				.addTitleGuid(titleGuid)
				.addParam("notification", enable)
				.getUrl();

		request(url, true, GetEmailSettings.class, success, error, true);
	}

	public void fetchContactPreferences(String titleGuid, Response.Listener<GetEmailSettings> success, Response.ErrorListener error) {
		// Same parameters as fetchIssueNotification but on the contact-preferences endpoint.
		String url = requestBuilder.startUrl(PATH_GET_TITLE_CONTACT_PREFERENCES)
				.addUserGuid()
				.addTitleGuid(titleGuid)
				.getUrl();

		request(url, true, GetEmailSettings.class, success, error, true);
	}

	public void fetchAllContactPreferences(Response.Listener<GetAllEmailSettings> success, Response.ErrorListener error) {
		String url = requestBuilder.startUrl(PATH_GET_ALL_TITLE_CONTACT_PREFERENCES)
				.addUserGuid()
				.getUrl();

		request(url, true, GetAllEmailSettings.class, success, error, true);
	}

	public void setContactPreferences(String titleGuid, boolean optIn, boolean partnerOptIn, Response.Listener<GetEmailSettings> success, Response.ErrorListener error) {
		// Both opt-in flags are sent together, so changing one requires passing the current value
		// of the other.
		String url = requestBuilder.startUrl(PATH_SET_TITLE_CONTACT_PREFERENCES)
				.addUserGuid()
				.addTitleGuid(titleGuid)
				.addParam("optin", optIn)
				.addParam("partneroptin", partnerOptIn)
				.getUrl();

		request(url, true, GetEmailSettings.class, success, error, true);
	}

	public void setPushNotificationOptions(String registrationId, Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// The no-argument addTitleGuid() supplies the title guid, and pushenabled is always sent
		// as true, so this call can only enable push for the given token.
		String url = requestBuilder.startUrl(PATH_SET_PUSH_NOTIFICATION_OPTIONS)
				.addUserGuid()
				.addTitleGuid()
				.addParam("devicetoken", registrationId)
				.addParam("pushenabled", true)
				.getUrl();

		request(url, true, BaseJsonResponse.class, success, error, true);
	}

	public void checkServer(Response.Listener<BaseJsonResponse> success, Response.ErrorListener error) {
		// Path only, with no store, user or device parameters.
		String url = requestBuilder.startUrl(PATH_CHECK_SERVER).getUrl();

		// Builds a JsonGetRequest directly with jsonDB and adds it to requestQueue, bypassing
		// request().
		requestQueue.add(new JsonGetRequest(url, BaseJsonResponse.class, null, success, error, jsonDB, true));
	}

	public void requestPasswordRecovery(String email) {
		String url = requestBuilder.startUrl(PATH_PASSWORD_RECOVERY)
				.addStoreId()
				.addEmail(email)
				.getUrl();

		// Like reportMissingInAppPurchases, no listeners are passed, so the caller never sees
		// whether the recovery email was requested.
		request(url, false, BaseJsonResponse.class, null, null, false);

	}

	public void fetchTitleFromSlug(String slug, Response.Listener<GetMagazine> success, Response.ErrorListener error) {
		// The slug is added without encoding, unlike the search text.
		String url = requestBuilder.startUrl(PATH_TITLE_FROM_SLUG)
				.addStoreId()
				.addParam("slugurl", slug)
				.getUrl();

		request(url, true, GetMagazine.class, success, error, false);
	}

	public void fetchIssueByReaderUrl(String readerUrl, Response.Listener<GetIssues> success, Response.ErrorListener error) {
		// The reader URL is added as given, without Uri.encode, together with the store id and
		// user guid.
		String url = requestBuilder.startUrl(PATH_ISSUE_BY_READER_URL)
				.addStoreId()
				.addUserGuid()
				.addParam("readerURL", readerUrl)
				.getUrl();

		// Second argument true, so this lookup never takes the flag-off path that cached catalogue
		// fetches can use.
		request(url, true, GetIssues.class, success, error, false);
	}
}
