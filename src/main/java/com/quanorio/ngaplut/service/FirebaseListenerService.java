/*
 * Handles Firebase messaging callbacks. A new registration token is saved through BundleService.
 * Each incoming message is read from its data map and briefly shown in a toast. Its type then sets
 * the tab to open and its id is stored as the notice id, before it is posted as a system
 * notification. On Android O and later the notification goes through a high-importance channel
 * with lights and vibration.
 */
package com.quanorio.ngaplut.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bb.corelib.util.JSONUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quanorio.ngaplut.R;

import java.util.Map;

import org.json.JSONObject;

public class FirebaseListenerService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String deviceToken) {
        super.onNewToken(deviceToken);
        Log.d("Device token", deviceToken);
        // Stored under device_token, where loadDeviceToken reads it back.
        new BundleService(getApplicationContext()).saveDeviceToken(deviceToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        BundleService bundleService = new BundleService(getApplicationContext());
        Map<String, String> notificationObj = message.getData();
        // The data payload becomes a JSONObject so that JSONUtil can read type and id from it.
        JSONObject jNotificationObj = new JSONObject(notificationObj);

        // Messages arrive on a worker thread; the toast is shown from the main thread.
        final String toastText = "FirebaseListenerService onMessageReceived " + jNotificationObj.toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG).show();
            }
        });
        Log.e("Notification object: ", jNotificationObj.toString());

        int type = JSONUtil.getInt(jNotificationObj, "type");
        // type 1 selects tab 3, the flood warnings position in MainFragment; any other type, for
        // example 2, selects tab 1.
        bundleService.saveSelectedTabIndex(type == 1 ? 3 : 1);
        bundleService.saveNotifiedNoticeId(JSONUtil.getInt(jNotificationObj, "id"));

        // Vibration timings in milliseconds: no delay, vibrate 1000, pause 500, vibrate 1000.
        long pattern[] = {0, 1000, 500, 1000};

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose id already exists keeps most
        // of the settings it was first given, so calls for later messages leave it as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("Robin_channel", "Your Notifications", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(pattern);
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.getNotificationChannel("Robin_channel").canBypassDnd();
        }


        // On versions before O, NotificationCompat ignores the channel id given here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "Robin_channel");
        notificationBuilder
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentTitle(getString(R.string.app_name))
                // A data-only message has no notification part, so no text.
                .setContentText(message.getNotification() == null ? null : message.getNotification().getBody())
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher_background)
                .setAutoCancel(true);

        // Because the id is fixed at 1000, each new message replaces the notification already
        // shown instead of adding another.
        notificationManager.notify(1000, notificationBuilder.build());
    }
}
