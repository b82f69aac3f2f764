/*
 * Keeps one DatabaseHelper in a static field shared by every caller; getDatabase returns null
 * until setDatabase has run.
 */
package core.data.local.db;

import core.data.local.db.helper.DatabaseHelper;

/** Holds the one DatabaseHelper of the app. */
public class DatabaseManager {
    private static DatabaseHelper database;

    public static DatabaseHelper getDatabase() {
        return database;
    }

    public static void setDatabase(DatabaseHelper database) {
        DatabaseManager.database = database;
    }
}
