/*
 * Keeps a time of day as 24-hour "HH:mm" text in the time field, which all four callbacks share.
 * onSetInitialValue fills it from storage or the XML default. onCreateDialogView builds the
 * picker, and onBindDialogView then sets it from the field, so the picker must exist before
 * binding. When the user confirms, onDialogClosed formats the picked time, lets listeners veto it,
 * then updates the field and storage together.
 */
package com.lormelin.happy.gratitudejournal;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * Picks the reminder time in a TimePicker dialog and stores it under its key as 24-hour "HH:mm"
 * text.
 */
public class TimePreference extends DialogPreference {

    /**
     * Fallback read by getPersistedString when nothing is stored yet.
     */
    private String time = "21:00";
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        return picker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // Expects the "HH:mm" shape; "21:00" gives hour 21 and minute 0.
        String[] parts = time.split(":");
        picker.setCurrentHour(Integer.parseInt(parts[0]));
        picker.setCurrentMinute(Integer.parseInt(parts[1]));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Locale.US keeps ASCII digits and zero padding, so hour 7 and minute 5 become
            // "07:05".
            String value = String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute());
            // A change listener returning false vetoes the value, and then neither the field nor
            // storage changes.
            if (callChangeListener(value)) {
                time = value;
                persistString(value);
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the stored string is read, with the current field as fallback. Otherwise
        // the XML default is taken and written straight to storage.
        time = restorePersistedValue ? getPersistedString(time) : (String) defaultValue;
        if (!restorePersistedValue) {
            persistString(time);
        }
    }
}
