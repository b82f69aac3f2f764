package core.data.local.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/** Opens the Bible database that ships in assets/databases, copying it to the device first. */
public class DatabaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "bible.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public SQLiteDatabase openWritableDB() {
        return getWritableDatabase();
    }
}
