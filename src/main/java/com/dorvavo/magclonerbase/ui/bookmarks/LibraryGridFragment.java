/*
 * Base for library screens that show a grid of T items with swipe-to-refresh, multi-select
 * deletion, a used/free storage bar, and error or empty states; subclasses supply loading,
 * deleting, binding and the reaction to an archived issue. onAttach captures the host as a
 * DownloadProvider. onCreateView stores the activity as context, binds the views and reads the
 * hidden-items setting. onResume asks the subclass to reload. Grid positions index items directly,
 * so items, the adapter and selectedItems must stay in step. Archiving goes through libraryUtils,
 * which reports back via issueCallback.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.adapters.base.IssueListAdapter;
import com.dorvavo.magclonerbase.storage.ArchiveStore;
import com.dorvavo.magclonerbase.callbacks.DownloadProvider;
import com.dorvavo.magclonerbase.ui.library.IssueMenuController;
import com.dorvavo.magclonerbase.views.ListErrorView;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.util.DialogUtils;
import com.ultimamedia.interiormotives.R;

import java.io.File;
import java.util.ArrayList;

public abstract class LibraryGridFragment<T> extends BaseLibraryFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, ItemClickListener {

    protected static final String VIEW_TYPE_KEY = "view_type";

    protected GridView gridView;
    protected Context context;
    protected IssueMenuController.IssueMenuCallback issueCallback;
    private TextView usedStorageText;
    private TextView freeStorageText;

    private View freeStorageBar;
    private View usedStorageBar;
    private FrameLayout storageContainer;

    /**
     * SHOWN when libraryUtils reports that hidden items are to be shown, otherwise HIDDEN;
     * updateViewState recomputes it.
     */
    protected ArchiveStore.ArchiveState viewState;

    protected ListErrorView errorView;
    protected View emptyView;
    protected DownloadProvider selectionListener;

    protected MenuItem menuItem;

    /**
     * Backing list for grid positions: the selection listener reads items.get(position), so this
     * list's order must match the adapter's.
     */
    protected ArrayList<T> items = new ArrayList<>();
    protected ArrayList<T> extraItems = new ArrayList<>();
    /**
     * Holds the items currently checked in the action mode; it is emptied when the mode ends.
     */
    protected ArrayList<T> selectedItems = new ArrayList<>();

    /**
     * Must be set before the user checks anything, because the selection listener calls it on
     * every check change.
     */
    protected IssueListAdapter<T> adapter;
    protected boolean isLoading = false;

    /**
     * The callback reads selectionListener and context, which are set only in onAttach and
     * onCreateView, so it must not fire before both have run.
     */
    public LibraryGridFragment() {
        issueCallback = new IssueMenuController.IssueMenuCallback() {
            @Override
            public void onVisibilityChanged() {
                // Passes null, so every handleIssueReady override has to accept a null issue.
                handleIssueReady(null);
            }

            @Override
            public void onIssueArchived(Issue issue) {
                handleIssueReady(issue);
                onIssueHandled();
            }

            @Override
            public void onDownloadQueued() {
                selectionListener.getDownloader().register(context);
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown as a ClassCastException naming the activity, so attaching
            // to a host that is not a DownloadProvider fails immediately.
            selectionListener = (DownloadProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before bindViews because updateStorageInfo, which bindViews calls, reads context for
        // its suffix strings.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_library, container, false);

        bindViews(view);
        setHasOptionsMenu(true);
        updateViewState();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadOnResume();
    }

    /**
     * Override in subclass to load appropriate data for current view
     */
    protected abstract void reloadOnResume();

    protected void updateViewState() {
        if(libraryUtils.isShowHiddenItems()) {
            viewState = ArchiveStore.ArchiveState.SHOWN;
        } else {
            viewState = ArchiveStore.ArchiveState.HIDDEN;
        }
    }

    /**
     * Hides the error view, shows emptyView and detaches the adapter; forceRefresh is true when
     * this is reached through onRefresh.
     */
    protected void refresh(boolean forceRefresh) {
        errorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        gridView.setAdapter(null);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the menu has no menu_view_archived item, so this line needs
        // that item to be present in the menu.
        menu.findItem(R.id.menu_view_archived).setChecked(libraryUtils.isShowHiddenItems());
    }

    protected void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.libraryGridView);
        gridView.setOnItemClickListener(this);
        // In modal multi-choice mode a long press starts the action mode, and each later tap
        // toggles an item through the listener below.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(new GridView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // position is the grid position, used unchanged as an index into items.
                if(checked){
                    selectedItems.add(items.get(position));
                    adapter.setSelected(position, checked);
                }else{
                    // ArrayList.remove(Object) removes only the first element equal to the item at
                    // this position.
                    selectedItems.remove(items.get(position));
                    adapter.clearSelected(position);
                }

                // The title is the count followed by the selected string; for example, two checked
                // items give "2 " followed by that string.
                mode.setTitle(selectedItems.size() + " " + getString(R.string.selected));
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Only menu_delete is handled; returning false for any other id leaves that item
                // to other handlers.
                boolean handled = false;
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        handleDelete(mode);
                        handled = true;
                        break;
                }
                return handled;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // If inflating the context menu throws, false is returned, which keeps the action
                // mode from starting.
                boolean created;
                try {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.library_action_context_menu, menu);
                     created = true;
                } catch (Exception ex){
                    ex.printStackTrace();
                    created = false;
                }
                return created;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing both lists here means each new action mode starts with nothing checked,
                // either in the list or in the adapter.
                selectedItems.clear();
                adapter.clearSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });

        storageContainer = (FrameLayout) view.findViewById(R.id.libaryStorageSpace);
        freeStorageText = (TextView) view.findViewById(R.id.textLibraryStorageFree);
        usedStorageText = (TextView) view.findViewById(R.id.textLibraryStorageUsed);
        freeStorageBar = view.findViewById(R.id.viewLibraryStorageFree);
        usedStorageBar = view.findViewById(R.id.viewLibraryStorageUsed);

        errorView = (ListErrorView) view.findViewById(R.id.libraryListErrorView);
        // Needs the storage views bound above and storageLocator already injected; any failure is
        // caught inside.
        updateStorageInfo();

        // emptyView is bound last; refresh, showError, showEmpty and loadLibrary all need it to be
        // non-null.
        emptyView = view.findViewById(R.id.empty);
    }

    protected void showError() {
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(R.string.pm_library_error_loading);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Unlike showError, this also sets the generic error image; showError keeps whatever image the
     * view already had.
     */
    protected void showEmpty() {
        errorView.setVisibility(View.VISIBLE);
        errorView.setMessage(R.string.pm_library_no_titles);
        errorView.setImage(R.drawable.error_vector_generic);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Reads the total and usable bytes of the issue storage directory, turns them into whole
     * megabytes, and switches each figure to gigabytes above 1000. Example: 32,000,000,000 total
     * and 12,000,000,000 usable bytes give 30517 and 11444; used is then 19073 and is shown as
     * 19.07 with the GB-used suffix, while free is shown as 11.44 with the GB-free suffix.
     */
    protected void updateStorageInfo() {
        try {
            storageContainer.setVisibility(View.VISIBLE);
            File libPath = storageLocator.getIssueStorage();

            long total = libPath.getTotalSpace();
            long free = libPath.getUsableSpace();

            // Integer division by 1048576 (2^20) truncates, so 1,572,864 bytes become 1, not 1.5.
            total /= 1048576;
            free /= 1048576;
            double used = total - free;
            double freeSize = free;
            String usedSuffix;
            String freeSuffix;
            if (used > 1000) {
                used = used / 1000;
                // Rounds to two decimals: 19.073 becomes round(1907.3) = 1907, which is then
                // divided back to 19.07.
                used = Math.round(used * 100) / (double) 100 ;
                usedSuffix = context.getString(R.string.library_gb_used);
            } else {
                usedSuffix = context.getString(R.string.library_mb_used);
            }
            if (freeSize > 1000) {
                freeSize = freeSize / 1000;
                freeSize = Math.round(freeSize * 100) / (double) 100 ;
                freeSuffix = context.getString(R.string.library_gb_free);
            } else {
                freeSuffix = context.getString(R.string.library_mb_free);
            }

            // Concatenating a double keeps the decimal point, so 512 megabytes show as 512.0
            // before the suffix.
            usedStorageText.setText(used + usedSuffix);
            freeStorageText.setText(freeSize + freeSuffix);

            //each bar is weighted by the size of the other one
            LinearLayout.LayoutParams usedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) free);
            // The cast applies to total before the subtraction, so this weight is the used
            // megabytes as a float; with the figures above, the used bar gets 11444 and the free
            // bar gets 19073.
            LinearLayout.LayoutParams freeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) total - free);

            usedStorageBar.setLayoutParams(usedParams);
            freeStorageBar.setLayoutParams(freeParams);

        } catch (Exception ex) {
            // Any failure is only printed; the texts and bars keep whatever state they had before,
            // and the container remains visible.
            ex.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }


    /**
     * Receives the active action mode; when this is called, selectedItems holds the checked items.
     */
    protected abstract void handleDelete(ActionMode mode);

    /**
     * Used to process issues the user clicks in library
     * for archiving and dearchiving
     * @param issue
     */
    protected void processIssue(final Issue issue) {
        // The outcome is reported through issueCallback's methods rather than through a return
        // value.
        libraryUtils.archiveIssue(issue, issueCallback);
    }

    /**
     * Called with the archived issue, or with null after a visibility change.
     */
    protected abstract void handleIssueReady(Issue issue);

    protected abstract void onIssueHandled();

    @Override
    public void onIssueClick(View v, Issue issue) {

    }

    @Override
    public void onMagazineClick(View v, Magazine magazine) {

    }

    @Override
    public void onRecommendedTitleClick(View v, com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle title) {

    }

    /**
     * Runs the subclass's bindItems when items is not null; any exception it throws is caught
     * here, and nothing else happens.
     */
    protected void loadLibrary() {
        try {
            isLoading = false;
            emptyView.setVisibility(View.GONE);
            // items starts as an empty list, so the toast branch runs only if a subclass has set
            // items to null.
            if (items != null) {
                bindItems();
            } else {
                DialogUtils.showToastMessage(context);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Override this method in subclass to bind the adapter and attach
     * items to the gridView
     */
    protected abstract void bindItems();
}
