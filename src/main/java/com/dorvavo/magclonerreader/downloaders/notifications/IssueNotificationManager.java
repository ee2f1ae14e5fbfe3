/*
 * Keeps one status-bar notification per downloading issue, each tied to a NotificationEntry that
 * holds its id, builder, built notification and cover bitmap. The first progress report for an
 * issue builds an ongoing notification with a cancel action, and posts it only once the cover
 * image has loaded. Later reports only change the builder's progress and re-post under the same
 * id. When a download finishes, the progress notification is cancelled and replaced by a
 * dismissible one that opens the reader. The public entry points are synchronized, which guards
 * the entry list and the id counter.
 */
package com.dorvavo.magclonerreader.downloaders.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.downloaders.IssueDownloadService2;
import com.dorvavo.magclonerreader.downloaders.bitmap.ImageLoader;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazineCustom;
import com.dorvavo.magclonerreader.util.DeviceInfo;

import java.util.ArrayList;

public class IssueNotificationManager
{
    /**
     * Extra key under which the finished Issue is placed in the reader intent.
     */
    private static final String ISSUE_KEY = "issue";


    private final NotificationManager notificationManager;
    private final ImageLoader imageLoader;
    /**
     * Entries are only ever added, never removed, so an issue keeps the same notification id for
     * the life of this manager.
     */
    private ArrayList<NotificationEntry> notifications = new ArrayList<NotificationEntry>();
    /**
     * Holds the last id handed out; the first id is 1.
     */
    private int notificationIdCounter = 0;

    public IssueNotificationManager(NotificationManager notificationManager,
                                    ImageLoader imageLoader) {
        this.notificationManager = notificationManager;
        this.imageLoader = imageLoader;
    }

    private void showProgressForIssue(final IssueNotificationManager.NotificationEntry notification,
                                      final Context context,
                                      final Issue issue,
                                      int progress)
    {
        Intent resultIntent = ReadMagazine.createIntent(context, issue, 0);
        Intent stopDownloadIntent = createCancelIntent(context, false);

        postProgressNotification(notification, context, issue, resultIntent, progress, stopDownloadIntent);
    }


    private void showProgressForCustomIssue(final IssueNotificationManager.NotificationEntry notification,
                                      final Context context,
                                      final CustomIssue issue,
                                      int progress)
    {
        Intent resultIntent = ReadMagazineCustom.createIntent(context, issue);
        Intent stopDownloadIntent = createCancelIntent(context, true);

        // A custom issue's notification shows the title and cover of its underlying Issue.
        postProgressNotification(notification, context, issue.getIssue(), resultIntent, progress, stopDownloadIntent);
    }


    /**
     * Both cancel intents start IssueDownloadService2 and differ only in the action string, which
     * isCustom selects.
     */
    private Intent createCancelIntent(Context context, boolean isCustom) {
        Intent intent = new Intent(context, IssueDownloadService2.class);
        intent.setAction(isCustom ? "actioncancelcustomissue" : "actioncancelissue");
        return intent;
    }

    private void postProgressNotification(final NotificationEntry notification,
                                          final Context context,
                                          Issue issue,
                                          Intent resultIntent,
                                          int progress,
                                          Intent stopDownloadIntent)
    {

        try {
            // Removes any notification already shown under this id so the rebuilt one does not sit
            // beside a stale copy. A failure here is ignored.
            notificationManager.cancel(notification.notificationId);
        } catch (Exception e) {
            // Do nothing with this
        }

        try {

            if (notification.notification != null) {
                updateProgress(notification, progress);
            }

            // With the built notification cleared, updateIssueProgress keeps coming back through
            // this path until the cover callback sets it again. As a result, each progress report
            // that arrives before the cover loads rebuilds the whole notification.
            notification.notification = null;
            notification.builder = null;

            // The title is "TitleName | Name", or just the name when the title name is null.
            String issueTitle = issue.getTitleName() != null ? issue.getTitleName() + " | " : "";
            String title = issueTitle + issue.getName();
            // Ongoing stops the user from swiping away a running download; progress is always
            // measured out of 100.
            notification.builder = new NotificationCompat.Builder(context)
                                                         .setSmallIcon(AppResources.DrawableIds.notificationIcon)
                                                         .setContentTitle(title)
                                                         .setContentText(context.getString(AppResources.StringIds.progressNotificationText))
                                                         .setOnlyAlertOnce(true)
                                                         .setOngoing(true)
                                                         .setAutoCancel(true)
                                                         .setProgress(100, progress, false)
                                                         .setPriority(Notification.PRIORITY_DEFAULT)
                                                         .setLocalOnly(true)
                                                         .setColor(context.getResources().getColor(AppResources.ColorIds.notificationColor));

            // Visibility and category are set only on Lollipop and later.
            if (DeviceInfo.isLollipopOrLater()) {
                notification.builder.setVisibility(Notification.VISIBILITY_PRIVATE)
                                                             .setCategory(Notification.CATEGORY_PROGRESS);
            }

            // Using the entry's id as the request code keeps each issue's tap intent in its own
            // PendingIntent, because PendingIntents that differ only in extras are otherwise
            // treated as one and FLAG_UPDATE_CURRENT would overwrite it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    notification.notificationId,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // With request code 0 and no per-issue data, every progress notification of the same
            // kind shares one cancel PendingIntent.
            PendingIntent snoozePendingIntent = PendingIntent.getService(context, 0, stopDownloadIntent, PendingIntent.FLAG_IMMUTABLE);
            notification.builder.addAction(AppResources.DrawableIds.cancelActionIcon, context.getString(AppResources.StringIds.cancelActionText), snoozePendingIntent);

            notification.builder.setContentIntent(pendingIntent);

            // The notification is built and posted only inside this callback, after the cover
            // loads. On failure nothing is posted and the entry keeps no notification, so the next
            // progress report tries the full build again.
            imageLoader.loadImage(issue.getLowCoverUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap image) {
                    // If building with the cover runs out of memory, the error is swallowed and
                    // the entry stays without a notification.
                    try {
                        NotificationManager mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        notification.largeIcon = image;
                        if (notification.largeIcon != null) {
                            notification.builder.setLargeIcon(notification.largeIcon);
                        }
                        // Storing the built notification is what sends later progress reports
                        // through updateProgress instead of rebuilding.
                        notification.notification = notification.builder.build();
                        mNotificationManager.notify(notification.notificationId, notification.notification);
                    }
                    catch (java.lang.OutOfMemoryError e) {
                        // no-op
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgress(NotificationEntry notification, int progress) {
        try {
            // The update needs both a posted notification and its builder; otherwise it is dropped
            // without effect.
            if (notification.notification != null && notification.builder != null) {
                notification.builder.setProgress(100, progress, false);
                // If no cover arrived, this falls back to the cached low-resolution image of page
                // 0, when one is cached.
                if(notification.largeIcon == null) {
                    notification.largeIcon = loadLargeIcon(notification);
                    if (notification.largeIcon != null) {
                        notification.builder.setLargeIcon(notification.largeIcon);
                    }
                }

                notification.notification = notification.builder.build();
                // Notifying with the same id replaces the shown notification in place.
                notificationManager.notify(notification.notificationId, notification.notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the first page's low-resolution URL from the plain issue, or from a custom issue's base
     * issue. Returns null when the entry has neither. It only reads the image cache and never
     * downloads, so an uncached image also gives null.
     */
    private Bitmap loadLargeIcon(NotificationEntry notification) {
        String url = "";
        if(notification.issue != null) {
            url = notification.issue.getLowPageUrl(0);
        } else if(notification.customIssue != null) {
            Issue baseIssue = notification.customIssue.getIssue();
            url = baseIssue.getLowPageUrl(0);
        } else {
            return null;
        }
        return imageLoader.getCachedBitmap(url, "low");
    }

    public synchronized void showDownloadedIssue(final Context context, final Issue issue) {
        if(issue != null) {
            // Reuses the entry from the progress phase, so the finished notification takes over
            // the same id.
            NotificationEntry notification = findOrCreateNotification(issue);
            // The reader receives the issue itself as an extra, rather than an intent built by
            // ReadMagazine.createIntent as the progress notification uses.
            Intent resultIntent = new Intent(context, ReadMagazine.class);
            resultIntent.putExtra(ISSUE_KEY, issue);
            postDownloadedNotification(notification, context, issue, resultIntent);
        }
    }

    public synchronized void showDownloadedCustomIssue(final Context context, final CustomIssue issue) {
        if(issue != null) {
            NotificationEntry notification = findOrCreateCustomNotification(issue);
            Intent resultIntent = ReadMagazineCustom.createIntent(context, issue);

            postDownloadedNotification(notification, context, issue.getIssue(), resultIntent);
        }
    }

    private void postDownloadedNotification(final NotificationEntry notification,
                                            final Context context,
                                            Issue issue,
                                            Intent resultIntent)
    {
        try {
            // Cancelling first removes the ongoing progress notification even if the cover load
            // below fails and nothing new is posted.
            notificationManager.cancel(notification.notificationId);
        } catch (Exception e) {
            // Do nothing with this
        }

        // String.format would give "null | Name" for a missing title name, so in that case the
        // name alone replaces it.
        String title = String.format("%s | %s", issue.getTitleName(), issue.getName());
        if (issue.getTitleName() == null) {
            title = issue.getName();
        }

        // Unlike the progress builder, this one is not ongoing and has no progress bar or cancel
        // action, so the user can swipe it away and tapping it clears it.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                                                  .setSmallIcon(AppResources.DrawableIds.notificationIcon)
                                                                  .setContentTitle(title)
                                                                  .setContentText(context.getString(AppResources.StringIds.downloadedNotificationText))
                                                                  .setOnlyAlertOnce(true)
                                                                  .setAutoCancel(true)
                                                                  .setLocalOnly(true)
                                                                  .setPriority(Notification.PRIORITY_DEFAULT);

        loadLargeIcon(notification);

        // The request code is the entry's id, which keeps each issue's tap intent separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notification.notificationId,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        // The cover comes from the issue passed in, so entries for custom issues are posted too.
        if (issue != null) {
            imageLoader.loadImage(issue.getLowCoverUrl(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap image) {
                    // A null cover still posts the notification, just without a large icon.
                    if (image != null) {
                        builder.setLargeIcon(image);
                    }
                    notification.notification = builder.build();
                    notificationManager.notify(notification.notificationId, notification.notification);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }

    public void clearNotifications() {
        if (notificationManager != null) {
            // cancelAll removes every notification this app posted, but entries keep their built
            // notifications. So the next progress report for a known issue re-posts through
            // updateProgress.
            notificationManager.cancelAll();
        }
    }

    /**
     * The first report for an issue goes through the full build path; once a notification exists,
     * only its progress changes.
     */
    public synchronized void updateIssueProgress(final Context context, Issue issue, int progress) {
        if(issue != null) {
            NotificationEntry notification = findOrCreateNotification(issue);
            if (notification.notification != null) {
                updateProgress(notification, progress);
            } else {
                showProgressForIssue(notification, context, issue, progress);
            }
        }
    }

    public synchronized void updateCustomIssueProgress(final Context context, CustomIssue issue, int progress) {
        if(issue != null) {
            NotificationEntry notification = findOrCreateCustomNotification(issue);
            if (notification.notification != null) {
                updateProgress(notification, progress);
            } else {
                showProgressForCustomIssue(notification, context, issue, progress);
            }
        }
    }

    private NotificationEntry findOrCreateNotification(Issue issue) {
        NotificationEntry entry = null;
        for (NotificationEntry e : notifications) {
            // Entries match by object identity, so a second Issue instance for the same issue gets
            // a new entry and a new id.
            if(e.issue == issue) {
                entry = e;
                break;
            }
        }
        if(entry == null) {
            entry = new NotificationEntry(nextNotificationId(), issue);
            notifications.add(entry);
        }
        return entry;
    }

    private NotificationEntry findOrCreateCustomNotification(CustomIssue customIssue) {
        NotificationEntry entry = null;
        for (NotificationEntry e : notifications) {
            try {
                // A custom entry matches when it wraps the very same Issue object. Entries made
                // for plain issues have no customIssue; the NullPointerException this raises is
                // caught, so those entries are skipped.
                if (e.customIssue.getIssue() == customIssue.getIssue()) {
                    entry = e;
                    break;
                }
            }
            catch (NullPointerException npe) {
                // Nothing to do here
            }
        }
        if(entry == null) {
            entry = new NotificationEntry(nextNotificationId(), customIssue);
            notifications.add(entry);
        }
        return entry;
    }

    /**
     * The counter is incremented before it is returned, so each entry gets a distinct id starting
     * at 1. This method locks the same monitor as the public callers.
     */
    private synchronized int nextNotificationId() {
        notificationIdCounter++;
        return notificationIdCounter;
    }

    /**
     * Exactly one of issue and customIssue is set, depending on the constructor used. builder,
     * notification and largeIcon start null and are filled in as notifications are posted.
     */
    private class NotificationEntry {

        public NotificationCompat.Builder builder;
        public int notificationId;
        public Issue issue;
        public CustomIssue customIssue;
        public Notification notification;
        public Bitmap largeIcon;

        public NotificationEntry(int notificationId, Issue issue) {
            this.notificationId = notificationId;
            this.issue = issue;
        }

        public NotificationEntry(int notificationId, CustomIssue issue) {
            this.notificationId = notificationId;
            this.customIssue = issue;
        }
    }
}
