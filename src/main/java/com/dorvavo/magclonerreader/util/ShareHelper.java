/*
 * Builds the system share chooser for an issue. The chooser's main target is an email intent.
 * Every other app that accepts a plain-text ACTION_SEND is added as an extra labelled target, and
 * its intent takes email, image or text form depending on fragments of its package name; a fixed
 * set of packages is skipped. All three intent builders share the same subject and body text,
 * which ends with a web link carrying UTM campaign parameters. Image targets also get a JPEG
 * written to the storage share directory and passed as a file URI.
 */
package com.dorvavo.magclonerreader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.AppResources.IStrings;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    private final Context context;
    private final AppInfo appInfo;
    private final StorageLocator storage;
    /**
     * These lists are matched with String.contains against package names, so each entry is a
     * fragment rather than a full package. A package matching several lists takes the first branch
     * checked in createShareChooser: email, then image, then ignored.
     */
    private static final String[] imageSharePackages = {"twitter", "android.apps.plus"};
    private static final String[] ignoredPackages = {"bluetooth", "dropbox", "flipboard", "android.apps.docs", "android.keep", "FileShareClient"};
    private static final String[] emailPackages = {"android.gm", "android.email"};

    public ShareHelper(Context context, AppInfo appInfo, StorageLocator storageLocation) {
        this.context = context;
        this.appInfo = appInfo;
        this.storage = storageLocation;
    }

    /**
     * The bitmap is used only for image-sharing targets; when it is null, those targets still get
     * the subject and text but no stream.
     */
    public Intent createShareChooser(Issue issue, @Nullable Bitmap bitmap) {
        Intent emailIntent = createEmailIntent(null, issue);
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        // The chooser wraps emailIntent itself, so the in-place changes made to it inside the loop
        // below still affect the chooser's main target.
        Intent openInChooser = Intent.createChooser(emailIntent, context.getString(IStrings.share_chooser_title));

        // The query uses a text/plain send intent, so only apps that accept plain text become
        // extra targets; the email intent's message/rfc822 type plays no part in this query.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Wrap each matching target in a LabeledIntent carrying its own label and icon
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // A package containing android.email is not added as an extra target; instead the main
            // email intent is pinned to it, and if several match, the last one wins. Because of
            // this check, the emailPackages branch below can only match through its other
            // fragment.
            if (!packageName.contains("android.email")) {

                if (containsAny(packageName, emailPackages)) {
                    Intent in = createEmailIntent(new ComponentName(packageName, ri.activityInfo.name), issue);
                    // Overrides the message/rfc822 type set in createEmailIntent, so this target
                    // receives text/html together with the Spanned body.
                    in.setType("text/html");
                    intentList.add(new LabeledIntent(in, packageName, ri.loadLabel(pm), ri.icon));
                } else if (containsAny(packageName, imageSharePackages)) {
                    intentList.add(new LabeledIntent(createImageIntent(new ComponentName(packageName, ri.activityInfo.name), issue, bitmap), packageName, ri.loadLabel(pm), ri.icon));
                } else {
                    if (!containsAny(packageName, ignoredPackages)) {
                        intentList.add(new LabeledIntent(createTextIntent(new ComponentName(packageName, ri.activityInfo.name), issue), packageName, ri.loadLabel(pm), ri.icon));
                    }
                }
            } else {
                emailIntent.setPackage(packageName);
                emailIntent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            }
        }

        // Passing LabeledIntent extras lets the chooser show each target with its own label and
        // icon.
        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        return openInChooser;
    }

    // True when the package name contains any of the given fragments
    private static boolean containsAny(String packageName, String[] fragments) {
        for (String fragment : fragments) {
            if (packageName.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    private Intent createTextIntent(ComponentName componentName, Issue issue) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitleName() + " | " + issue.getName());
        // The referrer is the raw UTM string. For example, source android_share and a campaign
        // named Spring Sale give
        // utm_source=android_share&utm_medium=android_app&utm_campaign=Spring%20Sale.
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(issue) + "\n\n" + getWebLink(buildUtmParams("android_share", context.getString(IStrings.share_campaign_name))));
        return intent;
    }

    private Intent createImageIntent(ComponentName componentName, Issue issue, Bitmap bitmap) {
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // Lets the receiving app read the stream URI attached below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitleName() + " | " + issue.getName());
        intent.putExtra(Intent.EXTRA_TEXT, buildShareText(issue) + "\n\n" + getWebLink(buildUtmParams("android_share", context.getString(IStrings.share_campaign_name))));
        if (bitmap != null) {
            Uri shareUri = saveBitmapToUri(bitmap);
            if (shareUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            }
        }
        return intent;
    }

    private Intent createEmailIntent(ComponentName componentName, Issue issue) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.setComponent(componentName);
        intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitleName() + " | " + issue.getName());
        // Parts are joined with HTML line breaks because Html.fromHtml turns the string into a
        // Spanned; the Spanned, not the raw HTML, is what goes into EXTRA_TEXT.
        String mainText = buildShareText(issue) + "<br /><br />" + getWebLink(buildUtmParams("android_share", context.getString(IStrings.share_campaign_name))) + "</a>";
        Spanned text = Html.fromHtml(mainText);
        Logger.logVerbose("Share", text.toString());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Example: title Cars and name May give the intro, then " Cars | May ", then the Amazon or
     * default suffix. A null title drops the "Cars | " part.
     */
    private String buildShareText(Issue issue) {
        return context.getString(IStrings.share_text_intro) + " " + ((issue.getTitleName() != null ? issue.getTitleName() + " | " : "") + issue.getName()) + " " + (appInfo.isAmazonDevice() ? context.getString(IStrings.share_text_amazon) :
                context.getString(IStrings.share_text_default));
    }

    /**
     * Returns null when the temp file cannot be created or the image cannot be written to it.
     */
    private Uri saveBitmapToUri(Bitmap bitmap) {
        Uri uri = null;
        File shareDir = storage.getShareDir();
        File imagepath;
        try {
            // createTempFile gives a unique name on each call, so earlier shared images in the
            // directory are not overwritten; if the file cannot be created, null is returned.
            imagepath = File.createTempFile("share", ".tmp", shareDir);
        } catch (Exception e) {
            return uri;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagepath);
            // Writes JPEG at quality 90. A false result means the image was not written, so no URI
            // is returned.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, including the early returns, so the stream is closed even
            // after a failed compress.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignore) {
                }
            }
        }
        Logger.logVerbose("Share", "Share image path: " + imagepath.getAbsolutePath());
        uri = Uri.parse("file://" + imagepath.getAbsolutePath());
        return uri;
    }

    /**
     * On custom-link builds the referrer is ignored and a fixed string resource is returned.
     * Otherwise the flavor id and referrer are appended unencoded, so each & inside a UTM referrer
     * starts a separate query parameter of the link.
     */
    public String getWebLink(String referrer) {
        if(appInfo.isCustomLinkBuild()) return context.getString(IStrings.custom_web_link);
        return "https://www.shop.example/titlelink.aspx?titleid=" + appInfo.getFlavorId() + "&referrer=" + referrer;
    }

    /**
     * Source and name are percent-encoded with Uri.encode, while the medium is the constant
     * android_app.
     */
    public static String buildUtmParams(String source, String name) {
        String medium = "android_app";
        return String.format("utm_source=%s&utm_medium=%s&utm_campaign=%s", Uri.encode(source), medium, Uri.encode(name));
    }
}
