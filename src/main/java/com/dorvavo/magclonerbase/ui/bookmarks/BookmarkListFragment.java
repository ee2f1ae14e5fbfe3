/*
 * Shows the bookmarks saved for one issue in a grid, read from BookmarkDatabase by the issue's
 * guid, and opens the reader at a bookmark's page when a cell is tapped. The issue arrives through
 * the fragment arguments set by newInstance, so onCreateView can read it back before loadBookmarks
 * runs. A second adapter callback, onItemClick2, shows a popup whose delete entry removes that
 * bookmark and reloads the whole list. A DownloadController is registered with the activity in
 * onResume and unregistered in onPause and onDestroy.
 */
package com.dorvavo.magclonerbase.ui.bookmarks;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;

import com.dorvavo.magclonerbase.adapters.BookmarkAdapter;
import com.dorvavo.magclonerbase.adapters.listeners.ItemClickListener;
import com.dorvavo.magclonerbase.application.BaseApplication;
import com.dorvavo.magclonerbase.callbacks.ActionListener;
import com.dorvavo.magclonerbase.di.modules.ActivityModule;
import com.dorvavo.magclonerreader.database.BookmarkDatabase;
import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.Magazine;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;
import com.dorvavo.magclonerreader.downloaders.DownloadController;
import com.dorvavo.magclonerreader.ui.BaseFragment;
import com.dorvavo.magclonerreader.util.issue.IssueOpener;
import com.ultimamedia.interiormotives.R;

import java.util.ArrayList;

import javax.inject.Inject;

public class BookmarkListFragment extends BaseFragment implements ItemClickListener {
	
	/**
	 * Created anew on every onCreateView call; the lifecycle methods below null-check it before
	 * use.
	 */
	private DownloadController downloadManager;
	/**
	 * The same list is handed to the adapter, and item clicks index into it by grid position.
	 */
	private ArrayList<Bookmark> bookmarks;
	
	private static final String ARG_ISSUE = "issue";
	
	/**
	 * Read from the arguments in onCreateView; null until then, and it stays null when there is no
	 * container.
	 */
	public Issue issue;
	
	private BookmarkAdapter adapter;
	private GridView gridView;
	
	@Inject
	IssueOpener readerLauncher;
	
	/**
	 * The parent fragment cast to ActionListener in onStart; it is told onComplete when a load
	 * finds no bookmarks.
	 */
	private ActionListener parentCallback;
	
	public static BookmarkListFragment newInstance(Issue issue) {
		BookmarkListFragment fragment = new BookmarkListFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_ISSUE, issue);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Convert a PMBookmarkIssue object into an Issue object.
	 */
	public static BookmarkListFragment newInstance(PMBookmarkIssue pmBookmarkIssue){

		BookmarkListFragment fragment = new BookmarkListFragment();
		// Both factories store an Issue under ARG_ISSUE, so onCreateView reads the same type
		// whichever factory was used.
		Issue issue = new Issue(pmBookmarkIssue);

		Bundle args = new Bundle();
		args.putParcelable(ARG_ISSUE, issue);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Builds an activity-scoped component from the application's component plus an ActivityModule
	 * for the host activity, then injects this fragment, which fills readerLauncher; getActivity()
	 * must be non-null when it runs.
	 */
	@Override
	public void injectDependencies(){
		((BaseApplication)getActivity().getApplication()).getAppComponent2()
				.plus(new ActivityModule(getActivity()))
				.inject(this);
	}
	
	public BookmarkListFragment() {
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The controller is created before the container check, so onResume, onPause and onDestroy
		// find it non-null even when no view is built. Its callbacks return no handlers and ignore
		// the connection.
		downloadManager = new DownloadController(new DownloadController.ConnectionListener() {

			@Override
			public Handler createProgressHandler() {
				return null;
			}

			@Override
			public Handler createIdleHandler() {
				return null;
			}

			@Override
			public void onServiceConnected() {

			}
		});

		// Without a container no view is built and issue is not read, so loadBookmarks never runs
		// on this path.
		if (container == null) {
			return null;
		}
        /*		
		 *
		 * Retrieves the Issue passed into the fragment.
        */
		issue = getArguments().getParcelable(ARG_ISSUE);
		
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);
		gridView = (GridView) view.findViewById(R.id.bookmarkGrid);
		gridView.setVisibility(View.VISIBLE);
		// The GridView shows this empty view whenever the adapter holds no items.
		gridView.setEmptyView(view.findViewById(R.id.empty));
		gridView.setOnItemClickListener(new BookmarkItemClickListener());
		loadBookmarks();
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		parentCallback = (ActionListener) getParentFragment();
	}

	/**
	 * Reads all bookmarks for the current issue's guid and closes the database before the grid is
	 * touched, then swaps in a new adapter rather than updating the old one. On the very first
	 * load from onCreateView, parentCallback is still null because onStart runs after it.
	 */
	private void loadBookmarks() {
		BookmarkDatabase db =  new BookmarkDatabase(getActivity());
		db.open();
		bookmarks = db.getBookmarks(issue.getGuid());
		db.close();
		if(bookmarks.size() == 0) {
			if(parentCallback != null){
				parentCallback.onComplete();
			}
		}
		adapter = new BookmarkAdapter(getActivity(), bookmarks, issue, this);
		gridView.setAdapter(adapter);
	}

	/**
	 * The help item is consumed here so it does not reach the base class; every other item is
	 * passed to super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int itemId = item.getItemId();
		if (itemId == R.id.menu_help) {
			return true;
		} else return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onResume() {
		super.onResume(); 

		// register and unregister are paired with the same activity across onResume and onPause.
		if(downloadManager != null){
			downloadManager.register(getActivity());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		if(downloadManager != null){
			downloadManager.unregister(getActivity());
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		if(downloadManager != null){
			downloadManager.unregister(getActivity());
		}
	}

	@Override
	public void onIssueClick(View view, Issue issue) {

	}

	/**
	 * Shows a popup anchored on the cell; position is captured as final so the delete entry can
	 * look up the bookmark when it is chosen.
	 */
	@Override
	public void onItemClick2(View view, final int position) {
		PopupMenu popup = new PopupMenu(getActivity(), view);
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				int itemId = item.getItemId();
				if (itemId == R.id.menu_delete) {
					// The item is read from the grid at click time and removed by issue guid and
					// page, then loadBookmarks rebuilds the adapter from the database.
					Bookmark obj = (Bookmark) gridView.getItemAtPosition(position);
					BookmarkDatabase db = new BookmarkDatabase(getActivity());
					db.open();
                    db.removeBookmark(obj.issueGuid, obj.page);					
					db.close();
					loadBookmarks();
				} 

				// Every popup item reports itself handled, whether or not it was delete.
				return true;
			}
			
			

		});
		popup.inflate(R.menu.popup_bookmarks);
		popup.show();		
	}

	@Override
	public void onMagazineClick(View v, Magazine magazine) {

	}

	@Override
	public void onRecommendedTitleClick(View v, com.dorvavo.magclonerreader.datamodel.pocketmags.RecommendedTitle title) {

	}

    /**
     * Opens the reader on the tapped bookmark's page; nothing happens if the adapter returns null
     * for that position.
     */
    private class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

            Bookmark bookmarkObject = (Bookmark) adapter.getItem(pos);
            if (bookmarkObject != null) {
                readerLauncher.openIssueWithOptions(issue, null, bookmarks.get(pos).page, "Boomarks", 1);
            }
        }
    }
}
