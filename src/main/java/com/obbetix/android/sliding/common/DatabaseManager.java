package com.obbetix.android.sliding.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the score database. Table record holds one row per built-in stage: stage is the image digit
 * followed by the cell digit ("11" to "59") and score its stars, 0 until cleared.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	public DatabaseManager(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table record (stage text, score integer);");
		for (int image = 1; image <= 5; image++) {
			for (int cell = 1; cell <= 9; cell++) {
				db.execSQL("insert into record (stage, score) values (?, 0);",
						new Object[] { "" + image + cell });
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs sql and returns its cursor on the first row. Moving the cursor is what executes the
	 * statement, so an update passed here is applied too.
	 */
	public Cursor executeQuerySelect(String sql, String[] args) {
		Cursor cursor = getWritableDatabase().rawQuery(sql, args);
		cursor.moveToFirst();
		return cursor;
	}
}
