package bible.data.local.database;

import android.database.sqlite.SQLiteDatabase;

import core.data.local.db.DatabaseManager;

/** The open Bible database that the reader's queries run on. */
public class Database {
    public static SQLiteDatabase getInstance() {
        return DatabaseManager.getDatabase().openWritableDB();
    }
}
