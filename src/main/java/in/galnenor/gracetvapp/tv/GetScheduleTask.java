package in.galnenor.gracetvapp.tv;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;

/*** This class gets the schedule for the entire day based on date from Live TV service ***/

public class GetScheduleTask extends AsyncTask<String, Void, JSONArray> {

    private static final String TAG = "GetScheduleTask";        // TAG is used for error messages
    private ScheduleCallback mCallback;
    private RequestQueue requestQueue;

    /**
     * Class constructor.
     */

    public GetScheduleTask(ScheduleCallback callback, Context context) {
        mCallback = callback;
        // One queue per task, built from the given context.
        requestQueue = Volley.newRequestQueue(context);
    }

    /* Contacts the server and gets the schedule for the day based on date */

    @Override
    protected JSONArray doInBackground(String... strings) {

        // The date is the device's local day, formatted the same way as in the schedule screen.
        Long currentMillis = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        final String date = formatter.format(currentMillis);
        String url = "http://broadcaster.example/ws/api/gettvschedulebydate?date=" + date;

        try {

            // The request only gets queued here; its result arrives later on the main thread
            // through the listener, not through this method's return value.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The queue has served its one request; stopping it ends its threads.
                            requestQueue.stop();
                            // A null response produces no callback at all, while a missing data
                            // field sends null.
                            if (response != null) {
                                try {
                                    JSONArray data = response.getJSONArray("data");
                                    //Send the data back to the callback for processing
                                    mCallback.onScheduleReceived(data);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mCallback.onScheduleReceived(null);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    requestQueue.stop();
                    // A failed request sends null, as a missing data field does.
                    mCallback.onScheduleReceived(null);
                }
            });

            requestQueue.add(request);
            // Clearing the cache after queueing makes the next request fetch fresh data.
            requestQueue.getCache().clear();

        } catch (Exception e) {
            Log.e(TAG, "doInBackground: Exception. Needs permission? " + e.getMessage());
        }

        // Always null, so onPostExecute gets nothing; callers must use the callback instead.
        return null;
    }

    interface ScheduleCallback {
        void onScheduleReceived(JSONArray data);
    }
}
