package com.lormelin.happy.gratitudejournal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a few sentences on why gratitude helps.
 */
public class WhyGratitude extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.why_gratitude);
    }
}
