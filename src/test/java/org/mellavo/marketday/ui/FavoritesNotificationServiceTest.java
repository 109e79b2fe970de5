/*
 * Drives FavoritesNotificationService under Robolectric against the local ApiServer and checks
 * what it posts. Each test stores favorites straight into the app database through
 * SearchAndFavoritesTest.storeFavorite. runService then builds the service and calls
 * onHandleIntent on the test thread, so its posts can be read back at once. Shared preferences
 * decide whether it posts, and opening the favorites tab records seen favorites that stop a
 * repeat. The last test follows the daily alarm from before any activity exists through the
 * settings screen's time picker.
 */
package org.mellavo.marketday.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TimePicker;

import apiserver.ApiServer;

import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mellavo.marketday.R;
import org.mellavo.marketday.model.DateUtil;
import org.mellavo.marketday.model.EntityType;
import org.mellavo.marketday.ui.preferences.TimePreference;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The daily favorites notification, the favorites tab that marks it seen, its alarm and settings. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesNotificationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Twelve hours, 43,200 s, before DateUtil.today() in epoch seconds: an adding time that must
     * count as older than today, unlike favorites stamped with the current time.
     */
    private final long yesterday = DateUtil.toEpochSeconds(DateUtil.today()) - 12 * 3600;
    private ApiServer server;

    /** Runs the service once; gives the notifications that it posted. */
    private List<Notification> runService() {
        // Clearing first leaves getAllNotifications with only this run's posts, since a test runs
        // the service several times.
        notifications.cancelAll();
        FavoritesNotificationService service =
                Robolectric.buildIntentService(FavoritesNotificationService.class).create().get();
        // Calling onHandleIntent directly runs the work on the test thread, not the service's
        // worker thread, so every post is visible when it returns.
        service.onHandleIntent(new Intent(context, FavoritesNotificationService.class));
        return shadowOf(notifications).getAllNotifications();
    }

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsOneNotificationNamingTheOldFavoritesAtMarket() throws Exception {
        SearchAndFavoritesTest.storeFavorite(EntityType.PRODUCER, 1, yesterday);
        SearchAndFavoritesTest.storeFavorite(EntityType.PRODUCER, 3, yesterday); // absent today
        SearchAndFavoritesTest.storeFavorite(EntityType.PRODUCER, 2, System.currentTimeMillis() / 1000); // new today
        SearchAndFavoritesTest.storeFavorite(EntityType.PRODUCT, 101, yesterday);

        // Of the four favorites only producer 1 and product 101 qualify, because producer 2 was
        // added just now, so one notification names two.
        List<Notification> posted = runService();
        assertEquals(1, posted.size());
        assertEquals("2 new favorites at market", shadowOf(posted.get(0)).getContentTitle());
        assertEquals("Maple Ridge Orchard, Apples", shadowOf(posted.get(0)).getContentText());
    }

    @Test
    public void postsNoneWhenSwitchedOffOrOnceTheFavoritesAreSeen() throws Exception {
        SearchAndFavoritesTest.storeFavorite(EntityType.PRODUCER, 1, yesterday);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FavoritesNotificationService.NOTIFICATIONS_KEY, false).commit();
        assertEquals(0, runService().size());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(FavoritesNotificationService.NOTIFICATIONS_KEY, true)
                .putLong(FavoritesNotificationService.TIME_KEY, 24 * 3600 * 1000 - 1).commit();
        assertEquals(0, runService().size());
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(FavoritesNotificationService.TIME_KEY).commit();
        assertEquals(1, runService().size());

        MarketDayActivity launcher = Robolectric.setupActivity(MarketDayActivity.class);
        // Navigation item 1 is the favorites tab, and showing it is what marks producer 1 as seen.
        launcher.getSupportActionBar().setSelectedNavigationItem(1);
        Screens.waitForText(launcher, "Maple Ridge Orchard");
        // The seen mark is written off the main thread, so the test polls until today's seen
        // producer ids hold one entry before running the service again.
        Screens.waitFor(() -> AppComponents.getInstance().getSentNotificationsDatabase()
                .getSeenFavoriteIds(DateUtil.today(), EntityType.PRODUCER).size() == 1);
        assertEquals(0, runService().size());
    }

    @Test
    public void theAppStartSetsTheDailyAlarmAndSettingsMoveIt() throws Exception {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No activity has been built yet, so the daily repeating alarm must already be scheduled
        // at this point.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);
        MarketDayActivity launcher = Robolectric.setupActivity(MarketDayActivity.class);
        assertTrue(shadowOf(launcher).clickMenuItem(R.id.action_settings));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The settings screen is built from the intent that the menu click started.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();

        CheckBoxPreference on = (CheckBoxPreference) settings.findPreference(FavoritesNotificationService.NOTIFICATIONS_KEY);
        assertTrue(on.isChecked());
        assertEquals(settings.getString(R.string.pref_favorites_notifications_title), on.getTitle());
        TimePreference time = (TimePreference) settings.findPreference(FavoritesNotificationService.TIME_KEY);
        assertEquals(settings.getString(R.string.pref_favorites_notification_time_title), time.getTitle());

        // showDialog is not public on the preference, so reflection opens the time dialog with no
        // saved state.
        ReflectionHelpers.callInstanceMethod(time, "showDialog", ClassParameter.from(Bundle.class, null));
        AlertDialog dialog = (AlertDialog) time.getDialog();
        TimePicker picker = (TimePicker) shadowOf(dialog).getView();
        picker.setCurrentHour(7);
        picker.setCurrentMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click's posted work, storing the time and moving the
        // alarm, before the asserts read them.
        shadowOf(Looper.getMainLooper()).idle();
        // 7:30 gives 7 * 3,600,000 + 30 * 60,000 = 27,000,000 ms after midnight; the next alarm's
        // millisecond of day in the default time zone must equal it.
        assertEquals(27000000, PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(FavoritesNotificationService.TIME_KEY, 0));
        assertEquals(27000000, new DateTime(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime).getMillisOfDay());
    }
}
