package com.brimeza.wear.muralwatchface.multiscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Constants;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.StorePhoto;

/**
 * Actions on the phone: toggle its wifi, or call one of the four contacts whose photos and numbers
 * the phone sent. A tap sends the local ACTIONS broadcast, which the watch face relays to the phone.
 */
public class ActionsFragment extends Fragment implements View.OnClickListener {

    private ImageView wifi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.actions_fragment, container, false);

        // Its state (activated when on) is set in onStart, from what the phone sent last.
        wifi = (ImageView) v.findViewById(R.id.wifi);
        wifi.setOnClickListener(this);

        String[] numbers = {Preferences.getNumberCallContact1(getActivity()), Preferences.getNumberCallContact2(getActivity()),
                Preferences.getNumberCallContact3(getActivity()), Preferences.getNumberCallContact4(getActivity())};
        int[] ids = {R.id.contact1, R.id.contact2, R.id.contact3, R.id.contact4};

        for (int i = 0; i < ids.length; i++) {
            ImageView contact = (ImageView) v.findViewById(ids[i]);
            Bitmap photo = StorePhoto.loadPhotoContact(getActivity(), i + 1);
            // A slot the phone left empty has no number: it shows the placeholder and does nothing.
            if (numbers[i] != null && photo != null) {
                contact.setImageBitmap(photo);
                contact.setTag(numbers[i]);
                contact.setOnClickListener(this);
            } else {
                contact.setImageResource(R.drawable.ic_contact);
            }
        }

        return v;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Constants.ACTIONS);
        if (view.getId() == R.id.wifi) {
            intent.putExtra(Constants.ACTIONS, Constants.ACT_WIFI);
            intent.putExtra(Constants.ACTDETAIL, "ActionWifi");
        } else {
            // The phone calls (or dials) whatever is not ACT_WIFI as a number.
            intent.putExtra(Constants.ACTIONS, (String) view.getTag());
            intent.putExtra(Constants.ACTDETAIL, "ActionCall");
        }
        Logger.LOGD("ActionsFragment " + intent.getStringExtra(Constants.ACTIONS));
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mWifiStatusReceiver,
                new IntentFilter(Constants.WIFI_STATUS));
        wifi.setActivated(Preferences.getWifiStatus(getActivity()));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mWifiStatusReceiver);
    }

    /**
     * The phone's wifi state, as the watch face passes it on from the phone.
     */
    private BroadcastReceiver mWifiStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            wifi.setActivated(intent.getBooleanExtra(Constants.WIFI_STATUS, true));
        }
    };
}
