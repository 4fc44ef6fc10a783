/*
 * A started Service that, on each start command, loads its preferences and schedules a Timer task
 * that runs at once and then every 24 hours. Each run launches a WebServiceManager request for the
 * audio list URL. refreshView parses a JSON audio list and posts a notification when it has more
 * items than the count stored under PREFS_UPDATE. onBind returns null, so the service cannot be
 * bound.
 */
package com.jalnozo.mirdamadmadahi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceManager extends Service {

    String TAG = "ServiceManager";
    public SharedPreferences mPrefs;
    public String PREFS_NAME = "UpdateCheck";
    public String PREFS_UPDATE = "ChangeFlag";
    /**
     * In seconds: 1 × 60 × 60 × 24 = 86400; startService multiplies it by 1000 to get one day in
     * milliseconds.
     */
    long intervalTime = 1 * 60 * 60 * 24;
    Timer timer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // refreshView reads mPrefs, which stays null until a start command has run.
        mPrefs = getBaseContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        startService();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startService() {
        timer = new Timer();
        // A delay of 0 runs the first fetch immediately; fixed-rate scheduling keeps later runs a
        // day apart.
        timer.scheduleAtFixedRate(new mainTask(), 0, intervalTime * 1000);
    }

    /**
     * json is the fetched list. The stored count defaults to 0, so any non-empty list notifies
     * until a count is saved. Nothing here saves one.
     */
    public void refreshView(String json) {

        int mPrefsItems = mPrefs.getInt(PREFS_UPDATE, 0);
        ArrayList<Audio> audios = new ArrayList<Audio>();
        audios.addAll(JsonParser.jsonToAudios(json));
        if (audios.size() > mPrefsItems) {
            generateNotification();
        }
    }

    private void generateNotification() {
        int icon = R.drawable.ic_launcher;
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, "new audios!", when);
        // Notifications use id 1, so each new one replaces the one before.
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Here we build a custom View
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.activity_notification);
        contentView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
        contentView.setTextViewText(R.id.title, "فایل های صوتی جدید!");
        contentView.setTextViewText(R.id.text, "برای شنیدن فایل های صوتی جدید کلیک کنید!");
        // A custom RemoteViews layout supplies the image, title and text.
        notification.contentView = contentView;


        // And if the notification has the custom view, we must provide an Intent
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;

// Now we add the constant settings
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // Lights, sound and vibration use the device defaults.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;


// Display the notification to the user
        mNotificationManager.notify(1, notification);
    }

    /**
     * Runs on the Timer's own thread, and each run starts a new WebServiceManager task.
     */
    private class mainTask extends TimerTask {
        @Override
        public void run() {
            new WebServiceManager(ServiceManager.this).execute(Statistics.URL_GET_AUDIOS);
        }
    }
}
