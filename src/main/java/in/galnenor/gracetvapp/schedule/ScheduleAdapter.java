/*
 * Binds each schedule entry to a card row in a list view. getView reuses the recycled row when one
 * is given, or inflates a new card, then fills its time, speaker and title text from the entry at
 * that position in the list the adapter was built with.
 */
package in.galnenor.gracetvapp.schedule;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import in.galnenor.gracetvapp.R;

import java.util.List;

/** *************** The class overrides getView to set the content of listView ************* */

public class ScheduleAdapter extends ArrayAdapter<ScheduleItem> {

    private Context mCtx;
    private List<ScheduleItem> scheduleList;

    /**
     * The list goes to ArrayAdapter, which uses it for the row count, and is also kept here for
     * getView to read entries from.
     */
    ScheduleAdapter(List<ScheduleItem> scheduleList, Context mCtx) {
        super(mCtx, R.layout.card_view_schedule,scheduleList);
        this.scheduleList = scheduleList;
        this.mCtx = mCtx;
    }

    /** Returns the listView after setting the content of the resource layout and id */

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        View listViewItem = convertView;
        // A null convertView means no row is free for reuse, so a new card is inflated without a
        // parent.
        if (listViewItem == null) {
            LayoutInflater inflater = LayoutInflater.from(mCtx);
            listViewItem = inflater.inflate(R.layout.card_view_schedule, null, true);
        }

        TextView tvTime = listViewItem.findViewById(R.id.tvTime);
        TextView tvSpeaker = listViewItem.findViewById(R.id.tvSpeaker);
        TextView tvTitle = listViewItem.findViewById(R.id.tvTitle);

        // The position comes from the list view and stays below the count the adapter reports.
        ScheduleItem scheduleItem = scheduleList.get(position);
        tvTime.setText(scheduleItem.getTime());
        tvSpeaker.setText(scheduleItem.getSpeaker());
        tvTitle.setText(scheduleItem.getTitle());

        return listViewItem;
    }

}
