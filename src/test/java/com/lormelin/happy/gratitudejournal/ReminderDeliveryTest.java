/*
 * Covers the reminder path from device boot to the posted notification. Sending BOOT_COMPLETED to
 * this package must schedule the repeating alarm only under the right stored preferences. Firing
 * that alarm must start NotificationService1. Handling its intent must post notification 1 with
 * title, text, sound, large icon and a tap intent for the main screen. The circle crop used for
 * the icon is checked on its own.
 */
package com.lormelin.happy.gratitudejournal;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode lets the crop test read real pixel colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReminderDeliveryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * The shadow records scheduled alarms and can fire them on demand.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private void boot() {
        // The package restriction delivers the broadcast only to this app's receivers; idling lets
        // them run.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void bootRegistersTheAlarmAgainOnlyWhileRemindersAreOn() {
        // With only a time stored and no frequency, boot schedules nothing.
        prefs.edit().putString("pref_time", "07:30").commit();
        boot();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // A frequency with reminders switched off still schedules nothing.
        prefs.edit().putString("pref_frequency", "3").putBoolean("pref_notification", false).commit();
        boot();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        prefs.edit().putBoolean("pref_notification", true).commit();
        boot();
        // Frequency "3" means every 7 days, at the stored 07:30.
        ReminderSettingsTest.assertReminder(alarms, 7, 30, 7);
    }

    @Test
    public void alarmStartsTheServiceWhichPostsTheReminder() {
        // No pref_notification is stored here, yet boot schedules the alarm, so a missing switch
        // does not block it.
        prefs.edit().putString("pref_frequency", "1").putString("pref_audio", "content://media/internal/audio/media/7").commit();
        boot();
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService1.class.getName(), started.getComponent().getClassName());

        // The service is created and its intent handled by a direct call on the test thread.
        Robolectric.buildService(NotificationService1.class, started).create().get().onHandleIntent(started);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Gratitude Journal", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("What are you grateful for today?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), notification.sound);
        assertNotNull(notification.getLargeIcon());
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isActivityIntent());
        assertEquals(GratitudeMainActivity.class.getName(), tap.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void cropToCircleTakesTheSmallerSideAndClearsTheCorners() {
        Bitmap wide = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // A 120 by 80 bitmap crops to its smaller side, 80 by 80. The centre stays red, and
        // corners outside the circle are fully transparent.
        Bitmap circle = NotificationService1.cropToCircle(wide);
        assertEquals(80, circle.getWidth());
        assertEquals(80, circle.getHeight());
        assertEquals(Color.RED, circle.getPixel(40, 40));
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(0, Color.alpha(circle.getPixel(79, 79)));
    }
}
