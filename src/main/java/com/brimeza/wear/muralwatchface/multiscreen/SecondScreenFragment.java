/*
 * Shows a second watch screen with an estimated time left on battery, a step count and up to two
 * calendar events, all tinted with the Color_1 resource. onCreate takes the initial step count
 * from the fragment arguments. onCreateView inflates the layout, caches the host activity in fract
 * and fills every view from preferences and the battery state. Between onStart and onStop a local
 * broadcast receiver rewrites the step count. The onStart registration and the receiver's UI
 * update both use fract, so they rely on onCreateView having run first.
 */
package com.brimeza.wear.muralwatchface.multiscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Event;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.Utils;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SecondScreenFragment extends Fragment {

    private FragmentActivity fract = null;
    private TextView stepsValue;
    private int stepsCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getInt returns 0 when the arguments lack the STEPSCOUNTER key.
        stepsCounter = bundle.getInt(MultiScreenActivity.STEPSCOUNTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.second_screen_fragment, container, false);
        // Cached activity used as the Context for preferences, the battery query,
        // LocalBroadcastManager and runOnUiThread.
        fract = getActivity();

        viewInformation(v);

        return v;
    }


    private void viewInformation(View v) {
        TextView offTimeValue = (TextView) v.findViewById(R.id.offTimeValue);
        ImageView offTimeImg = (ImageView) v.findViewById(R.id.offTimeImg);
        // Kept in a field, unlike the other views, because the broadcast receiver updates it after
        // the view is built.
        stepsValue = (TextView) v.findViewById(R.id.stepsValue);
        TextView stepsText = (TextView) v.findViewById(R.id.stepsText);

        TextView eventDate1 = (TextView) v.findViewById(R.id.eventDate1);
        TextView event1 = (TextView) v.findViewById(R.id.event1);
        TextView eventTime1 = (TextView) v.findViewById(R.id.eventTime1);

        TextView eventDate2 = (TextView) v.findViewById(R.id.eventDate2);
        TextView event2 = (TextView) v.findViewById(R.id.event2);
        TextView eventTime2 = (TextView) v.findViewById(R.id.eventTime2);

        View lineEvents = v.findViewById(R.id.lineEvents);


        long timeBat = Preferences.getDisconnectBatteryTimeStamp(fract);
        int valueBat = Preferences.getDisconnectBatteryValue(fract);

        int resColor = getResources().getColor(R.color.Color_1);

        // A -1 in either preference means no disconnect snapshot was stored; offTimeValue then
        // keeps its layout text.
        if (timeBat != -1 && valueBat != -1) {

            long dif = System.currentTimeMillis() - timeBat;

            // Registering a null receiver only returns the current sticky battery intent; nothing
            // stays registered, so no unregister is needed.
            Intent batteryIntent = fract.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

            Logger.LOGD("displayBatteryPage dif=" + dif);

            // An estimate is made only when the level has fallen since the snapshot; no drop or a
            // recharge would give a zero or negative rate.
            if (valueBat - level > 0) {
                Logger.LOGD("displayBatteryPage value=" + valueBat);
                Logger.LOGD("displayBatteryPage level=" + level);

                // Drain in percent per hour. Example: 90% at disconnect, 80% now, dif 2 h =
                // 7,200,000 ms gives 10 * 3,600,000 / 7,200,000 = 5 %/h.
                float average = (float) ((valueBat - level) * (60 * 60 * 1000)) / dif;
                Logger.LOGD("displayBatteryPage average=" + average);

                // Milliseconds until empty at that rate: 3,600,000 * 80 / 5 = 57,600,000 ms, i.e.
                // 16 h, which Utils.timeStampToHour turns into display text.
                long charge = (long) (3600000 * level / average);
                Logger.LOGD("displayBatteryPage charge=" + charge);

                offTimeValue.setText(Utils.timeStampToHour(charge));
            } else {
                offTimeValue.setText("? h ? m");
            }

        }

        stepsValue.setText(stepsCounter + "");
        stepsValue.setTextColor(resColor);
        stepsText.setTextColor(resColor);
        offTimeValue.setTextColor(resColor);

        // MULTIPLY tints the icon's background drawable with the theme color.
        offTimeImg.getBackground().setColorFilter(resColor, PorterDuff.Mode.MULTIPLY);

        // events

        displayEvents(eventDate1, event1, eventTime1, eventDate2, event2, eventTime2);

        eventDate1.setTextColor(resColor);
        event1.setTextColor(resColor);
        eventTime1.setTextColor(resColor);

        eventDate2.setTextColor(resColor);
        event2.setTextColor(resColor);
        eventTime2.setTextColor(resColor);


        lineEvents.setBackgroundColor(resColor);

    }


    /**
     * Fills the two event slots. A slot is set only when its preference string is not empty;
     * otherwise its views keep the layout text. Each string is JSON that Gson parses into an Event
     * with start and end epoch milliseconds, a title and an allDay flag.
     */
    private void displayEvents(TextView eventDate1, TextView event1, TextView eventTime1, TextView eventDate2, TextView event2, TextView eventTime2) {

        String event1Data = Preferences.getEventDetail1(fract);
        String event2Data = Preferences.getEventDetail2(fract);
        Gson gson = new Gson();

        if (!event1Data.equals("")) {
            Event eventCalendar = gson.fromJson(event1Data, Event.class);

            Date dateStart = new Date();
            dateStart.setTime(eventCalendar.start);

            // Pattern "d.E" gives day of month and short weekday, for example "5.Tue" in an
            // English locale.
            String data = new SimpleDateFormat("d.E").format(dateStart);
            eventDate1.setText(data);

            event1.setText(eventCalendar.title);

            Date dateEnd = new Date();
            dateEnd.setTime(eventCalendar.end);

            String time1;
            // The range follows the 24-hour preference: "14:05-15:30" or "2:05 PM-3:30 PM".
            if (Preferences.getTimeFormat24(fract)) {
                time1 = new SimpleDateFormat("H:mm").format(dateStart) + "-" + new SimpleDateFormat("H:mm").format(dateEnd);
            } else {
                time1 = new SimpleDateFormat("h:mm a").format(dateStart) + "-" + new SimpleDateFormat("h:mm a").format(dateEnd);
            }

            // All-day events show no time range; the range built above is discarded.
            if (eventCalendar.allDay) {
                eventTime1.setText("");
            } else {
                eventTime1.setText(time1);
            }

        }

        if (!event2Data.equals("")) {
            Event eventCalendar = gson.fromJson(event2Data, Event.class);

            Date dateStart = new Date();
            dateStart.setTime(eventCalendar.start);

            String data = new SimpleDateFormat("d.E").format(dateStart);
            eventDate2.setText(data);

            event2.setText(eventCalendar.title);

            Date dateEnd = new Date();
            dateEnd.setTime(eventCalendar.end);

            String time2;
            if (Preferences.getTimeFormat24(fract)) {
                time2 = new SimpleDateFormat("H:mm").format(dateStart) + "-" + new SimpleDateFormat("H:mm").format(dateEnd);
            } else {
                time2 = new SimpleDateFormat("h:mm a").format(dateStart) + "-" + new SimpleDateFormat("h:mm a").format(dateEnd);
            }


            if (eventCalendar.allDay) {
                eventTime2.setText("");
            } else {
                eventTime2.setText(time2);
            }

        }
    }


    /**
     * Registered only while the fragment is started, so step updates arrive only then; the action
     * string is the same key that is used for the arguments.
     */
    @Override
    public void onStart() {
        super.onStart();
        //registerReceiver
        LocalBroadcastManager.getInstance(fract).registerReceiver(mStepsCounterReceiverData,
                new IntentFilter(MultiScreenActivity.STEPSCOUNTER));

    }

    /**
     * Must mirror onStart, or the manager keeps a reference to this receiver after the fragment
     * stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        //unregisterReceiver
        LocalBroadcastManager.getInstance(fract).unregisterReceiver(mStepsCounterReceiverData);
    }


    /**
     * Stores the step count from the broadcast, 0 if the extra is missing, and writes it to
     * stepsValue on the UI thread.
     */
    private BroadcastReceiver mStepsCounterReceiverData = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            stepsCounter = intent.getIntExtra(MultiScreenActivity.STEPSCOUNTER, 0);

            fract.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stepsValue.setText(stepsCounter + "");
                }
            });


        }
    };
}
