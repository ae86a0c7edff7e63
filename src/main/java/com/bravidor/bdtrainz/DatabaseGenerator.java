/*
 * Ships a prebuilt SQLite database inside the app's assets and opens it read-only. createDatabase
 * has to run before openDatabase, because openDatabase opens whatever file sits at the database
 * path and, in read-only mode, does not create one. close releases the handle opened by
 * openDatabase and then whatever the helper's parent holds. onCreate and onUpgrade are empty, so
 * the helper's own create and upgrade path adds no tables.
 */
package com.bravidor.bdtrainz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseGenerator extends SQLiteOpenHelper {

	/**
	 * The same name is used for the asset and for the file under the app's database directory, so
	 * the copy lands where openDatabase looks.
	 */
	private static final String DB_NAME = "bdtrain.db";

	private final Context mContext;
	private SQLiteDatabase mDataBase;

	public DatabaseGenerator(Context context) {
		// Version 1 is passed, so onUpgrade cannot be reached until this number is raised.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
	}

	// Copies the database shipped in assets to the app's database path, once
	public void createDatabase() throws IOException {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		// An existing file is kept as it is, so a changed asset is not copied again once the file
		// exists.
		if (dbFile.exists())
			return;
		// On a first run the database directory may not exist yet, and the output stream would
		// fail without it.
		dbFile.getParentFile().mkdirs();
		// Copied under another name first, so that a copy cut short leaves no database behind
		File tmpFile = new File(dbFile.getPath() + ".tmp");
		InputStream in = mContext.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(tmpFile);
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which ends the loop.
		while ((length = in.read(buffer)) > 0) {
			out.write(buffer, 0, length);
		}
		out.close();
		in.close();
		// renameTo reports failure by returning false rather than throwing, so the result is
		// turned into an exception here.
		if (!tmpFile.renameTo(dbFile))
			throw new IOException("Unable to rename " + tmpFile);
	}

	public boolean openDatabase() throws SQLException {
		mDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		return mDataBase != null;
	}

	@Override
	public synchronized void close() {
		// The handle is null when openDatabase was never called.
		if (mDataBase != null)
			mDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
