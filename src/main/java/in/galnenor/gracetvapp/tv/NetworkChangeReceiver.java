/*
 * Reacts to connectivity broadcasts. When NetworkUtils reports status 0 it shows a toast;
 * otherwise it tells the listener, if one is set.
 */
package in.galnenor.gracetvapp.tv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

public class NetworkChangeReceiver extends BroadcastReceiver {

    NetworkListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The listener is set only when the context is a LiveTVActivity, and it stays set for
        // later broadcasts.
        if (context instanceof LiveTVActivity) {
            listener = (NetworkListener) context;
        }

        int networkStatus = NetworkUtils.getConnectivityStatus(context);

        Log.e("sulod as a receiver", "sulod  as  network receiver ");

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            /* check internet connection : if no  internet
             * Display "No Internet Connection" */

            if (networkStatus == 0) {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            } else if (listener != null) {
                listener.onNetworkChanged();
            }
        }
    }

    public interface NetworkListener {
        void onNetworkChanged();
    }

}
