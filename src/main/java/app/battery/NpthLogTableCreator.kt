/*
 * Runs one CREATE TABLE IF NOT EXISTS, so calling it on an existing database changes nothing;
 * AUTOINCREMENT keeps row ids from being reused.
 */
package app.battery

import android.database.sqlite.SQLiteDatabase

/** Creates the tables of npth_log.db: the log lines, each with its time and type. */
class NpthLogTableCreator {
    fun createTables(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS npth_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "time INTEGER NOT NULL, type TEXT, content TEXT)"
        )
    }
}
