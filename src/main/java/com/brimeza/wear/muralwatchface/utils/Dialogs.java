/*
 * Builds and shows the app's modal alert dialogs: two upsell prompts that offer the in-app
 * purchase, an app-info box and a rating request. Every method first sends a tracking event
 * labelled with the dialog's name, then builds a message from string resources, attaches button
 * listeners and shows the dialog at once. The buy buttons hand off to the shared purchase helper
 * in ChooseMuralFragment.inApp, so that field must be set, with its billing service bound, before
 * a buy click can start a purchase. The rating buttons set a flag through GooglePlayRating so the
 * prompt is not offered again.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;

import com.brimeza.wear.muralwatchface.fragment.ChooseMuralFragment;
import com.brimeza.wear.muralwatchface.pro.R;

public class Dialogs {


    /**
     * Upsell shown from the favorites feature. The message is the favorites intro followed by the
     * reason strings in the fixed order 1, 2, 5, 7, 6, 3, 4 and 99. The strings are joined with no
     * separator, so any spacing or line breaks must live in the resources themselves.
     */
    public static void showDialogFav(final Activity ctx) {
        Utils.sendTracking(ctx, "Events", "Dialog",
                "showDialogFav" );

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        String msg = ctx.getString(R.string.msgPurchaseFavorite);

        msg = msg + ctx.getString(R.string.msgPurchaseReason1);
        msg = msg + ctx.getString(R.string.msgPurchaseReason2);
        msg = msg + ctx.getString(R.string.msgPurchaseReason5);
        msg = msg + ctx.getString(R.string.msgPurchaseReason7);
        msg = msg + ctx.getString(R.string.msgPurchaseReason6);

        msg = msg + ctx.getString(R.string.msgPurchaseReason3);
        msg = msg + ctx.getString(R.string.msgPurchaseReason4);
        msg = msg + ctx.getString(R.string.msgPurchaseReason99);


        builder.setMessage(msg)
                .setTitle(R.string.information)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Starts the purchase flow; if the helper's billing service has not
                        // connected yet, buyItem catches and prints the failure, so the dialog
                        // just closes.
                        ChooseMuralFragment.inApp.buyItem(ctx);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only dismisses the dialog; no state changes.
                    public void onClick(DialogInterface dialog, int id) {
                        // cancell click
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();


    }

    /**
     * Same upsell as showDialogFav but with the settings intro text; the reason list and the
     * button behaviour are the same.
     */
    public static void showDialogSettings(final Activity ctx) {
        Utils.sendTracking(ctx, "Events", "Dialog",
                "showDialogSettings" );

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        String msg = ctx.getString(R.string.msgPurchaseSettings);

        msg = msg + ctx.getString(R.string.msgPurchaseReason1);
        msg = msg + ctx.getString(R.string.msgPurchaseReason2);
        msg = msg + ctx.getString(R.string.msgPurchaseReason5);
        msg = msg + ctx.getString(R.string.msgPurchaseReason7);
        msg = msg + ctx.getString(R.string.msgPurchaseReason6);

        msg = msg + ctx.getString(R.string.msgPurchaseReason3);
        msg = msg + ctx.getString(R.string.msgPurchaseReason4);

        msg = msg + ctx.getString(R.string.msgPurchaseReason99);

        builder.setMessage(msg)
                .setTitle(R.string.information)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ChooseMuralFragment.inApp.buyItem(ctx);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancell click
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Variant for a spinner-driven setting: both buttons move refreshWeather to the given
     * position, so the caller passes the index the spinner should show once the dialog is
     * answered. It sends the same tracking label as the other overload, so tracking cannot tell
     * the two apart.
     */
    public static void showDialogSettings(final Activity ctx, final Spinner refreshWeather, final int position) {
        Utils.sendTracking(ctx, "Events", "Dialog",
                "showDialogSettings" );

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        String msg = ctx.getString(R.string.msgPurchaseSettings);

        msg = msg + ctx.getString(R.string.msgPurchaseReason1);
        msg = msg + ctx.getString(R.string.msgPurchaseReason2);
        msg = msg + ctx.getString(R.string.msgPurchaseReason5);
        msg = msg + ctx.getString(R.string.msgPurchaseReason7);
        msg = msg + ctx.getString(R.string.msgPurchaseReason6);

        msg = msg + ctx.getString(R.string.msgPurchaseReason3);
        msg = msg + ctx.getString(R.string.msgPurchaseReason4);
        msg = msg + ctx.getString(R.string.msgPurchaseReason99);


        builder.setMessage(msg)
                .setTitle(R.string.information)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // seleccion comprar
                        refreshWeather.setSelection(position);
                        // The spinner is reset first, so its selection does not wait on the
                        // purchase result.
                        ChooseMuralFragment.inApp.buyItem(ctx);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // seleccion original
                        refreshWeather.setSelection(position);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The message is the app name, three spaces, the version name and then the version code in
     * parentheses with a space before the closing bracket. The next line is 'Mural Wear' with the
     * watch app version read from Preferences, then a blank line, then the weather credit text.
     */
    public static void showAppInfo(Activity ctx){
        Utils.sendTracking(ctx, "Events", "Dialog",
                "showAppInfo" );

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        String msg = ctx.getString(R.string.app_name);
        msg = msg + "   "+ Utils.getVersionName(ctx)
                + " ("+Utils.getVersionCode(ctx)+" )";
        msg = msg + "\n" +"Mural Wear"+ " ( " + Preferences.getVersionAndroidWearApp(ctx) +" )\n\n";
        msg = msg + ctx.getString(R.string.weatherCR);


        builder.setMessage(msg)
                .setTitle(R.string.information)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    // Accept does nothing beyond the default dismissal.
                    public void onClick(DialogInterface dialog, int id) {
                        // cancell click

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Rating request. Either button calls GooglePlayRating.notShowAgain, so after any button click
     * isTimeToShowDialog returns false from then on. Dismissing without a button, for example with
     * back, leaves the flag unset, so the prompt can appear again.
     */
    public static void showDialogRating(final Activity ctx) {
        Utils.sendTracking(ctx, "Events", "Dialog",
                "showDialogRating" );

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        String msg = ctx.getString(R.string.rateDes);
        msg = msg + "\n\n"+ctx.getString(R.string.rateDes2);


        builder.setMessage(msg)
                .setTitle(R.string.rateTitle)
                .setPositiveButton(R.string.rateBtYES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The flag is stored before the store activity starts, so it is saved even
                        // if the user never returns.
                        GooglePlayRating.notShowAgain(ctx);

                        Utils.sendTracking(ctx, "Events", "Dialog",
                                "YES" );
                        // The market: URI opens the store app's page for the package named here
                        // explicitly, not for one read from the context.
                        Uri uri = Uri.parse("market://details?id=com.brimeza.wear.muralwatchface.pro");
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        ctx.startActivity(goToMarket);


                    }
                })
                .setNegativeButton(R.string.rateBtNO, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancell click
                        Utils.sendTracking(ctx, "Events", "Dialog",
                                "NO" );

                        GooglePlayRating.notShowAgain(ctx);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();


    }
}
