/*
 * Receives GCM intents and turns them into system notifications; tapping one starts
 * GCMRedirectionService with the push extras. Send errors and server-side deletions produce a
 * notification without extras. Other messages produce one only when a non-empty "view" extra is
 * present, using the "message" extra as the text. Nothing is shown while AppPrefs.isGcmAllowed()
 * is false.
 */
package com.fennofen.amped3.gcm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fennofen.amped3.R;
import com.fennofen.amped3.logging.DebugLog;
import com.fennofen.amped3.util.AppPrefs;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    int notificationCount = 0;
    private NotificationManager notificationManager;
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debugWithTag(GcmBroadcastReceiver.class.getSimpleName(), "gcm", "onReceive GCM");
        GoogleCloudMessaging gcmClient = GoogleCloudMessaging.getInstance(context);
        // The receiver context is kept in a field because showNotification reads it rather than
        // taking it as a parameter.
        this.context = context;
        String messageType = gcmClient.getMessageType(intent);

        if ("send_error".equals(messageType)) {
            // The bundle passed is null, so tapping this notification starts GCMRedirectionService
            // with no extras, and that service launches nothing.
            showNotification("Send error: " + intent.getExtras().toString(), null);
        } else if ("deleted_messages".equals(messageType)) {
            showNotification("Deleted messages on server: " + intent.getExtras().toString(), null);
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String viewId = bundle.getString("view");
                String id = bundle.getString("id");
                // Pushes without a view are dropped silently.
                if (!TextUtils.isEmpty(viewId)) {
                    DebugLog.debugWithTag(GcmBroadcastReceiver.class.getSimpleName(), "gcm", "onReceive view id:" + viewId + " idInt:" + id);
                    showNotification(bundle.getString("message"), bundle);
                }
            }
        }
        // Reports RESULT_OK back to the broadcast that delivered the message, whichever branch
        // ran.
        setResultCode(Activity.RESULT_OK);
    }

    private void showNotification(String message, Bundle bundle) {
        if (AppPrefs.isGcmAllowed()) {
            notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            Context ctx = context.getApplicationContext();

            Intent gcmIntent = new Intent(ctx, GCMRedirectionService.class);
            if (bundle != null) {
                gcmIntent.putExtras(bundle);
            }
            // The request code is the current time cast to int. Notifications from different
            // milliseconds therefore get separate PendingIntents, and FLAG_UPDATE_CURRENT does not
            // overwrite the extras of an earlier one.
            PendingIntent pendingIntent = PendingIntent.getService(
                    ctx, (int) System.currentTimeMillis(), gcmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The launcher icon serves as both icons, with the fixed title string and the message
            // as ticker, body and expanded text. Auto-cancel is off, so the notification stays
            // after a tap, and the default sound and vibration play.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx)
                    .setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(ctx.getString(R.string.title_push_notification_title))
                    .setTicker(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setAutoCancel(false)
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
            mBuilder.setContentIntent(pendingIntent);
            // The notification id is also the truncated clock, so each new push adds a
            // notification instead of replacing the previous one.
            notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
        }
    }
}
