/*
 * Decides when to offer the rating dialog, keeping a launch count, the first-launch time and an
 * opt-out flag in the 'apprater' shared preferences. Each call to isTimeToShowDialog counts as one
 * launch, so it belongs once per launch. notShowAgain stops all further counting and prompting.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GooglePlayRating {
  public static String DONTSHOWAGAIN="dontshowagain";
  private final static int DAYS_UNTIL_PROMPT = 5;
  private final static int LAUNCHES_UNTIL_PROMPT = 10;

  public static boolean isTimeToShowDialog(Context ctx){
      SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();

      boolean show = false;

      // No mostrar nada mas si no lo han querido
      if(!prefs.getBoolean(DONTSHOWAGAIN, false)) {

          // Increment launch counter
          long launch_count = prefs.getLong("launch_count", 0) + 1;
          editor.putLong("launch_count", launch_count);

          // Get date of first launch
          Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
          // Zero means no first-launch time is stored yet, so the current time is recorded on the
          // first counted call.
          if (date_firstLaunch == 0) {
              date_firstLaunch = System.currentTimeMillis();
              editor.putLong("date_firstlaunch", date_firstLaunch);
          }

          editor.commit();
          // Wait at least n launches or n days before opening
          if (launch_count >= LAUNCHES_UNTIL_PROMPT || (System.currentTimeMillis() >= (date_firstLaunch +
                  (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)))) {
              show = true;
          }
      }

      return show;
  }

    public static void notShowAgain(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DONTSHOWAGAIN, true);
        editor.commit();
    }

}
