/*
 * Runs location tracking as a foreground service. onCreate starts a LocationManager with the
 * application context, then builds an ongoing high-priority notification and promotes the service
 * with startForeground. onDestroy stops the location updates. On Android O and later the
 * notification needs a channel, which createNotificationChannel registers and whose id it returns.
 */
package com.quanorio.ngaplut.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quanorio.ngaplut.R;

public class LocationService extends Service {
    /**
     * Identifies the foreground notification; startForeground requires a non-zero id.
     */
    private static final int ID_SERVICE=10119;

    LocationManager locationManager;

    @Override
    public void onDestroy() {
        // Relies on onCreate having created locationManager.
        locationManager.clean();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("", "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed. All setup
        // happens in onCreate, so a restart registers location updates again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        locationManager = new LocationManager();
        // isSilent is false, but the null FragmentManager still keeps the provider-disabled dialog
        // from appearing.
        locationManager.init(getApplicationContext(), false, null);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //Set khi bắt đầu service
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                createNotificationChannel(notificationManager) : "";

        // Below Android O the channel id is the empty string, which NotificationCompat ignores
        // there.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
        String title = String.format("%s - %s", getResources().getString(R.string.app_name), "Dịch vụ truy cập vị trí");
        String text = String.format("Vị trí của bạn tiếp tục được gửi đến %s khi bạn di chuyển", getResources().getString(R.string.app_name));

        Notification notification = notificationBuilder
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        startForeground(ID_SERVICE, notification);
    }

    private String createNotificationChannel(NotificationManager notificationManager) {
        String channelName = String.format("%s - %s", getResources().getString(R.string.app_name), "Dịch vụ truy cập vị trí");

        NotificationChannel notificationChannel = new NotificationChannel("update_location_service", channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(notificationChannel);
        // This id must equal the one given to the NotificationChannel constructor so that the
        // builder posts into this channel.
        return "update_location_service";
    }
}
