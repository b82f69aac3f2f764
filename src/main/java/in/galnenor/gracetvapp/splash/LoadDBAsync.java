/*
 * Sets up the shared database on a background thread, then calls the listener on the main thread.
 * A new DatabaseHelper is built and opened only when DatabaseManager holds none, so a later run
 * keeps the first one. The listener must also be a Context, because it is cast to one to build the
 * helper. onPostExecute calls back even when setup failed.
 */
package in.galnenor.gracetvapp.splash;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import core.data.local.db.DatabaseManager;
import core.data.local.db.helper.DatabaseHelper;

/** This class copies the database to the device */

class LoadDBAsync extends AsyncTask<Object, Void, Void> {

    private static final String TAG = "LoadDBAsync";  // TAG for log messages
    private DbLoadListener mCallback;

    LoadDBAsync(DbLoadListener listener) {
        mCallback = listener;
    }

    @Override
    protected Void doInBackground(Object... voids) {

        String msg = "onCreate: Database error!";
        try {
            DatabaseHelper instance = DatabaseManager.getDatabase();
            // x is 1 when no database is set, 0 when one exists, and 2 after a new one opens; it
            // only feeds the printed trace.
            int x;
            if (instance == null) {
                x = 1;
                System.out.println("X = " + x);
            } else {
                x = 0;
            }
            if (x == 1) {
                DatabaseHelper database = new DatabaseHelper((Context) mCallback);
                DatabaseManager.setDatabase(database);
                DatabaseManager.getDatabase().openWritableDB();
                x = 2;
                System.out.println("X = " + x);
            }

            System.out.println("Final X = " + x);

            return null;

        } catch (SQLiteAssetHelper.SQLiteAssetException iOEx) {
            msg = "openWritableDB: unable to copy database to device.";
        } catch (Exception ignored) {

        }

        // Reached only after a caught exception; msg keeps its generic text unless the asset copy
        // failed.
        Log.d(TAG, msg);

        // If we reached here, we have a problem
        return null;
    }

    @Override
    protected void onPostExecute(Void nullObj) {
        mCallback.onDatabaseLoaded();
    }

    public interface DbLoadListener {
        void onDatabaseLoaded();
    }
}
