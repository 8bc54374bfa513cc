/*
 * Builds and posts a push notification from an incoming GCM broadcast, overriding onReceive
 * without calling the superclass. Title, body and link are read from the intent extras, and each
 * defaults to an empty string. They are packed into an intent for MainActivity with the
 * PushMessageReceived action, and that intent is wrapped in a PendingIntent that opens when the
 * notification is tapped. Both the PendingIntent request code and the notification id are the
 * PushMessageReceived ordinal. As a result, a newer push replaces the previous notification and
 * its extras instead of adding another one.
 */
package de.velvetec.flirtwiese;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmReceiver;

import de.velvetec.flirtwiese.Shared.ResultAction;

public class FlirtPushMessageBroadcastReceiver extends GcmReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A null intent produces no notification.
        if (intent != null)
        {
            // Empty defaults mean that a missing key still yields a non-null string for the extras
            // and the notification text.
            String message = "";
            String title = "";
            String link = "";

            if (intent.hasExtra("gcm.notification.title"))
            {
                title = intent.getExtras().getString("gcm.notification.title");
            }
            if (intent.hasExtra("gcm.notification.body"))
            {
                message = intent.getExtras().getString("gcm.notification.body");
            }
            if (intent.hasExtra("link"))
            {
                link = intent.getExtras().getString("link");
            }

            Intent activityIntent = new Intent(context, MainActivity.class);
            activityIntent.setAction(ResultAction.PushMessageReceived.toString());
            // If MainActivity is already in the task, CLEAR_TOP finishes the activities above it,
            // so that instance receives the push.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            activityIntent.putExtra("title", title);
            activityIntent.putExtra("body", message);
            activityIntent.putExtra("link", link);
            // The "message" extra carries the title, not the body.
            activityIntent.putExtra("message", title);

            // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
            // request code, and FLAG_ONE_SHOT lets it fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    ResultAction.PushMessageReceived.ordinal(),
                    activityIntent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            //Setup notification
            //Sound
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setColor(Color.argb(1, 50, 50, 50))
                    .setLights(Color.WHITE, 100, 100)
                    .setSmallIcon(R.drawable.ic_push)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setSound(defaultSoundUri)
                    .setGroup(context.getPackageName())
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With a fixed id, each new push replaces the notification that is currently shown.
            notificationManager.notify(ResultAction.PushMessageReceived.ordinal(), notificationBuilder.build());
        }
    }
}
