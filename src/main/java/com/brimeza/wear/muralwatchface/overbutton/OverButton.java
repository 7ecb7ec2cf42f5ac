/*
 * Puts an invisible, clickable square in a system overlay window above the watch face and handles
 * taps on it. showButton inflates the layout, then sizes and positions it from the screen shape
 * and from the time-position and clock-size preferences, then adds it to the WindowManager;
 * hideButton removes it. A tap opens MultiScreenActivity with the last step count when the
 * pay-version preference is set, and otherwise asks the engine to show the paid-version prompt.
 * setCallBack must run before the first tap, because both branches of onClick call the engine;
 * updateSteps and setGoogleApiClient supply state that is read at tap time.
 */
package com.brimeza.wear.muralwatchface.overbutton;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brimeza.wear.muralwatchface.MuralWatchFaceService;
import com.brimeza.wear.muralwatchface.multiscreen.MultiScreenActivity;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.Constants;
import com.brimeza.wear.muralwatchface.utils.Logger;
import com.brimeza.wear.muralwatchface.utils.Preferences;
import com.brimeza.wear.muralwatchface.utils.SendMessageTask;
import com.google.android.gms.common.api.GoogleApiClient;

public class OverButton implements View.OnClickListener{
    private Context ctx = null;
    private WindowManager wm;
    private View myView = null;
    private WindowManager.LayoutParams params;
    /**
     * Last value passed to updateSteps, which is put on the MultiScreenActivity intent; it stays 0
     * until the first update.
     */
    private int stepsCounter = 0;
    private ImageView multiScreen;
    private Resources resources;

    private MuralWatchFaceService engine;
    private GoogleApiClient mGoogleApiClient;

    public OverButton(Context ctx){
        this.ctx = ctx;
        resources = ctx.getResources();
    }

    public void showButton(boolean isRound){
        if(myView == null) {
            Logger.LOGD("OverButton showButton");

            // NOT_TOUCH_MODAL lets touches outside the button's bounds reach the windows behind
            // it, and NOT_FOCUSABLE keeps the overlay from taking key focus.
            int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // TYPE_PHONE makes this a system overlay window; configureButton replaces the
            // WRAP_CONTENT size with a fixed width and height before the view is added.
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    flags,
                    PixelFormat.TRANSPARENT);

            wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            myView = inflater.inflate(R.layout.button, null);

            multiScreen = (ImageView)myView.findViewById(R.id.multiScreen);
            multiScreen.setOnClickListener(this);
            // With alpha 0 the image is invisible but still receives clicks, so it works as a
            // hidden button.
            multiScreen.setAlpha(0f);

            // This must run before addView, because the window takes its position and size from
            // params at that moment; later preference changes only apply after hideButton and
            // another showButton.
            configureButton(isRound);

            wm.addView(myView, params);
        }
    }

    public void hideButton(){
        if(myView != null) {
            Logger.LOGD("OverButton hideButton");
            WindowManager wm = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(myView);
            // Clearing the view lets the next showButton build and add a fresh window, and makes a
            // second hideButton do nothing.
            myView = null;
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.multiScreen){
            Logger.LOGD("onClick MultiScreenActivity");
            if(Preferences.getPayVersion(ctx)) {
                // The analytics event is only sent once setGoogleApiClient has supplied a client;
                // the activity launch does not depend on it.
                if(mGoogleApiClient != null){
                    new SendMessageTask(mGoogleApiClient, ctx, Constants.ANALYTIC_EVENTS, "ClickMultiScreen".getBytes()).execute();
                }
                Intent intentMsg = new Intent(ctx,MultiScreenActivity.class);
                // NEW_TASK is required to start an activity from a non-activity context such as
                // the hosting service.
                intentMsg.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentMsg.putExtra(MultiScreenActivity.STEPSCOUNTER, stepsCounter);
                ctx.startActivity(intentMsg);
                engine.notDisableSensor();
            }else{
                engine.notifyPayVersion();
            }
        }
    }

    private void configureButton(boolean isRound) {
        if(myView != null) {
            params.gravity = Gravity.TOP | Gravity.LEFT;

            boolean timePositionRight = !Preferences.getTimepositionLeft(ctx);
            boolean bigSize = Preferences.getClockLargeSize(ctx);

            int screenWidth = resources.getDisplayMetrics().widthPixels;
            if (isRound) {
                // On a round screen the right-side x leaves a 13dp margin for the 90dp button or a
                // 22dp margin for the 72dp button; on the left side x is 30dp or 37dp. Example at
                // density 1.5 with a 320px screen, big size and right position: 320 - 19 - 135 =
                // 166px.
                params.x = timePositionRight?(bigSize?screenWidth - dp2pixels(13) - dp2pixels(90):screenWidth - dp2pixels(22) - dp2pixels(72)):bigSize?dp2pixels(30):dp2pixels(37);
            } else {
                // On a square screen the right side uses a 2dp margin for either size, and the
                // left side is always 2dp from the edge.
                params.x = timePositionRight?(bigSize?screenWidth - dp2pixels(2) - dp2pixels(90):screenWidth - dp2pixels(2) - dp2pixels(72)):dp2pixels(2);
            }
            // Round screens place the button 19dp from the top, square screens 2dp.
            params.y = isRound?dp2pixels(19):dp2pixels(2);

            params.height = bigSize?dp2pixels(90):dp2pixels(72);
            params.width = bigSize?dp2pixels(90):dp2pixels(72);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the float result; for example,
     * 13dp at density 1.5 is 19.5, which is returned as 19.
     */
    private int dp2pixels(int dp){
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,
                resources.getDisplayMetrics());
    }

    public void updateSteps(int stepsCounter ){
        this.stepsCounter = stepsCounter;
    }

    public void setCallBack(MuralWatchFaceService engine){
        this.engine = engine;
    }

    public void setGoogleApiClient(GoogleApiClient mGoogleApiClient){
        this.mGoogleApiClient = mGoogleApiClient;
    }
}
