/*
 * SQLite helper for the npth_log.db file at schema version 1. It delegates table creation to
 * NpthLogTableCreator.
 */
package app.battery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class NpthLogDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "npth_log.db";
    private static final int DB_VERSION = 1;

    public NpthLogDbHelper(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet, so tables
        // are built once per install.
        new NpthLogTableCreator().createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
