/*
 * Stores text-mode articles in a local SQLite table, keyed by issue id, each serialized to JSON
 * with Gson. Callers construct it, call open to get the writable database, then loadArticles or
 * saveArticle, then close. The inner helper creates the table on first use and rebuilds it on a
 * version change.
 */
package com.dorvavo.magclonerreader.textReaderUi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvavo.magclonerreader.datamodel.v5.Article;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Text-mode articles kept per issue, so that an issue's text is fetched once
 *
 * Each article is stored as its JSON, in the order saved.
 */
public class TextModeDatabase {
	public static final String databaseName = "textmode";

	private static final String tableName = "articles";
	private static final int databaseVersion = 1;

	private static final String idColumn = "_id";
	private static final String issueIdColumn = "issueid";
	private static final String articleColumn = "article";

	/**
	 * Rows carry an autoincrement id, used as the read order, the issue id and the article JSON.
	 */
	private static final String createTableSql = "create table " + tableName + "("
			+ idColumn + " integer primary key autoincrement, "
			+ issueIdColumn + " int not null, "
			+ articleColumn + " text not null);";

	private final TextModeDbHelper dbHelper;
	private final Gson gson = new Gson();
	private SQLiteDatabase database;

	public TextModeDatabase(Context context) {
		dbHelper = new TextModeDbHelper(context);
	}

	/**
	 * Must be called before loadArticles or saveArticle, which use the database field set here.
	 */
	public TextModeDatabase open() throws SQLException {
		database = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	public ArrayList<Article> loadArticles(int issueId) {
		ArrayList<Article> articles = new ArrayList<>();
		// Sorting by the autoincrement id returns the articles in the order they were saved; an
		// issue with no rows gives an empty list.
		Cursor c = database.query(tableName, new String[]{articleColumn}, issueIdColumn + " = ?",
				new String[]{String.valueOf(issueId)}, null, null, idColumn);
		try {
			while (c.moveToNext()) {
				articles.add(gson.fromJson(c.getString(0), Article.class));
			}
		} finally {
			c.close();
		}
		return articles;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails; saving the same article twice stores two
	 * rows.
	 */
	public long saveArticle(int issueId, Article article) {
		ContentValues values = new ContentValues();
		values.put(issueIdColumn, issueId);
		values.put(articleColumn, gson.toJson(article));
		return database.insert(tableName, null, values);
	}

	private static class TextModeDbHelper extends SQLiteOpenHelper {

		TextModeDbHelper(Context context) {
			super(context, databaseName, null, databaseVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createTableSql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change throws away every cached article and recreates an empty table.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}
}
