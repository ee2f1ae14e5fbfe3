package com.dorvavo.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import com.amazon.sdktestclient.UnpaidAppTester;
import com.android.vending.billing.UnpaidBillingService;

import com.dorvavo.magclonerbase.api.MagazineApi;
import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.v5.GetIssues;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.google.gson.Gson;
import com.ultimamedia.interiormotives.R;

import stubserver.StubServer;

/**
 * The host's part of the start, as the Android system would do it: starts the server replacement
 * and points the app at it, builds an entry activity through the application the manifest names,
 * runs the main thread until the server has answered every request, then reads the texts on
 * screen and draws the screen to a PNG.
 */
public final class EntryHost {

    /** The Google account of this device's owner. */
    public static final String DEVICE_ACCOUNT = "owner@example.com";

    private static String server;
    private static UnpaidAppTester appTester;
    private static final Set<Intent> answeredByAppTester = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());

    private EntryHost() {
    }

    public static synchronized String startServer() throws IOException {
        if (server == null) {
            int port;
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
            server = StubServer.start(port);
        }
        // Each Robolectric sandbox holds its own server: the setting names the one of this sandbox
        System.setProperty(StubServer.SETTING, server);
        return server;
    }

    /** The store app's billing service is not on this host: its unpaid stand-in answers binds. */
    private static void registerBilling() {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", UnpaidBillingService.class.getName()),
                Robolectric.setupService(UnpaidBillingService.class).onBind(intent));
    }

    /**
     * Amazon's store app is not on this host either: the device is set up as for Amazon's App
     * Tester (a debug build, the sandbox mode property set), whose unpaid stand-in answers the
     * requests that the Amazon SDK starts for it (see settle).
     */
    private static void registerAppTester() {
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        ShadowSystemProperties.override("debug.amazon.sandboxmode", "debug");
        appTester = Robolectric.setupService(UnpaidAppTester.class);
    }

    /** As the system would: hands each request started for App Tester to its stand-in, once. */
    private static void answerAppTester() {
        for (Intent request : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices())
            if (appTester != null && UnpaidAppTester.COMMAND_BROKER.equals(request.getComponent()) && answeredByAppTester.add(request))
                appTester.onStartCommand(request, 0, answeredByAppTester.size());
    }

    /**
     * On a device each start of the app is a new process: no API instance is left bound to an
     * earlier start's application (its account and preferences).
     */
    private static void newProcess() throws ReflectiveOperationException {
        Field api = MagazineApi.class.getDeclaredField("sInstance");
        api.setAccessible(true);
        api.set(null, null);
    }

    public static <T extends Activity> T start(Class<T> entry) throws Exception {
        return start(entry, null);
    }

    /** Starts an activity with the intent that another screen of the app started it with. */
    public static <T extends Activity> T start(Class<T> entry, Intent intent) throws Exception {
        startServer();
        registerBilling();
        newProcess();
        registerAppTester();
        T activity = Robolectric.buildActivity(entry, intent).setup().get();
        settle();
        if (answerAccountChooser(activity))
            settle();
        return activity;
    }

    /**
     * The system's account chooser, asked for the Google account to sign in with: the device's
     * owner picks their one account.
     */
    private static boolean answerAccountChooser(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.peekNextStartedActivityForResult();
        if (chooser == null || chooser.intent.getComponent() == null
                || !chooser.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"))
            return false;
        shadow.getNextStartedActivityForResult();
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, DEVICE_ACCOUNT)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
        return true;
    }

    /**
     * Runs the main thread, its clock passing as the real one does (delayed posts such as the
     * image cache's batched delivery come due), until no request is in flight and none came for
     * a second.
     */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int seen = StubServer.received();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            int now = StubServer.received();
            int answered = answeredByAppTester.size();
            answerAppTester();
            if (now != seen || StubServer.answered() < now || answeredByAppTester.size() != answered) {
                seen = now;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 1000) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                collect(group.getChildAt(i), texts);
        }
    }

    /** The first shown view of that type in the tree, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown())
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Redeems a gift code on the server for the app's user of the single-title home. */
    public static void useGiftCode(Activity home, String code) throws IOException {
        new URL(startServer() + "/Gifts/UseGiftCode?titleguid=interior-motives&giftcode=" + code
                + "&userguid=" + AccountData.getUserDetails(home).getUserGuid()).openStream().close();
    }

    /** Asks the server whether the app's signed-in user owns the single title's issue. */
    public static boolean ownedOnServer(Activity home, int issueId) throws IOException {
        URL url = new URL(startServer() + "/getissues/getissues?titleguid=interior-motives&userguid="
                + AccountData.getUserDetails(home).getUserGuid());
        try (InputStreamReader in = new InputStreamReader(url.openStream())) {
            for (Issue issue : new Gson().fromJson(in, GetIssues.class).getIssuesArray(null))
                if (issue.getId() == issueId)
                    return issue.isOwned();
        }
        throw new AssertionError("no issue " + issueId);
    }

    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Prints the texts on screen and writes target/start/<entry>.png (<entry>-amazon.png for that edition). */
    public static List<String> show(Activity activity) throws IOException {
        List<String> texts = texts(activity);
        String edition = activity.getResources().getBoolean(R.bool.amazon) ? "-amazon" : "";
        File png = screenshot(activity, new File("target/start/" + activity.getClass().getSimpleName() + edition + ".png"));
        System.out.println("== " + activity.getClass().getSimpleName() + " on screen:");
        for (String text : texts)
            System.out.println("   " + text);
        System.out.println("== screen written to " + png.getAbsolutePath());
        return texts;
    }

    /**
     * As the system would: runs the issue download the app started with IssueDownloadService2,
     * and lets the service answer binds, until the download ends: a reader opened then reads its
     * pages from the device. Returns null when no issue download was started.
     */
    public static ServiceController<IssueDownloadService2> runStartedDownload() throws InterruptedException {
        ServiceController<IssueDownloadService2> downloads = bindStartedDownload();
        if (downloads == null)
            return null;
        downloads.startCommand(0, 1);
        settle();
        return downloads;
    }

    /**
     * As the system would: creates the service of the issue download the app started and lets it
     * answer binds, without running the download yet. Returns null when none was started.
     */
    public static ServiceController<IssueDownloadService2> bindStartedDownload() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent download = host.getNextStartedService();
        while (download != null && !download.hasExtra("issue"))
            download = host.getNextStartedService();
        if (download == null)
            return null;
        ServiceController<IssueDownloadService2> downloads = Robolectric.buildService(IssueDownloadService2.class, download).create();
        host.setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), IssueDownloadService2.class), downloads.get().onBind(download));
        return downloads;
    }
}
