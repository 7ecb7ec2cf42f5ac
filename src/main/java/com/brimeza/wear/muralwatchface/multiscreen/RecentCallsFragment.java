/*
 * Reads the stored recent calls JSON from preferences and parses it into a list. It then gives
 * that list to an adapter that fills one row of a WearableListView for each call. The adapter
 * picks its time pattern once, from the 24-hour preference, and chooses each row's icon from the
 * call log type.
 */
package com.brimeza.wear.muralwatchface.multiscreen;

import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.object.RecentCall;
import com.brimeza.wear.muralwatchface.object.RecentCalls;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The phone's recent calls, as the watch stored them (RecentCalls as JSON), one
 * WearableListItemLayout row each: type icon, name, number and time. The row at the centre is
 * highlighted by the row itself.
 */
public class RecentCallsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.recent_calls_list, container, false);

        // An empty string means the phone has sent no calls yet.
        String json = Preferences.getRecentCalls(getActivity());
        // With an empty string the list is empty and the view shows no rows. Any other string is
        // parsed as RecentCalls and its list is used.
        ArrayList<RecentCall> calls = json.equals("") ? new ArrayList<RecentCall>() : new Gson().fromJson(json, RecentCalls.class).list;

        WearableListView list = (WearableListView) v.findViewById(R.id.recent_calls_list);
        // The time format preference is read only here, so a change shows the next time the view
        // is created.
        list.setAdapter(new RecentCallsAdapter(inflater, calls, Preferences.getTimeFormat24(getActivity())));

        return v;
    }

    private static class RecentCallsAdapter extends WearableListView.Adapter {

        private final LayoutInflater inflater;
        private final ArrayList<RecentCall> calls;
        private final SimpleDateFormat timeFormat;

        RecentCallsAdapter(LayoutInflater inflater, ArrayList<RecentCall> calls, boolean timeFormat24) {
            this.inflater = inflater;
            // The adapter keeps this list itself, without a copy.
            this.calls = calls;
            // For example "5.Tue 9:05", or "5.Tue 9:05 AM" in 12-hour format.
            this.timeFormat = new SimpleDateFormat(timeFormat24 ? "d.E H:mm" : "d.E h:mm a");
        }

        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The holder only wraps the inflated row, so binding looks up the child views by id
            // each time.
            return new WearableListView.ViewHolder(inflater.inflate(R.layout.recent_calls_item, parent, false));
        }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            // The position runs from 0 to getItemCount() - 1.
            RecentCall call = calls.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.name)).setText(call.name);
            ((TextView) row.findViewById(R.id.number)).setText(call.number);
            // The call log's date is epoch milliseconds, kept as text.
            ((TextView) row.findViewById(R.id.time)).setText(timeFormat.format(new Date(Long.parseLong(call.date))));

            // Outgoing and missed calls have their own icons. Every other call log type, such as
            // incoming or rejected, shows the incoming icon.
            int icon;
            if (call.type == CallLog.Calls.OUTGOING_TYPE) {
                icon = R.drawable.ic_call_outgoing;
            } else if (call.type == CallLog.Calls.MISSED_TYPE) {
                icon = R.drawable.ic_call_missed;
            } else {
                icon = R.drawable.ic_call_incoming;
            }
            ((ImageView) row.findViewById(R.id.typeCall)).setImageResource(icon);
        }

        @Override
        public int getItemCount() {
            // The count is the list size, so an empty list gives no rows.
            return calls.size();
        }
    }
}
