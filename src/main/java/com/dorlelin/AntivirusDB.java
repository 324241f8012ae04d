package com.dorlelin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the virus names (app labels) and the definitions version downloaded from the server. The
 * constructor does not touch the context, so a screen may create it in a field initialiser.
 */
public class AntivirusDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "antivirus.db";
	private static final String TABLE_VIRUS = "virus";
	private static final String TABLE_VERSION = "definition_version";

	public AntivirusDB(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_VIRUS + " (name TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_VERSION + " (version TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Stores one virus name.
	 */
	public void openDataBase(String name) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		getWritableDatabase().insert(TABLE_VIRUS, null, values);
	}

	public void deleteAllRecords() {
		getWritableDatabase().delete(TABLE_VIRUS, null, null);
	}

	/**
	 * All stored names joined by '#', or "" when there are none.
	 */
	public String RetriveData() {
		StringBuilder names = new StringBuilder();
		Cursor c = getReadableDatabase().query(TABLE_VIRUS, new String[] { "name" }, null, null,
				null, null, "rowid");
		try {
			while (c.moveToNext()) {
				if (names.length() > 0) {
					names.append('#');
				}
				names.append(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names.toString();
	}

	/**
	 * Stores the definitions version.
	 */
	public void openDataBase2(String version) {
		ContentValues values = new ContentValues();
		values.put("version", version);
		getWritableDatabase().insert(TABLE_VERSION, null, values);
	}

	/**
	 * The last stored definitions version, or "" when none is stored.
	 */
	public String RetriveData2() {
		Cursor c = getReadableDatabase().query(TABLE_VERSION, new String[] { "version" }, null,
				null, null, null, "rowid DESC", "1");
		try {
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	/**
	 * Replaces the stored definitions version.
	 */
	public void updateData(String version) {
		getWritableDatabase().delete(TABLE_VERSION, null, null);
		openDataBase2(version);
	}
}
