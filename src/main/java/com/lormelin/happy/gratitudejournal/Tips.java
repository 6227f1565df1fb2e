package com.lormelin.happy.gratitudejournal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a few tips for writing entries.
 */
public class Tips extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips);
    }
}
