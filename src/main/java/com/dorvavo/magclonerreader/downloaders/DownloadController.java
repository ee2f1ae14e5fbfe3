package com.dorvavo.magclonerreader.downloaders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.custombuild.CustomIssue;
import com.dorvavo.magclonerreader.util.Logger;

/**
 * Starts and binds IssueDownloadService2 for a screen
 *
 * Downloads are started with the service's intents. While the screen is registered the service's
 * downloaders send their progress to the handlers the listener creates, and stop posting progress
 * notifications; unregistering hands progress back to the notifications.
 */
public class DownloadController {

    private static final String TAG = "DownloadController";

    /**
     * Handlers for the service's downloaders, asked for each time the service connects
     */
    public interface ConnectionListener {
        /** receives a message per batch of downloaded pages, or when the device goes offline */
        Handler createProgressHandler();

        /** receives an empty message when an issue has finished downloading */
        Handler createIdleHandler();

        /** called once the service is bound, after the handlers are set */
        void onServiceConnected();
    }

    /**
     * The service last bound by any controller; kept only while it runs
     */
    private static IssueDownloadService2 boundService;

    private final ConnectionListener listener;
    private Context boundContext;
    private int boundFlags;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.logVerbose(TAG, "Download service connected");
            // A host that runs no service hands back no binder.
            if (!(binder instanceof IssueDownloadService2.DownloadBinder)) {
                return;
            }
            boundService = ((IssueDownloadService2.DownloadBinder) binder).getService();
            if (listener != null) {
                setHandlers(listener.createProgressHandler(), listener.createIdleHandler());
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logVerbose(TAG, "Download service disconnected");
            boundService = null;
        }
    };

    /**
     * @param listener may be null for one-off calls that don't follow the progress
     */
    public DownloadController(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Listens to the service while it runs, without starting it
     */
    public void register(Context context) {
        bind(context, 0);
    }

    public void unregister(Context context) {
        if (boundContext == null) {
            return;
        }
        if (listener != null) {
            setHandlers(null, null);
        }
        try {
            boundContext.unbindService(connection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        boundContext = null;
    }

    /**
     * @param create whether to bind the service, creating it if it isn't running
     * @return the running service, or null until it is bound
     */
    public IssueDownloadService2 getService(Context context, boolean create) {
        if (create) {
            bind(context, Context.BIND_AUTO_CREATE);
        }
        return IssueDownloadService2.isRunning() ? boundService : null;
    }

    public void downloadIssue(Context context, Issue issue, boolean allowMobileData) {
        context.startService(IssueDownloadService2.createIssueIntent(context, issue, allowMobileData));
    }

    public void downloadCustomIssue(Context context, CustomIssue customIssue, boolean allowMobileData) {
        context.startService(IssueDownloadService2.createCustomIssueIntent(context, customIssue, allowMobileData));
    }

    /**
     * Stops the print issue downloads; pages already on disk are kept, so a later download resumes
     */
    public void pauseDownload(Context context) {
        IssueDownloadService2 service = getService(context, false);
        if (service != null) {
            service.getIssueDownloader().stopAllDownloads();
        }
    }

    /**
     * Stops every download of the running service
     */
    public void stopDownloads(Context context) {
        if (IssueDownloadService2.isRunning()) {
            context.startService(IssueDownloadService2.createStopIntent(context));
        }
    }

    private void bind(Context context, int flags) {
        if (boundContext != null) {
            if (boundFlags == flags || flags == 0) {
                return;
            }
            // Bound without creating the service: bind again so that it is created.
            unregister(context);
        }
        Context appContext = context.getApplicationContext();
        Intent intent = IssueDownloadService2.createIntent(appContext);
        if (appContext.bindService(intent, connection, flags)) {
            boundContext = appContext;
            boundFlags = flags;
        }
    }

    private void setHandlers(Handler progressHandler, Handler idleHandler) {
        if (boundService != null) {
            boundService.getIssueDownloader().setProgressHandler(progressHandler);
            boundService.getIssueDownloader().setFinishHandler(idleHandler);
            boundService.getCustomIssueDownloader().setProgressHandler(progressHandler);
            boundService.getCustomIssueDownloader().setFinishHandler(idleHandler);
        }
    }
}
