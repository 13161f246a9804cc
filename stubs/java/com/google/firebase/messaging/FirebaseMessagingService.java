// Stand-in for Firebase Cloud Messaging's service: no push transport here; a message handed to
// onMessageReceived (by a test or a local sender) is processed as a pushed one would be.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
