package in.galnenor.gracetvapp.schedule;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.galnenor.gracetvapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/***************** Shows the TV schedule for the day **************/

public class ScheduleActivity extends AppCompatActivity {

    ListView listView;
    List<ScheduleItem> scheduleItems;
    RequestQueue requestQueue;

    /** Loads the TV Schedule for today's date in the listView */

    private void loadSchedule() {

        //Create the progressbar
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The bar is shown before the request is queued and hidden when the response or an error
        // arrives.
        progressBar.setVisibility(View.VISIBLE);
        //Get the current time and date
        Long currentMillis = System.currentTimeMillis();
        // Formatting uses the device's default time zone and locale, so the date asked for is the
        // local calendar day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        final String date = formatter.format(currentMillis);
        // The date goes into the query as yyyy-MM-dd, e.g. 2 March 2024 becomes date=2024-03-02.
        String url = "http://broadcaster.example/ws/api/gettvschedulebydate?date=" + date;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                // Creates an Anonymous inner class that loads the listView from server data after processing
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The queue has served its one request; stopping it ends its threads.
                        requestQueue.stop();
                        progressBar.setVisibility(View.INVISIBLE); //make progress invisible
                        try {
                            JSONObject data = new JSONObject(response);
                            JSONArray array = data.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                String time = item.getString("Time");
                                String speaker = item.getString("Speaker");
                                String subject = item.getString("Title");
                                //Create object of class ScheduleItems
                                ScheduleItem scheduleItem = new ScheduleItem(time, speaker, subject);
                                //Add item to the list
                                scheduleItems.add(scheduleItem);
                                //Create the adapter to bind data to the listview
                                ScheduleAdapter adapter = new ScheduleAdapter(scheduleItems, getApplicationContext());
                                // The adapter is rebuilt and set once per parsed item, and
                                // scrolling is queued each time, so the last pass over the full
                                // list decides what is shown.
                                listView.setAdapter(adapter); //listView is the ListView object from parent
                                scrollToCurrentTime();
                            }
                        } catch (JSONException e) {
                            // A parse error keeps whatever items were added before it and says so
                            // in a toast.
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error while reading data!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressBar.setVisibility(View.INVISIBLE);
                // The toast text is the error message, which may be null for some Volley errors.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        // A new request queue is created on every load; the cache is cleared right after queueing
        // so a fresh copy of the day's schedule is fetched.
        requestQueue = Volley.newRequestQueue(ScheduleActivity.this);
        requestQueue.add(stringRequest);
        requestQueue.getCache().clear();
    }

    /** Scrolls to the current time when the schedule is loaded */

    public void scrollToCurrentTime() {

        final int position;
        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Assumes the list holds exactly two rows per hour starting at midnight, e.g. 14:45 gives
        // 14*2+1 = 29.
        int pos = hour * 2; //Each hour has two entries: hour and hour:30
        if (minute >= 30) {
            pos = pos + 1;
        }
        position = pos;

        // Posting defers the scroll until the list has laid out the new adapter; before that the
        // row views do not exist.
        listView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checking the row relies on the single choice mode set in onCreate.
                    listView.setItemChecked(position, true);
                    if (listView.getSelectedView() != null) {
                        listView.getSelectedView().setBackgroundColor(Color.YELLOW);
                    }
                    // The offset of 5 pixels keeps the current slot just below the top edge.
                    listView.smoothScrollToPositionFromTop(position, 5);
                } catch (IndexOutOfBoundsException e) {
                    Log.d("ScheduleActivity", "scrollSchedule: Exception "+e.getLocalizedMessage());
                }
            }
        }
        );
    }

    /* creates the schedule activity */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scheduleday_activity);
        Toolbar toolbar = findViewById(R.id.toolbar_schedule);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        listView = findViewById(R.id.listSchedule);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The list must exist before loadSchedule, because the response handler appends to it.
        scheduleItems = new ArrayList<>();
        loadSchedule();

    }

}
