/*
 * Opens the system chooser with a plain-text email addressed to a fixed recipient, prefilled with
 * a subject and a diagnostic body. The three public methods differ only in the recipient constant,
 * the chooser title resource, and whether the subject comes from resources or from the caller.
 * Each one builds the body through buildEmailBody and passes everything to sendEmail.
 */
package com.dorvavo.magclonerbase.helpers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;

import com.dorvavo.magclonerreader.account.AccountData;
import com.dorvavo.magclonerreader.datamodel.UserDetails;
import com.dorvavo.magclonerreader.prefs.AppPrefs;
import com.dorvavo.magclonerreader.util.AppInfo;
import com.ultimamedia.interiormotives.R;

/**
 * Encapsulates the logic behind sending emails
 */
public class HelpEmailHelper {

    private static final String HELP_EMAIL_ADDRESS = "help@magstore.example";
    private static final String FEEDBACK_EMAIL_ADDRESS = "help@magstore.example";

    public static void sendHelpEmail(Context context) {
        sendEmail(
                context,
                HELP_EMAIL_ADDRESS,
                context.getString(R.string.help_send_help_email),
                context.getString(R.string.help_android_app_help),
                buildEmailBody(context)
        );
    }

    public static void sendHelpEmailWithSubject(Context context, String subject) {
        sendEmail(
                context,
                HELP_EMAIL_ADDRESS,
                context.getString(R.string.help_send_help_email),
                subject,
                buildEmailBody(context)
        );
    }

    public static void sendFeedbackEmail(Context context, String subject) {
        sendEmail(
                context,
                FEEDBACK_EMAIL_ADDRESS,
                context.getString(R.string.help_send_feedback_email),
                subject,
                buildEmailBody(context)
        );
    }

    @NonNull
    private static String buildEmailBody(Context context) {
        // The user details are dereferenced without a check, so this expects AccountData to return
        // an object here.
        UserDetails userDetails = AccountData.getUserDetails(context);
        String appTitle = context.getString(R.string.app_name);
        String appVersion = "4.18.0";
        String deviceModel = android.os.Build.MODEL;
        int deviceOS = android.os.Build.VERSION.SDK_INT;
        String pushId = AppPrefs.getRegistrationId(context);
        // Any store other than Amazon, as reported by AppInfo.isAmazonStore, is labelled Google.
        String appStore = AppInfo.isAmazonStore(context) ? "Amazon" : "Google";
        // The result is the intro string, a blank line, then one labelled line each, such as "App
        // Title: X | Android (Google)", "Version: 4.18.0", "Account: <guid>", "Device Type:
        // <model>" and "OS Version: 28", the last being the SDK level.
        StringBuilder emailBody = new StringBuilder(context.getString(R.string.help_email_info_description))
                .append("\n\nApp Title: ")
                .append(appTitle)
                .append(" | Android (")
                .append(appStore)
                .append(")")
                .append("\nVersion: ").append(appVersion)
                .append("\nAccount: ").append(userDetails.getUserGuid())
                .append(!pushId.equals("") ? "\nPushId: " + pushId : "")
                .append("\nDevice Type: ").append(deviceModel)
                .append("\nOS Version: ").append(deviceOS);
        // Anonymous users get no email line; for everyone else the username is appended under the
        // User Email label.
        if (!userDetails.isAnonymous()) {
            emailBody.append("\nUser Email: ").append(userDetails.getUsername());
        }
        return emailBody.toString();
    }

    private static void sendEmail(Context context, String emailAddress, String sendEmailDialogueText, String subject, String emailBody) {
        try {
            // ACTION_SEND with type text/plain lets any app that accepts shared text handle it;
            // EXTRA_EMAIL must be an array, hence the one-element String[].
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
            emailSelectorIntent.setType("text/plain");
            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
            emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            // createChooser makes the user pick an app every time, with sendEmailDialogueText as
            // the chooser title.
            context.startActivity(Intent.createChooser(emailSelectorIntent, sendEmailDialogueText));
        } catch (Exception e) {
            // Failure to open the chooser is ignored
        }
    }
}
