/*
 * Dialog-style screen where the user pastes shared text, which is decoded into a photo and handed
 * back to the calling activity. Accepting decodes the field's contents and, on success, returns
 * the photo under the FAVORITE extra with RESULT_OK. If decoding fails it shows an error toast and
 * stays open so the text can be corrected, while cancel returns RESULT_CANCELED.
 */
package com.brimeza.wear.muralwatchface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brimeza.wear.muralwatchface.fivehundredpx.FiveHundredPxService;
import com.brimeza.wear.muralwatchface.pro.R;
import com.brimeza.wear.muralwatchface.utils.ShareObject;

public class AddFavoriteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog don't dismiss it, so it closes through the buttons or the
        // back key.
        this.setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_add_favorite);
        setView();
    }

    private void setView() {
        final EditText favorite_data = (EditText) findViewById(R.id.favorite_data);

        Button accept = (Button) findViewById(R.id.accept);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String datas = favorite_data.getText().toString();
                // The shared text may still contain the tutorial prefix; strip it before decoding
                FiveHundredPxService.Photo photo = ShareObject.decode(datas.replace(getString(R.string.add_favorite_tutorial), ""));
                // A null photo means the text could not be decoded, and the screen stays open
                // instead of returning an empty favorite.
                if (photo != null) {
                    Intent intent = new Intent();
                    Bundle bun = new Bundle();
                    // The caller must read the photo back under the same FAVORITE key.
                    intent.putExtra("FAVORITE", photo);
                    intent.putExtras(bun);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(AddFavoriteActivity.this, getString(R.string.add_favorite_error), Toast.LENGTH_LONG).show();
                }
            }
        });

        Button cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
