/*
 * Raises a low-battery notification from device battery updates. init must run with a context
 * before any update arrives, because the handler reads the context, manager and builder it sets
 * up. register adds this helper as both battery and connection listener, so readings reach
 * onConnectionStateChanged and disconnects reach onDisconnected2. At most one alert is shown per
 * drop below 20, and only if a user preference allows it. The flag that blocks repeats is cleared
 * by charging at 20 or above, or by a disconnect.
 */
package com.calbevo.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.calbevo.R;
import com.calbevo.callbacks.Listener;
import com.calbevo.callbacks.device.ConnectionStateListener;
import com.calbevo.device.listeners.ConnectionListener;
import com.calbevo.managers.CalbevoManager;
import com.calbevo.util.NavigationHelper;

public class NotificationHelper implements ConnectionListener, ConnectionStateListener {

    private static NotificationHelper instance;

    private CalbevoManager deviceManager;

    private Context context;

    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;

    private int lastBatteryLevel = -1;
    private boolean alertSent = false;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
            instance.deviceManager = CalbevoManager.Companion.getInstance();
        }

        return instance;
    }

    /**
     * The builder is kept and reused, and each alert only swaps its content text before building.
     * Tapping the notification opens the app's start intent through an immutable PendingIntent.
     */
    private void buildNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = NavigationHelper.INSTANCE.resolveStartIntent(context);

        PendingIntent intent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibration pattern waits 0 ms and then vibrates for 100 ms.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "calbevo_channel_with_sound")
                .setContentTitle(context.getText(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(intent)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{0, 100})
                .setChannelId("calbevo_channel_with_sound");

        notificationBuilder = builder;
    }

    public void init(Context context) {
        this.context = context;
        buildNotification();
    }

    public void register(Listener listener) {
        deviceManager.addBatteryListener(this);
        deviceManager.addConnectionListener(this);
    }

    public void unregister(Listener listener) {
        deviceManager.removeBatteryListener(this);
        deviceManager.removeConnectionListener(this);
    }

    @Override
    public void onConnectionStateChanged(int level, boolean charging) {
        // Example: readings 25, 19, 18 alert once, at 19. Because the level must differ from the
        // last one, a reading equal to the previous level does not alert even right after a
        // disconnect clears the flag.
        if (!alertSent && lastBatteryLevel != level && level < 20) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            boolean lowBatteryAlertEnabled = preferences.getBoolean(context.getResources().getString(R.string.preferences_key_low_battery_alert), context.getResources().getBoolean(R.bool.default_preferences_value_low_battery_alert));
            if (lowBatteryAlertEnabled) {
                String content = context.getResources().getString(R.string.lowBatteryNotification, level);

                notificationBuilder.setContentText(content);
                // A fixed id means each new alert replaces the previous one instead of stacking.
                notificationManager.notify(35777, notificationBuilder.build());
                alertSent = true;
            }
        }

        // The flag resets only when charging at 20 or more, so plugging in at 15 still blocks a
        // second alert until the level recovers.
        if (charging && level >= 20) {
            alertSent = false;
        }

        lastBatteryLevel = level;
    }

    @Override
    public void onConnected2() {
        // no action
    }

    @Override
    public void onDisconnected2() {
        alertSent = false;
    }
}
