/*
 * Opens the reminder settings screen and checks both its summaries and the alarm each change
 * schedules. The before step registers the device's default notification sound with the media
 * shadow, so the ringtone title can be read for the summary. assertReminder is shared with
 * ReminderDeliveryTest and checks the single scheduled alarm's type, interval, time of day, that
 * it falls within the next day, and its target receiver.
 */
package com.lormelin.happy.gratitudejournal;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderSettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Reads the alarms that the settings screen schedules.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    @Before
    public void phoneKnowsItsNotificationSound() {
        // MediaInfo gives a 1000 ms duration and no preparation delay, so the shadow media player
        // can load the default notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private PreferenceFragment open() {
        Notifications screen = Robolectric.buildActivity(Notifications.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The Notifications activity places its preference fragment in the content view.
        return (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Asserts the one alarm: RTC_WAKEUP at the given time within the next day, every given days, for AlarmReceiver1. */
    static void assertReminder(ShadowAlarmManager alarms, int hour, int minute, int days) {
        // Exactly one alarm, so each change replaces the alarm rather than adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY * days, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The trigger must be the next occurrence: later than now and at most one day away.
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= AlarmManager.INTERVAL_DAY);
        assertEquals(AlarmReceiver1.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void screenShowsSummariesAndEachChangeReschedules() {
        PreferenceFragment settings = open();
        ListPreference frequency = (ListPreference) settings.findPreference("pref_frequency");
        assertEquals("Every day", frequency.getSummary().toString());
        // Stored "21:00" shows in the summary as the 12-hour "09:00 PM".
        assertEquals("09:00 PM", settings.findPreference("pref_time").getSummary().toString());
        Uri sound = Uri.parse(prefs.getString("pref_audio", null));
        assertEquals(RingtoneManager.getRingtone(context, sound).getTitle(context),
                settings.findPreference("pref_audio").getSummary().toString());

        // Frequency values map to intervals: "1" every day, "2" every 3 days, "3" every 7 days.
        frequency.setValue("2");
        assertEquals("Every 3 days", frequency.getSummary().toString());
        assertReminder(alarms, 21, 0, 3);
        frequency.setValue("3");
        assertReminder(alarms, 21, 0, 7);
        frequency.setValue("1");
        assertReminder(alarms, 21, 0, 1);

        ((CheckBoxPreference) settings.findPreference("pref_notification")).setChecked(false);
        // Unchecking the reminder switch cancels the alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void timeDialogStoresThePickedTime() {
        PreferenceFragment settings = open();
        ListView list = settings.getView().findViewById(android.R.id.list);
        // List item 2 is the time preference; clicking it opens its picker dialog.
        shadowOf(list).performItemClick(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker is the first child of the dialog's custom view container.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(21, (int) picker.getCurrentHour());
        picker.setCurrentHour(7);
        picker.setCurrentMinute(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming with the positive button stores "07:05", updates the summary and reschedules
        // the alarm at 7:05 daily.
        assertEquals("07:05", prefs.getString("pref_time", null));
        assertEquals("07:05 AM", settings.findPreference("pref_time").getSummary().toString());
        assertReminder(alarms, 7, 5, 1);
    }
}
