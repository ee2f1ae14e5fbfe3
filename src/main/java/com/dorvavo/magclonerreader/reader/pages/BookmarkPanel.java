/*
 * Drives the bookmark panel of the reading activity for one issue: it binds the list, the add
 * button and the show and hide animations, and starts an asynchronous load of the issue's
 * bookmarks. Every add or remove writes through a short-lived BookmarkDatabase, refreshes the
 * pager adapter's bookmarks when the write succeeds, and then reloads the list with a new
 * LoadBookmarksTask. The bookmarks field is replaced only on the UI thread when a load succeeds.
 * The click handlers index into it by list position, so a position stays valid because the shown
 * adapter and the field come from the same load.
 */
package com.dorvavo.magclonerreader.reader.pages;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorvavo.magclonerreader.AppResources;
import com.dorvavo.magclonerreader.application.ReaderApplication;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.di.ReaderModule;
import com.dorvavo.magclonerreader.reader.activities.ReadMagazine;
import com.dorvavo.magclonerreader.reader.adapter.BookmarkAdapter;
import com.dorvavo.magclonerreader.reader.helper.OrientationResolver;
import com.dorvavo.magclonerreader.reader.listener.ReaderView;
import com.dorvavo.magclonerreader.util.DialogUtils;

import java.util.ArrayList;

import javax.inject.Inject;

public class BookmarkPanel {
    @Inject
    OrientationResolver orientationUtil;

    private Context context;
    private ReaderView pageListener;
    private int selectedIndex;
    private ReadMagazine activity;
    private Animation showAnimation, hideAnimation;
    private ListView bookmarkList;
    /**
     * Holds the list from the latest successful load and is replaced as a whole, never edited in
     * place; it can be empty or null when the issue has no bookmarks.
     */
    private ArrayList<Bookmark> bookmarks;
    private LinearLayout container;
    private Issue issue;

    /**
     * The subcomponent built with a ReaderModule for this context and issue fills orientationUtil.
     * The views are bound before the load task starts because onPostExecute sets the adapter on
     * bookmarkList.
     */
    public BookmarkPanel(Context context, ReaderView pageListener, ReadMagazine activity, Issue issue) {
        ((ReaderApplication) context.getApplicationContext()).getAppComponent()
                .plus(new ReaderModule(context, issue)).inject(BookmarkPanel.this);
        this.context = context;
        this.pageListener = pageListener;
        this.activity = activity;
        this.issue = issue;
        setupViews();
        new LoadBookmarksTask().execute();
    }

    private void setupViews() {
        showAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimationConstants.showPanel);
        hideAnimation = AnimationUtils.loadAnimation(context, AppResources.AnimationConstants.hidePanel);

        bookmarkList = (ListView) activity.findViewById(AppResources.ViewIds.bookmarksList);
        bookmarkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches this list because the adapter shown was built from the same
                // loaded list.
                Bookmark bookmark = bookmarks.get(position);
                if (bookmark != null) {
                    pageListener.setCurrentPage(bookmark.page);
                    hide();
                }
            }
        });

        bookmarkList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                DialogUtils.showRetryCancelDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // -1 is DialogInterface.BUTTON_POSITIVE, so only the positive button
                        // removes the bookmark, while any button dismisses the dialog.
                        if (i == -1) {
                            removeBookmark(bookmarks.get(position));
                        }

                        dialogInterface.dismiss();
                    }
                });
                // Returning true consumes the long press, so no ordinary item click, which would
                // jump to the page, follows it.
                return true;
            }
        });

        if (bookmarkList != null) {
            bookmarkList.setEmptyView(activity.findViewById(AppResources.ViewIds.bookmarksEmpty));
        }

        container = (LinearLayout) activity.findViewById(AppResources.ViewIds.bookmarksContainer);

        Button btnBookmarksAdd = (Button) activity.findViewById(AppResources.ViewIds.bookmarksAddButton);
        btnBookmarksAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception here, such as a missing pager, shows the add-failed message and
                // no bookmark is added.
                try {
                    addBookmark(pageListener.getViewPager().getCurrentItem());
                } catch (Exception e) {
                    Toast.makeText(context, AppResources.StringIds.bookmarkAddFailed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * The container is made visible before the animation starts so that the animation plays on a
     * shown view.
     */
    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
            container.startAnimation(showAnimation);
        }
    }

    public void hide() {
        // The visibility check stops the hide animation from replaying on a panel that is already
        // gone, for example when an item click hides a closed panel.
        if (container != null && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
            container.startAnimation(hideAnimation);
        }
    }

    public boolean isVisible() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void deleteSelected() {
        removeBookmark(bookmarks.get(selectedIndex));
    }

    private void addBookmark(int currentPage) {
        OrientationResolver.LayoutMode layoutMode = orientationUtil.resolveForActivity(activity, issue);
        if (layoutMode == OrientationResolver.LayoutMode.LANDSCAPE_DOUBLE_PAGE) {
            // In double-page landscape the pager item is turned into a page index by doubling it,
            // capped at twice the listener's current page minus 3. For example, item 3 with
            // current page 5 gives min(6, 7) = 6.
            currentPage = Math.min(currentPage * 2, pageListener.getCurrentPage() * 2 - 3);
        }

        BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(context);
        bookmarkDatabase.open();
        // The label shows the index plus one, so index 6 is stored with the page string followed
        // by 7. The returned id is taken as success only when it is above zero.
        long did = bookmarkDatabase.addBookmark(issue, context.getString(AppResources.StringIds.bookmarkPage) + " " + (currentPage + 1), currentPage);
        bookmarkDatabase.close();

        if (did > 0) {
            if (pageListener.getPagerAdapter() != null) {
                pageListener.getPagerAdapter().loadBookmarks();
                pageListener.getPagerAdapter().notifyDataSetChanged();
            }
        } else {
            Toast.makeText(context, AppResources.StringIds.bookmarkAddFailed, Toast.LENGTH_LONG).show();
        }

        // The reload runs whether or not the insert worked, so the list always matches the
        // database.
        new LoadBookmarksTask().execute();
    }

    private void removeBookmark(Bookmark bookmark) {
        BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(context);
        bookmarkDatabase.open();
        // The row is matched by issue GUID and page number, not by the Bookmark object.
        boolean removed = bookmarkDatabase.removeBookmark(bookmark.issueGuid, bookmark.page);
        bookmarkDatabase.close();

        if (removed) {
            pageListener.getPagerAdapter().loadBookmarks();
            pageListener.getPagerAdapter().notifyDataSetChanged();
        }

        // The list reloads even when nothing was removed, so the panel shows what the database
        // holds.
        new LoadBookmarksTask().execute();
    }

    /**
     * Reads the issue's bookmarks off the UI thread and builds the adapter there, then hands both
     * to the panel together in onPostExecute.
     */
    public class LoadBookmarksTask extends AsyncTask<Void, Integer, Boolean> {

        private BookmarkAdapter adapter;
        private ArrayList<Bookmark> result;

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                // This runs on a background thread, so it fills a task-local list; the field the
                // click listeners read is replaced on the UI thread in onPostExecute.
                result = new ArrayList<>();

                BookmarkDatabase bookmarkDatabase = new BookmarkDatabase(context);

                bookmarkDatabase.open();
                result = bookmarkDatabase.getBookmarks(issue.getGuid());
                bookmarkDatabase.close();

                // An empty or null result still counts as a successful load. The adapter stays
                // null, so the list is cleared and its empty view can show.
                if (result == null || result.size() <= 0) {
                    return true;
                }

                adapter = new BookmarkAdapter(result, context, issue);

            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }

            // It returns false after an exception, so onPostExecute keeps the current list.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);

            if (loaded) {
                // The list and its adapter are swapped together so that the click positions keep
                // matching the rows shown.
                bookmarks = result;
                bookmarkList.setAdapter(adapter);
            }
        }
    }
}
