/*
 * An inexact daily alarm, set by schedule for the stored time of day, starts this service. Each
 * run checks the settings and asks NewFavoritesLoader for today's favorites that have no sent
 * record yet. If there are any, it posts one notification summing them up and records that summary
 * in the sent-notifications database. onHandleIntent runs on the IntentService worker thread, so
 * the network call there does not block the main thread.
 */
package org.mellavo.marketday.ui;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.mellavo.marketday.R;
import org.mellavo.marketday.favorites.NewFavoritesLoader;
import org.mellavo.marketday.favorites.NewFavoritesSummary;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.ui.preferences.TimePreference;

/**
 * The daily job that tells of the favorites at market today that were not yet seen.
 */
public final class FavoritesNotificationService extends IntentService {
    static final String NOTIFICATIONS_KEY = "pref_favorites_notifications";
    /**
     * Holds milliseconds after midnight, which schedule adds to the start of today.
     */
    static final String TIME_KEY = "pref_favorites_notification_time";
    private static final String CHANNEL = "favorites";
    /**
     * Notifying again under the same id replaces the earlier notification instead of adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 1;

    public FavoritesNotificationService() {
        super("FavoritesNotificationService");
    }

    /** Notification.Builder.build() came with Jelly Bean. */
    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** Runs the job every day at the stored time of day. */
    public static void schedule(Context context) {
        if (!isSupported(context)) {
            return;
        }
        // A missing time reads as 0, which is midnight. Example: a stored 32,400,000 ms is 09:00.
        // If it is now 10:00, 09:00 today is already past, so the first alarm falls at 09:00
        // tomorrow.
        long timeOfDay = PreferenceManager.getDefaultSharedPreferences(context).getLong(TIME_KEY, 0);
        DateTime next = new DateTime().withTimeAtStartOfDay().plus(timeOfDay);
        if (next.isBeforeNow()) {
            next = next.plusDays(1);
        }
        // The same request code and the same intent give the same PendingIntent on every call.
        // Calling schedule again therefore replaces the earlier alarm rather than adding another.
        PendingIntent operation = PendingIntent.getService(context, 0,
                new Intent(context, FavoritesNotificationService.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device, so an alarm that comes due during sleep fires at the next
        // wake. Inexact repeating also lets the system shift the time.
        alarms.setInexactRepeating(AlarmManager.RTC, next.getMillis(), AlarmManager.INTERVAL_DAY, operation);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Notifications are on unless the preference turns them off. A run also stops when
        // TimePreference reports the current time as earlier than the stored one.
        if (!prefs.getBoolean(NOTIFICATIONS_KEY, true)
                || TimePreference.isEarlierThanStored(this, TIME_KEY, new LocalTime())) {
            return;
        }
        AppComponents app = AppComponents.getOrInitialize(this);
        List favorites;
        try {
            favorites = new NewFavoritesLoader(app.getFavoritesDatabase(), app.getSentNotificationsDatabase(), app.getApi())
                    .loadNewFavorites(DateUtil.today());
        } catch (IOException e) {
            Log.w(FavoritesNotificationService.class.getSimpleName(), e);
            return;
        }
        // Sent records are written only after notify, and only when there was something to show.
        if (!favorites.isEmpty()) {
            NewFavoritesSummary summary = new NewFavoritesSummary(favorites);
            notify(summary);
            app.getSentNotificationsDatabase().insertNotifications(summary);
        }
    }

    private void notify(NewFavoritesSummary summary) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification must name a channel. Creating a channel whose id already
        // exists does not make a duplicate, so doing it on every run is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.tab_favorites), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        // Tapping the notification opens MarketDayActivity, and setAutoCancel then removes the
        // notification.
        PendingIntent open = PendingIntent.getActivity(this, 0,
                new Intent(this, MarketDayActivity.class), PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.star_full_icon)
                .setContentTitle(summary.getTitle())
                .setContentText(summary.getNamesText())
                .setContentIntent(open)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
