/*
 * Hosts the notification settings screen: it turns on the action bar's up arrow and puts a
 * NotificationSettingsFragment in place of the root content view, using the framework fragment
 * manager.
 */
package com.lormelin.happy.gratitudejournal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.gratitude.NotificationSettingsFragment;

public class Notifications extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new NotificationSettingsFragment()).commit();
    }
}
