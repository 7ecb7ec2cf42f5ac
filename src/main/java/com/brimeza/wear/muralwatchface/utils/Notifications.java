/*
 * Builds and posts three kinds of watch notifications: a find-phone alert, a phone-service status
 * alert and a paid-version prompt. Each uses the current stored photo as its wearable background,
 * falls back to a bundled default drawable, and is local-only with maximum priority. After
 * posting, each sends an analytics event name through SendMessageTask on the ANALYTIC_EVENTS path.
 * The IDs differ by kind (1, 10 to 12, 878), and posting again with an ID already in use replaces
 * that notification.
 */
package com.brimeza.wear.muralwatchface.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.brimeza.wear.muralwatchface.FindPhoneActivity;
import com.brimeza.wear.muralwatchface.pro.R;
import com.google.android.gms.common.api.GoogleApiClient;

public class Notifications {
    /**
     * The service alerts use IDs 10 to 12 and the pay prompt uses 878, so the handled cases never
     * collide with this ID.
     */
    private static final int FORGOT_PHONE_NOTIFICATION_ID = 1;

    public static void showNotificationFindPhone(Context context, GoogleApiClient apiClient) {
        // When the disconnect-notification preference is off, the whole alert is skipped,
        // including its analytics event.
        if(Preferences.getNotificationOnDisconnected(context)) {
            Bitmap background = StorePhoto.readCurrentPhoto(context);

            // When no current photo is available, the bundled default drawable is decoded instead.
            if (background == null) {
                background = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_default);
            }

            Intent findPhone = new Intent(context, FindPhoneActivity.class);
            // This extra tells FindPhoneActivity it was opened from the disconnect alert.
            findPhone.putExtra(FindPhoneActivity.MODE_DISCONNECTED, true);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity
            // and replaces its extras on each call.
            PendingIntent pendingFindPhone = PendingIntent.getActivity(context, 0, findPhone, PendingIntent.FLAG_UPDATE_CURRENT);

            // The single action has an empty title and is the action that setContentAction(0)
            // points to; setHintHideIcon hides the app icon on the card.
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                    .setBackground(background)
                    .setContentAction(0) // Tapping the notification runs the first action
                    .setHintHideIcon(true)
                    .addAction(new NotificationCompat.Action(R.drawable.ic_nf_launcher, "", pendingFindPhone));

            // The vibration pattern starts at once and gives three 200 ms buzzes with 80 ms gaps;
            // setLocalOnly keeps the notification on this device.
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(context.getString(R.string.left_phone))
                    .setContentText(context.getString(R.string.tap_find))
                    .setVibrate(new long[]{0, 200, 80, 200, 80, 200})
                    .setSmallIcon(R.drawable.ic_nf_launcher)
                    .extend(wearableExtender)
                    .setLocalOnly(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .build();

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(FORGOT_PHONE_NOTIFICATION_ID, notification);
            // The analytics event is sent only after the notification has been posted.
            new SendMessageTask(apiClient, context, Constants.ANALYTIC_EVENTS, "showNotificationFindPhone".getBytes()).execute();
            Logger.LOGD("showNotificationFindPhone");
        }
    }

    public static void notifyPhoneService ( Context context, GoogleApiClient apiClient , int notificationPhoneService){
        Logger.LOGD("notifyPhoneService");
        Bitmap background = StorePhoto.readCurrentPhoto(context);

        if (background == null) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_default);
        }

        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                .setBackground(background);

        // For any code other than 0, 1 or 2 the status text stays empty, but the notification is
        // still posted.
        String status = "";

        // Codes 0, 1 and 2 select the in-service, out-of-service and emergency strings.
        if(notificationPhoneService == 0){
            status = context.getString(R.string.service_phone_in_service);
        }else if(notificationPhoneService == 1){
            status = context.getString(R.string.service_phone_out_service);
        }else if(notificationPhoneService == 2){
            status = context.getString(R.string.service_phone_emergency);
        }

        // Two 200 ms buzzes with an 80 ms gap, one pulse fewer than the find-phone pattern.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.service_phone))
                .setContentText(status)
                .setVibrate(new long[]{0, 200, 80, 200})
                .setSmallIcon(R.drawable.ic_nf_launcher)
                .extend(wearableExtender)
                .setLocalOnly(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The ID is the status code plus 10 (0 gives 10, 1 gives 11, 2 gives 12), so each status
        // keeps its own card and a repeated status replaces the earlier one.
        notificationManager.notify(notificationPhoneService + 10, notification);
        // This runs on every call, since this method has no preference check.
        new SendMessageTask(apiClient, context, Constants.ANALYTIC_EVENTS, "showNotificationService".getBytes()).execute();
    }

    public static void notifyPayVersion(Context context, GoogleApiClient apiClient) {
        Logger.LOGD("notifyPayVersion");
        Bitmap background = StorePhoto.readCurrentPhoto(context);

        if (background == null) {
            background = BitmapFactory.decodeResource(context.getResources(), R.drawable.background_default);
        }

        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                .setBackground(background);


        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.notifTitlePremium))
                .setContentText(context.getString(R.string.notifTextPremium))
                .setVibrate(new long[]{0, 200, 80, 200})
                .setSmallIcon(R.drawable.ic_nf_launcher)
                .extend(wearableExtender)
                .setLocalOnly(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // A fixed ID, so repeated prompts replace one card instead of stacking.
        notificationManager.notify(878, notification);
        new SendMessageTask(apiClient, context, Constants.ANALYTIC_EVENTS, "showNotificationPayVersion".getBytes()).execute();
    }

}
