/*
 * Shows the reminder settings from an XML preference screen and keeps the frequency, time and
 * ringtone summaries in step with the stored values. Any stored change makes
 * onSharedPreferenceChanged cancel the reminder alarm and, when notifications are on, set a new
 * repeating one. That alarm broadcasts to AlarmReceiver1 at the chosen time. The listener is
 * registered in onCreate and onResume and removed in onPause, so rescheduling happens only while
 * the screen is active. The time is stored as "hour:minute" text and shown in 12-hour form with AM
 * or PM.
 */
package app.gratitude;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;
import android.util.Log;

import com.lormelin.happy.gratitudejournal.AlarmReceiver1;
import com.lormelin.happy.gratitudejournal.R;
import com.lormelin.happy.gratitudejournal.TimePreference;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationSettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Kept as a field so the change listener set below can update this preference's summary.
	 */
	RingtonePreference ringtonePreference;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.gratitude_notificationpreferences);
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		ListPreference lp = (ListPreference) findPreference("pref_frequency"); 
		// The summary shows the label of the selected entry, not its stored value.
		lp.setSummary(lp.getEntry().toString());
		TimePreference tp = (TimePreference) findPreference("pref_time");
		//Set default value
		tp.setDefaultValue("21:00"); 
		String timeString = prefs.getString("pref_time", "21:00");
		String formattedTime = "";
		try
		{
			// "KK" is the 0–11 hour, but lenient parsing lets larger hours carry over: "21:00"
			// becomes 9 PM and is shown as "09:00 PM". If parsing fails the summary is left empty.
			Date sourceDate = new SimpleDateFormat("KK:mm", Locale.US).parse(timeString);
			formattedTime = new SimpleDateFormat("hh:mm aa", Locale.US).format(sourceDate);      
		}                
		catch (ParseException e)
		{           
			e.printStackTrace();       
		}           
		tp.setSummary(formattedTime);
		ringtonePreference = (RingtonePreference) findPreference("pref_audio");
		String uri = prefs.getString("pref_audio", "defaultvalue");
		Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse(uri));
		ringtonePreference.setSummary(ringtone.getTitle(getActivity()));
		ringtonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), Uri.parse((String) newValue));
					ringtonePreference.setSummary(ringtone.getTitle(getActivity()));
					return true;
				}
			});

	}

	@Override
	public void onPause() {
		super.onPause();
		// While the screen is paused, preference changes made elsewhere do not reschedule the
		// alarm.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference pref = findPreference(key);
		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		TimePreference tp = (TimePreference) findPreference("pref_time");
		// Every key change, not only time or frequency, reformats the summaries and rebuilds the
		// alarm from the stored values.
		String timeString = prefs.getString("pref_time", "21:00");
		String formattedTime = "";
		try
		{
			Date sourceDate = new SimpleDateFormat("KK:mm", Locale.US).parse(timeString);
			formattedTime = new SimpleDateFormat("hh:mm aa", Locale.US).format(sourceDate);      
		}                
		catch (ParseException e)
		{           
			e.printStackTrace();       
		}           
		tp.setSummary(formattedTime);
		ListPreference lp = (ListPreference) findPreference("pref_frequency"); 
		lp.setSummary(lp.getEntry().toString());
		AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);                        

		Intent intent = new Intent(getActivity(), AlarmReceiver1.class);  
		// The same receiver intent and request code 0 give a PendingIntent matching the earlier
		// one, so cancel removes any alarm already set before a new one is made.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);        
		alarmManager.cancel(pendingIntent);                                         

		// Expects at least hour and minute: "21:00" gives [21, 0]. A string without a colon leaves
		// one element, and reading the minute then throws.
		String[] timeParts = timeString.split(":");
		int[] hourAndMinute = new int[timeParts.length];
		for (int i=0 ; i<timeParts.length ; ++i){
			hourAndMinute[i] = Integer.parseInt(timeParts[i]);
		}

		Calendar calNow = Calendar.getInstance();                
		Calendar calSet  = Calendar.getInstance();
		calSet.set(Calendar.HOUR_OF_DAY, hourAndMinute[0]); 
		calSet.set(Calendar.MINUTE, hourAndMinute[1]); 
		calSet.set(Calendar.SECOND, 0); 
		// If today's chosen time has passed, the first alarm moves to tomorrow. For example, at
		// 22:15 with 21:00 chosen it first fires at 21:00 the next day.
		if(calNow.after(calSet)) { 
			Log.d("Hey","Added a day");
			calSet.add(Calendar.DATE, 1);                                            
		}

		// With notifications off, or a frequency other than "1", "2" or "3", the cancel above
		// stands and no alarm is set.
		Boolean notificationEnabled = prefs.getBoolean("pref_notification", true);
		String frequency = lp.getValue();
		if (notificationEnabled) {
			if(frequency.equals("1")){
				// RTC_WAKEUP wakes the device at wall-clock time. The inexact repeat lets the
				// system shift delivery to batch it with other alarms. The interval is 1, 3 or 7
				// days for frequency "1", "2" or "3".
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                                                 AlarmManager.INTERVAL_DAY,  pendingIntent);                 
				Log.d("Hey","Notification every day");
			} else if(frequency.equals("2")){
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                                                 AlarmManager.INTERVAL_DAY*3,  pendingIntent);                 
				Log.d("Hey","Notification every 3 days");
			}else if(frequency.equals("3")){
				alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
                                                 AlarmManager.INTERVAL_DAY*7,  pendingIntent);                 
				Log.d("Hey","Notification every week");
			} 
		} 
	}
}
