package com.brimeza.wear.muralwatchface.multiscreen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Logger;

/**
 * Watch screens opened from the over-button, swiped side by side: the second screen (steps,
 * battery time left and the next events), the actions (the phone's wifi and four contacts) and the
 * recent calls.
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
        setContentView(R.layout.multi_screen);

        final int steps = getIntent().getIntExtra(STEPSCOUNTER, 0);
        Logger.LOGD("MultiScreenActivity steps=" + steps);

        // After a re-creation the fragment manager restores the pages with their arguments.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) {
                    return new ActionsFragment();
                } else if (position == 2) {
                    return new RecentCallsFragment();
                }
                // SecondScreenFragment reads its arguments in onCreate, so they must never be null.
                Bundle args = new Bundle();
                args.putInt(STEPSCOUNTER, steps);
                SecondScreenFragment fragment = new SecondScreenFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
