/*
 * Turns each incoming Firebase message that carries a notification payload into a system
 * notification that opens HomeActivity in a fresh task. Data-only messages go only to the
 * superclass.
 */
package com.app.best.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.best.ui.home.HomeActivity;
import com.app.best.wuwexchange.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // The notification's title is passed as the first argument, so it becomes the content
        // title, and the body is both the text and the expanded text.
        if (remoteMessage.getNotification() != null) showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
    }


    public void showNotification(String content, String body) {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK clears any existing task for the activity before
        // HomeActivity starts, so a tap opens it at the root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 on the same intent means each notification shares one PendingIntent;
        // FLAG_IMMUTABLE satisfies the mutability flag that Android 12 and later require.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle((CharSequence) content)
                .setContentText(body)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(1)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE));

        Notification notification = builder.build();
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        // The id is the current time in milliseconds cut to an int, so notifications posted in
        // different milliseconds normally get different ids and stack rather than replace one
        // another.
        NotificationManagerCompat.from(this).notify((int) System.currentTimeMillis(), notification);
    }
}
