/*
 * Bound service that owns one OverButton and forwards its public calls to it, so the overlay
 * exists only while the service does. Clients bind, get the instance through
 * LocalBinder.getService, then call showButton, hideButton and the setters. onCreate builds the
 * button before any binder reaches a client, and onDestroy removes the overlay.
 */
package com.brimeza.wear.muralwatchface.overbutton;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.brimeza.wear.muralwatchface.MuralWatchFaceService;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.google.android.gms.common.api.GoogleApiClient;

public class OverButtonService extends Service {

    private final IBinder mBinder = new LocalBinder();
    /**
     * Created in onCreate with the service as its context; every forwarding method dereferences
     * it.
     */
    private OverButton button = null;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        public OverButtonService getService() {
            // Return this instance so clients can call public methods
            return OverButtonService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        button = new OverButton(this);

        Logger.LOGD("OverButtonService onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(button != null){
            // Removes the overlay window if it is still shown; hideButton does nothing when the
            // button is already hidden.
            this.hideButton();
        }

        Logger.LOGD("OverButtonService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.LOGD("OverButtonService onStartCommand");

        // Keep running until explicitly stopped, so return sticky.
        return START_STICKY;
    }

    public void showButton(boolean isRound){
        button.showButton(isRound);
    }

    public void hideButton(){
        button.hideButton();
    }

    public void updateSteps( int stepsCounter ){
         button.updateSteps(stepsCounter);
    }

    public void setCallBack(MuralWatchFaceService engine){
        button.setCallBack(engine);
    }

    public void setGoogleApiClient(GoogleApiClient mGoogleApiClient){
        button.setGoogleApiClient(mGoogleApiClient);
    }
}
