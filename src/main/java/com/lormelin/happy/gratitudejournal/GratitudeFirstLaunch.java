/*
 * Runs the first-launch intro: the activity sets its layout, finds the ViewPager, and gives it an
 * adapter that builds one intro fragment per page, four pages in fixed order, as the pager asks
 * for them.
 */
package com.lormelin.happy.gratitudejournal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.gratitude.IntroAFragment;
import app.gratitude.IntroBFragment;
import app.gratitude.IntroCFragment;
import app.gratitude.IntroDFragment;

/**
 * First-launch intro: the four intro pages, one at a time, swiped in a ViewPager.
 */
public class GratitudeFirstLaunch extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gratitude_first_launch);
        ViewPager introPager = (ViewPager) findViewById(R.id.intropager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen is resumed;
        // neighbouring pages the pager keeps alive stay merely started.
        introPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new IntroAFragment();
                    case 1:
                        return new IntroBFragment();
                    case 2:
                        return new IntroCFragment();
                    // Position 3 lands here, so the fourth page needs no case of its own.
                    default:
                        return new IntroDFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases above: the pager only asks getItem for positions 0 to
                // getCount minus one.
                return 4;
            }
        });
    }
}
