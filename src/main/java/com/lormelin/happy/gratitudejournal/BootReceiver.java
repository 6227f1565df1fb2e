/*
 * On device boot, rebuilds the reminder alarm from saved preferences. It first cancels any alarm
 * for the same broadcast intent. It then works out the next time the stored reminder time occurs.
 * If reminders are on, it schedules an inexact repeating wakeup alarm whose interval depends on
 * the frequency setting.
 */
package com.lormelin.happy.gratitudejournal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the boot broadcast triggers rescheduling; any other action does nothing.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(
                    Context.ALARM_SERVICE);

            // Create an Intent and set the class that will execute when the Alarm triggers.
            Intent alarmIntent = new Intent(context, AlarmReceiver1.class);
            // FLAG_UPDATE_CURRENT returns the matching PendingIntent for this target and request
            // code 0, so the cancel below removes an alarm already set with it.
            final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent
                    .FLAG_UPDATE_CURRENT);

            // Cancel any existing alarm
            alarmManager.cancel(pendingIntent);

            String time_entry = prefs.getString("pref_time", "21:00");

            // A stored value such as "21:00" splits into {21, 0}, with the hour at index 0 and the
            // minute at index 1, so the value must contain a colon.
            String[] time_entries = time_entry.split(":");
            int[] time_entries_nums = new int[time_entries.length];
            for (int i = 0; i < time_entries.length; ++i) {
                time_entries_nums[i] = Integer.parseInt(time_entries[i]);
            }

            Calendar startCal = Calendar.getInstance();
            Calendar nowCal = Calendar.getInstance();
            startCal.set(Calendar.HOUR_OF_DAY, time_entries_nums[0]);
            startCal.set(Calendar.MINUTE, time_entries_nums[1]);
            startCal.set(Calendar.SECOND, 0);
            // If today's time has already passed, the first alarm moves to tomorrow: at 22:15 with
            // "21:00" stored, the start becomes 21:00 the next day.
            if (nowCal.after(startCal)) {
                Log.d("Hey", "Added a day");
                startCal.add(Calendar.DATE, 1);
            }

            Boolean notification_on = prefs.getBoolean("pref_notification", true);
            // "1" repeats daily, "2" every three days and "3" weekly. The default "None", any
            // other value, or reminders switched off schedules nothing, so the alarm stays
            // cancelled.
            String notification_frequency = prefs.getString("pref_frequency", "None");
            if (notification_on) {
                if (notification_frequency.equals("1")) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(),
                            (AlarmManager.INTERVAL_DAY), pendingIntent);
                    Log.d("Hey", "Notification every day");
                } else if (notification_frequency.equals("2")) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(),
                            (AlarmManager.INTERVAL_DAY * 3), pendingIntent);
                    Log.d("Hey", "Notification every 3 days");
                } else if (notification_frequency.equals("3")) {
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startCal.getTimeInMillis(),
                            (AlarmManager.INTERVAL_DAY * 7), pendingIntent);
                    Log.d("Hey", "Notification every week");
                }
            }
        }
    }
}
