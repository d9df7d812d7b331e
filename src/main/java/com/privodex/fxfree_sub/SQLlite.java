package com.privodex.fxfree_sub;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * The app's one database, with a favourites table and a history table of filter IDs. setMenu
 * picks the table the other calls work on. The autoincrement key keeps rows in insertion order,
 * so a plain SELECT returns them oldest first.
 */
public class SQLlite {
	private static final String DB_NAME = "fx_filters.db";

	private Context context;
	public String TNAME;				// the selected table's name
	public SQLiteDatabase db;			// the open database

	public SQLlite(Context context) {
		this.context = context;
	}

	// 100 = favourites, 200 = history
	public void setMenu(int menu) {
		TNAME = menu == 100 ? "Favorites" : "History";
	}

	// Opens the database, creating the file on first use. False when it cannot be opened.
	public boolean openDb() {
		try {
			db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
			return true;
		} catch(SQLiteException e) {
			db = null;
			return false;
		}
	}

	// Creates the selected table where it does not exist yet
	public void createT() {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TNAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, FilterNumber INTEGER)");
	}

	// x is unused: every caller passes null.
	public void insertD(int number, String x) {
		ContentValues values = new ContentValues();
		values.put("FilterNumber", number);
		db.insert(TNAME, null, values);
	}

	// Deletes every row of this filter. x is unused, as in insertD.
	public void deleteD(int number, String x) {
		db.delete(TNAME, "FilterNumber = ?", new String[] { String.valueOf(number) });
	}

	public void closeDb() {
		if(db != null) {
			db.close();
			db = null;
		}
	}
}
