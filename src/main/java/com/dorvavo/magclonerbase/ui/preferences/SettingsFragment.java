/*
 * Shows the shared preference screen from R.xml.settings and handles one item in code, the storage
 * location, whose summary shows the directory the issues are kept in. A click lists candidate
 * directories; picking one other than the current starts StorageLocator.moveStorage. Its listener
 * reports the file count, each copied file, completion or an error, and each report is passed to
 * the UI thread to drive a non-cancellable progress dialog, then a toast and a refreshed summary.
 */
package com.dorvavo.magclonerbase.ui.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerreader.downloaders.storage.StorageLocator;
import com.ultimamedia.interiormotives.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The settings every build shows, kept in the default preferences under the keys the reader and
 * analytics read: download videos, return to the last page, double pages in landscape, analytics.
 * The storage location item moves the downloaded issues with StorageLocator.
 */
public abstract class SettingsFragment extends PreferenceFragment {

    /**
     * Key of the storage item in R.xml.settings; if the XML has no item with this key,
     * findPreference returns null and each use below throws NullPointerException.
     */
    private static final String STORAGE_KEY = "storagelocationchoice";

    @Inject
    protected StorageLocator storageLocator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: superclass first, then injection, which fills storageLocator, then the
        // XML, because updateStorageSummary at the end needs both.
        super.onCreate(savedInstanceState);
        ((BaseApplication) getActivity().getApplication()).getAppComponent2().inject(this);
        addPreferencesFromResource(R.xml.settings);

        findPreference(STORAGE_KEY).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                chooseStorage();
                return true;
            }
        });
        updateStorageSummary();
    }

    /**
     * The summary becomes the current issue directory, or the unavailable text when StorageLocator
     * throws FileNotFoundException; it runs at creation and after each move ends.
     */
    private void updateStorageSummary() {
        try {
            findPreference(STORAGE_KEY).setSummary(storageLocator.getIssueStorage().getPath());
        } catch (FileNotFoundException e) {
            findPreference(STORAGE_KEY).setSummary(R.string.settings_storage_unavailable);
        }
    }

    /**
     * Offers the app's directory on each storage volume; picking another one than the current
     * moves the issues there.
     */
    private void chooseStorage() {
        // getExternalFilesDirs gives one entry per volume, null for an unavailable one, so nulls
        // are skipped; with a primary volume and a card the list is those two paths, then the
        // internal files directory.
        final ArrayList<String> paths = new ArrayList<>();
        for (File dir : ContextCompat.getExternalFilesDirs(getActivity(), null)) {
            if (dir != null) {
                paths.add(dir.getPath());
            }
        }
        paths.add(getActivity().getFilesDir().getPath());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.settings_storage_title)
                .setItems(paths.toArray(new String[paths.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in the items array, built from paths in
                        // the same order.
                        moveStorage(paths.get(which));
                    }
                })
                .show();
    }

    private void moveStorage(String path) {
        try {
            // Picking the current directory does nothing; when the current one cannot be found,
            // this check is skipped and the move goes ahead.
            if (path.equals(storageLocator.getIssueStorage().getPath())) {
                return;
            }
        } catch (FileNotFoundException ignored) {
        }
        final Activity activity = getActivity();
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage(getString(R.string.settings_storage_moving));
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setCancelable(false);
        progress.show();
        try {
            // The listener is called on the copying thread.
            storageLocator.moveStorage(path, new StorageLocator.MoveListener() {
                @Override
                public void onFilesCounted(final int fileCount) {
                    // The progress dialog is changed only on the UI thread, hence each change is
                    // posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The maximum is the counted files and each copy adds one: with 40
                            // files, after 10 copies the bar reads 10 of 40.
                            progress.setMax(fileCount);
                        }
                    });
                }

                @Override
                public void onFileCopied() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.incrementProgressBy(1);
                        }
                    });
                }

                @Override
                public void onError(Exception ex) {
                    finish(R.string.settings_storage_error);
                }

                @Override
                public void onComplete() {
                    finish(R.string.settings_storage_moved);
                }

                // Ends the dialog and shows the message; the summary is refreshed only while the
                // fragment is still added, as the user may have left the screen before the copy
                // ends.
                private void finish(final int message) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            if (isAdded()) {
                                updateStorageSummary();
                            }
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            // moveStorage threw before copying began, so the dialog opened above is closed here
            // with the error message.
            progress.dismiss();
            Toast.makeText(activity, R.string.settings_storage_error, Toast.LENGTH_SHORT).show();
        }
    }
}
