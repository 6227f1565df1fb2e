/*
 * Checks the text-only screens. The first-launch check builds the main screen twice: the first
 * build stores the flag, so only it starts the intro. The pager test steps through all four pages
 * and reads each attached fragment's text. shownText reads the first text view of the Why
 * Gratitude and Tips layouts.
 */
package com.lormelin.happy.gratitudejournal;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.gratitude.IntroAFragment;
import app.gratitude.IntroBFragment;
import app.gratitude.IntroCFragment;
import app.gratitude.IntroDFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TextScreensTest {

    @Test
    public void introOpensOnTheFirstLaunchOnly() {
        // A fresh Robolectric app has no first-launch flag, so the first build starts the intro.
        GratitudeMainActivity first = Robolectric.buildActivity(GratitudeMainActivity.class).setup().get();
        assertEquals(GratitudeFirstLaunch.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        GratitudeMainActivity second = Robolectric.buildActivity(GratitudeMainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void introPagerHoldsTheFourPagesInOrder() {
        GratitudeFirstLaunch intro = Robolectric.buildActivity(GratitudeFirstLaunch.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.intropager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        Class<?>[] order = {IntroAFragment.class, IntroBFragment.class, IntroCFragment.class, IntroDFragment.class};
        int[] texts = {R.string.intro_a, R.string.intro_b, R.string.intro_c, R.string.intro_d};
        assertEquals(4, pages.getCount());
        for (int i = 0; i < 4; i++) {
            // getItem builds a new fragment each call, so only its class is compared.
            assertEquals(order[i], pages.getItem(i).getClass());
            // Jumping without animation and then idling attaches the page's fragment before it is
            // read.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // The attached fragment is found by class, because getItem's fresh instance is never
            // attached; its root view is the text itself.
            TextView page = (TextView) intro.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.getClass() == order[pager.getCurrentItem()]).findFirst().get().getView();
            assertEquals(intro.getString(texts[i]), page.getText().toString());
        }
    }

    @Test
    public void whyGratitudeAndTipsShowTheirText() {
        WhyGratitude why = Robolectric.buildActivity(WhyGratitude.class).setup().get();
        assertEquals(why.getString(R.string.why_gratitude_text), shownText(why.findViewById(android.R.id.content)));
        Tips tips = Robolectric.buildActivity(Tips.class).setup().get();
        assertEquals(tips.getString(R.string.tips_text), shownText(tips.findViewById(android.R.id.content)));
        assertEquals(tips.getString(R.string.tips_title), tips.getSupportActionBar().getTitle().toString());
    }

    private static String shownText(ViewGroup content) {
        // Both layouts nest their text one level below the content view's first child.
        return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
    }
}
