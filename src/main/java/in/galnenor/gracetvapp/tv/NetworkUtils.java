/*
 * Reports device connectivity as one int, read from the system ConnectivityManager.
 */
package in.galnenor.gracetvapp.tv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** Returns 0 when not connected, else the connected network's type plus 1. */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Adding 1 keeps every connected type above 0, so the mobile type, 0, is not confused
            // with no connection. For example, Wi-Fi, type 1, returns 2.
            return activeNetwork.getType() + 1;
        }
        return 0;
    }
}
