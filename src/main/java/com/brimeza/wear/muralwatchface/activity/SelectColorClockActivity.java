/*
 * Dialog-style screen of twelve numbered color buttons plus a cancel button, returning the user's
 * choice to the calling activity as an integer extra. setView registers a RESULT_OK intent before
 * any tap. Each button handler then only stores its code under COLOR and finishes, while cancel
 * overrides the result with RESULT_CANCELED.
 */
package com.brimeza.wear.muralwatchface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.brimeza.wear.muralwatchface.pro.R;

public class SelectColorClockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog don't close it, so the result comes from a button or the back
        // key.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_select_color_clock);
        setView();
    }

    private void setView() {
        // The result intent is registered up front; each button only adds the chosen color
        final Intent intent = new Intent();
        Bundle bun = new Bundle();
        intent.putExtras(bun);
        // Set before any tap, so finishing through the back key still returns RESULT_OK, only
        // without a COLOR extra.
        setResult(Activity.RESULT_OK, intent);

        Button Bt_TextColor1 = (Button) findViewById(R.id.Bt_TextColor1);
        Bt_TextColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes match button numbers: the first button returns COLOR=1 and the last
                // returns COLOR=12.
                intent.putExtra("COLOR", 1);
                finish();
            }
        });

        Button Bt_TextColor2 = (Button) findViewById(R.id.Bt_TextColor2);
        Bt_TextColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller receives this integer code, not a color value, and must map it to a
                // color itself.
                intent.putExtra("COLOR", 2);
                finish();
            }
        });

        Button Bt_TextColor3 = (Button) findViewById(R.id.Bt_TextColor3);
        Bt_TextColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra changes the intent already passed to setResult, so no second setResult
                // call is needed before finish.
                intent.putExtra("COLOR", 3);
                finish();
            }
        });

        Button Bt_TextColor4 = (Button) findViewById(R.id.Bt_TextColor4);
        Bt_TextColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated putExtra under COLOR replaces the earlier value, and finish follows
                // at once, so normally one tap decides the result.
                intent.putExtra("COLOR", 4);
                finish();
            }
        });

        Button Bt_TextColor5 = (Button) findViewById(R.id.Bt_TextColor5);
        Bt_TextColor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", 5);
                finish();
            }
        });

        Button Bt_TextColor6 = (Button) findViewById(R.id.Bt_TextColor6);
        Bt_TextColor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", 6);
                finish();
            }
        });

        Button Bt_TextColor7 = (Button) findViewById(R.id.Bt_TextColor7);
        Bt_TextColor7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button is looked up by its layout ID, so the layout must define it or
                // findViewById returns null and the listener call fails.
                intent.putExtra("COLOR", 7);
                finish();
            }
        });

        Button Bt_TextColor8 = (Button) findViewById(R.id.Bt_TextColor8);
        Bt_TextColor8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", 8);
                finish();
            }
        });

        Button Bt_TextColor9 = (Button) findViewById(R.id.Bt_TextColor9);
        Bt_TextColor9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes keep following button order, so the ninth button returns 9.
                intent.putExtra("COLOR", 9);
                finish();
            }
        });

        Button Bt_TextColor10 = (Button) findViewById(R.id.Bt_TextColor10);
        Bt_TextColor10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", 10);
                finish();
            }
        });

        Button Bt_TextColor11 = (Button) findViewById(R.id.Bt_TextColor11);
        Bt_TextColor11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", 11);
                finish();
            }
        });

        Button Bt_TextColor12 = (Button) findViewById(R.id.Bt_TextColor12);
        Bt_TextColor12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("COLOR", 12);
                finish();
            }
        });

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the RESULT_OK set up front and drops the intent, so no COLOR value
                // reaches the caller.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
