/*
 * A list row that highlights itself when WearableListView reports it at the center. Centered, the
 * icon and three texts are fully opaque and itemRecentCall gets the bkg_round background. Off
 * center, they fade to 0.4 alpha and the background is cleared. Child views are looked up in
 * onFinishInflate, so the inflated layout must contain all five ids.
 */
package com.brimeza.wear.muralwatchface.multiscreen;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimeza.wear.muralwatchface.pro.R;

/**
 * The layout for each item in the list.  Implements WearableListView.OnCenterProximityListener
 * to provide default animations for the item.
 */
public class WearableListItemLayout extends LinearLayout implements WearableListView.OnCenterProximityListener {

    private ImageView typeCall;
    private TextView mName;
    private TextView mNumber;
    private TextView mTime;
    private WearableListItemLayout itemRecentCall;

    private final float mFadedTextAlpha;



    public WearableListItemLayout(Context context) {
        this(context, null);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WearableListItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mFadedTextAlpha = 0.4f;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        typeCall = (ImageView) findViewById(R.id.typeCall);
        mName = (TextView) findViewById(R.id.name);
        mNumber = (TextView) findViewById(R.id.number);
        mTime = (TextView) findViewById(R.id.time);
        // findViewById also matches this layout itself, so this is either this row or a descendant
        // whose id is itemRecentCall.
        itemRecentCall = (WearableListItemLayout) findViewById(R.id.itemRecentCall);
    }

    @Override
    public void onCenterPosition(boolean animate) {
        mName.setAlpha(1f);
        typeCall.setAlpha(1f);
        mNumber.setAlpha(1f);
        mTime.setAlpha(1f);
        itemRecentCall.setBackgroundResource(R.drawable.bkg_round);
    }

    @Override
    public void onNonCenterPosition(boolean animate) {
        typeCall.setAlpha(mFadedTextAlpha);
        mName.setAlpha(mFadedTextAlpha);
        mNumber.setAlpha(mFadedTextAlpha);
        mTime.setAlpha(mFadedTextAlpha);
        // Resource 0 removes the background.
        itemRecentCall.setBackgroundResource(0);
    }
}
