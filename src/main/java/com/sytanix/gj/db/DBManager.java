package com.sytanix.gj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Opens the city database (tables province, city and district), copied on first use from the
 * app's assets as city.db to the app's database folder. Nothing calls DBhelperCity, its only user,
 * and no city.db ships: opening then gives an empty database.
 */
public class DBManager {
	private static final String DB_NAME = "city.db";
	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * Copies the bundled database on first use, then opens it.
	 */
	public void openDatabase() {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (!dbFile.exists()) {
			copyDatabase(dbFile);
		}
		database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}

	private void copyDatabase(File dbFile) {
		try {
			dbFile.getParentFile().mkdirs();
			InputStream is = context.getAssets().open(DB_NAME);
			FileOutputStream fos = new FileOutputStream(dbFile);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (Exception e) {
			Log.e("DBManager", "copy " + DB_NAME + " failed: " + e);
		}
	}
}
