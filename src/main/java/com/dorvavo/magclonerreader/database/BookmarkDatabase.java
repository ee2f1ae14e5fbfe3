/*
 * Stores page bookmarks for magazine issues in a local SQLite table and reads them back, either
 * for one issue or as a list of distinct bookmarked issues grouped under title headers. Callers
 * build it, call open() to get a writable handle, use the add, remove and query methods, then call
 * close(). Those methods all use the database field, so calling them before open() fails on a null
 * handle. The nested helper creates the table on first use and, on a version upgrade, drops and
 * recreates it.
 */
package com.dorvavo.magclonerreader.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorvavo.magclonerreader.datamodel.Bookmark;
import com.dorvavo.magclonerreader.datamodel.Issue;
import com.dorvavo.magclonerreader.datamodel.pocketmags.PMBookmarkIssue;

import java.util.ArrayList;

public class BookmarkDatabase {
	public static final String databaseName = "bookmarks";

	private static final String tableName = "bookmarksdata";
    /**
     * Raising this number runs the helper's onUpgrade on existing installs, which drops the table
     * and loses every stored bookmark.
     */
    private static final int databaseVersion = 20;

	private static final String idColumn = "_id";
	private static final String titleGuidColumn = "magguid";
	private static final String titleNameColumn = "magname";
	private static final String issueGuidColumn = "issueguid";
	private static final String issueNameColumn = "issuename";
    private static final String titleUrlColumn = "magcoverurl";
    private static final String issueUrlColumn = "issuecoverurl";
    public static final String pageColumn = "page";
	private static final String pageTitleColumn = "pagetitle";

	/**
	 * Every column except the id is not null, so a row with a null name, guid, URL or page title
	 * cannot be written.
	 */
	private static final String createTableSql = "create table " + tableName + "("
			+ idColumn + " integer primary key"
			+ " autoincrement, "
			+ titleGuidColumn + " text not null, "
			+ titleNameColumn + " text not null, "
            + issueGuidColumn + " text not null, "
            + issueNameColumn + " text not null, "
            + titleUrlColumn + " text not null, "
            + issueUrlColumn + " text not null, "
			+ pageColumn + " int not null, "
			+ pageTitleColumn + " text not null);";

    /**
     * Header and item are the two viewType values that getBookmarkIssues assigns to its rows.
     */
    public static final int viewTypeHeader = 0;
    public static final int viewTypeItem = 1;

    private BookmarkDbHelper dbHelper;
	private SQLiteDatabase database;

	public BookmarkDatabase(Context context) {
		dbHelper = new BookmarkDbHelper(context);
	}

	/**
	 * Must run before any read or write method; it returns this so the call can be chained onto
	 * the constructor.
	 */
	public BookmarkDatabase open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closing the helper closes the handle that open() obtained, so a later call needs open()
	 * again.
	 */
	public void close() {
		dbHelper.close();
	}

    /**
     * Returns the new row id, or -1 when this issue already has a bookmark on the same page.
     */
    public long addBookmark(Issue issue, String pageTitle, int page){
        // The title cover URL is the issue URL with its last 37 characters removed, so a
        // 100-character URL keeps its first 63; a URL shorter than 37 characters makes substring
        // throw.
        String magUrl = issue.getUrl().substring(0, issue.getUrl().length() - 37);
        long id = insertBookmark(
                issue.getTitleGuid(),
                issue.getTitleName(),
                issue.getGuid(),
                issue.getName(),
                page,
                pageTitle,
                magUrl,
                issue.getUrl());
        return id;
    }

	protected long insertBookmark(String titleGuid, String titleName, String issueGuid, String issueName,
								  int page, String pageTitle, String magUrl, String issueUrl) {
		// Duplicate check: at most one bookmark per issue guid and page; the guid is bound as a
		// parameter, while the int page is joined into the SQL text.
		Cursor c = database.query(tableName, null, issueGuidColumn + " = ? AND " + pageColumn + " = "
				+ page, new String[]{String.valueOf(issueGuid)}, null, null, null);
		int count = c.getCount();
		c.close();
		if (count > 0){
			return -1;
		}

		ContentValues initialValues = new ContentValues();
		initialValues.put(titleGuidColumn, titleGuid);
		// Only the title name is turned from null into an empty string to satisfy the not null
		// column; any other null value here makes the write fail.
		initialValues.put(titleNameColumn, titleName == null ? "" : titleName);
		initialValues.put(issueGuidColumn, issueGuid);
		initialValues.put(issueNameColumn, issueName);
        initialValues.put(titleUrlColumn, magUrl);
        initialValues.put(issueUrlColumn, issueUrl);
		initialValues.put(pageColumn, page);
		initialValues.put(pageTitleColumn, pageTitle);

		// The duplicate check above and the autoincrement id mean this replace acts as a plain
		// insert; it returns the new row id, or -1 if the write fails.
		long returned = database.replace(tableName, null, initialValues);
		return returned;
	}

	public boolean removeBookmark(String issueGuid, int page) {
		int deleted = database.delete(tableName, issueGuidColumn + " = ? AND " + pageColumn + " = "
                + page, new String[]{String.valueOf(issueGuid)});
		// True only when at least one row matched both the guid and the page.
		boolean result = deleted > 0 ? true : false;
		return result;
	}

    /**
     * Removes every bookmark; a failure is only printed, so the caller cannot tell whether rows
     * were deleted.
     */
    public void clearAll(){
        try {
            database.delete(tableName, null, null);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

	/**
	 * Returns the issue's bookmarks in ascending page order; the list is empty when there are none
	 * or the query throws.
	 */
	public ArrayList<Bookmark> getBookmarks(String issueGuid) {
		ArrayList<Bookmark> returnArray = new ArrayList<Bookmark>();
        Cursor c = null;

		try {

			c = database.query(tableName, null, issueGuidColumn + " =?",
					new String[]{String.valueOf(issueGuid)}, null, null, BookmarkDatabase.pageColumn + " asc");

			int cCount = c.getCount();

			for (int i = 0; i < cCount; i++) {
				c.moveToPosition(i);
				// Only the title guid, issue guid and page are read; names, URLs and page titles
				// are not carried into Bookmark.
				Bookmark bookmark = new Bookmark(c.getString(c
						.getColumnIndex(titleGuidColumn)), c.getString(c
						.getColumnIndex(issueGuidColumn)), c.getInt(c
						.getColumnIndex("page")));
				returnArray.add(bookmark);
			}

		} catch (Exception e) {
			// Return whatever was read before the failure
		} finally{
		    if (c != null) c.close();
        }
		return returnArray;
	}

    /**
     * Returns null rather than an empty list when no bookmarks exist.
     */
    public ArrayList<PMBookmarkIssue> getBookmarkIssues(){
        ArrayList<PMBookmarkIssue> items = null;
        String[] columns = new String[]{titleGuidColumn, titleNameColumn, issueGuidColumn, issueNameColumn, issueUrlColumn};
        // A distinct query over these five columns collapses several bookmarked pages of one issue
        // into one row, and ordering by title name keeps rows that share a title name together.
        Cursor c = database.query(true, tableName, columns, null, null, null, null, titleNameColumn, null);
        int count = c.getCount();
        if (count < 1) {
            c.close();
            return null;
        }
        items = new ArrayList<PMBookmarkIssue>();
        ArrayList<String> magazineGuids = new ArrayList<String>();
        for (int i = 0; i < count; i++){
            c.moveToPosition(i);
            String mguid = c.getString(c.getColumnIndex(titleGuidColumn));
            String mname = c.getString(c.getColumnIndex(titleNameColumn));

            String iguid = c.getString(c.getColumnIndex(issueGuidColumn));
            String iname = c.getString(c.getColumnIndex(issueNameColumn));
            String iurl = c.getString(c.getColumnIndex(issueUrlColumn));
            PMBookmarkIssue pmBookmarkIssue = new PMBookmarkIssue();
            pmBookmarkIssue.titleGuid = mguid;
            pmBookmarkIssue.titleName = mname;
            pmBookmarkIssue.issueGuid = iguid;
            pmBookmarkIssue.issueName = iname;
            pmBookmarkIssue.issueUrl = iurl;
            // The first row seen for each title guid becomes a header and later rows of that title
            // become items; for title A with two issues then title B with one, the result is
            // header, item, header, and a header row still carries its issue's data.
            if (magazineGuids.contains(mguid)) {
                pmBookmarkIssue.viewType = viewTypeItem;
            } else {
                magazineGuids.add(mguid);
                pmBookmarkIssue.viewType = viewTypeHeader;
            }

            items.add(pmBookmarkIssue);
        }

        c.close();
        return items;
    }

	private static class BookmarkDbHelper extends SQLiteOpenHelper{

        public BookmarkDbHelper(Context context) {
            super(context, databaseName, null, databaseVersion );
        }

        @Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createTableSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("ReaderApp", "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// The table is rebuilt empty, so upgrading keeps no old bookmarks.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}

}
