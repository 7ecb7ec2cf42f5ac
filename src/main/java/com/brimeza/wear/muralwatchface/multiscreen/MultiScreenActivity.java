package com.brimeza.wear.muralwatchface.multiscreen;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brimeza.wear.muralwatchface.utils.Logger;

/**
 * Watch screens opened from the over-button. For now it shows the second screen only (steps,
 * battery time left and the next events).
 */
public class MultiScreenActivity extends FragmentActivity {

    /**
     * Steps counted today: the intent extra key that opens this activity, and the local broadcast
     * action and extra key of the watch face's updates.
     */
    public static final String STEPSCOUNTER = "STEPSCOUNTER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            int steps = getIntent().getIntExtra(STEPSCOUNTER, 0);
            Logger.LOGD("MultiScreenActivity steps=" + steps);
            // SecondScreenFragment reads its arguments in onCreate, so they must never be null.
            Bundle args = new Bundle();
            args.putInt(STEPSCOUNTER, steps);
            SecondScreenFragment fragment = new SecondScreenFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }
}
