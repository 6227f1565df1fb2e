/*
 * Drives the main screen through Robolectric with the first-launch flag already set, so the intro
 * is skipped. Saving is tested from the button and from the keyboard's done action; each checks
 * the visible recent rows, the numbered recent slots in preferences, and the database rows.
 * Another test stores eight recent slots and checks which rows fit the measured container. The
 * last clicks each menu item and checks which activity it starts. launch and rowText are shared
 * with HistoryTest.
 */
package com.lormelin.happy.gratitudejournal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.gratitude.GratitudeDbAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void notFirstLaunch() {
        // Without this flag the main screen starts GratitudeFirstLaunch, as TextScreensTest shows.
        prefs.edit().putBoolean("previouslystarted", true).commit();
    }

    static GratitudeMainActivity launch() {
        GratitudeMainActivity activity = Robolectric.buildActivity(GratitudeMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Row 0 is the just-saved entry and rows 1 to 8 are recent slots 1 to 8; child 1 of each row
     * is its text.
     */
    static TextView rowText(GratitudeMainActivity activity, int row) {
        LinearLayout layout = (LinearLayout) ((LinearLayout) activity.findViewById(R.id.recentgratitudeslinearlayout)).getChildAt(row);
        return (TextView) layout.getChildAt(1);
    }

    /**
     * A fresh adapter over the same database sees rows saved by the activity.
     */
    private static Cursor entries(Context context) {
        return new GratitudeDbAdapter(context).open().queryAll();
    }

    @Test
    public void saveButtonShowsStoresAndShiftsEntries() {
        GratitudeMainActivity activity = launch();
        TextView field = activity.findViewById(R.id.entergratitudeedittext);
        View save = activity.findViewById(R.id.savegratitudebutton);

        // Saving an empty field writes neither a database row nor a recent slot.
        save.performClick();
        assertEquals(0, entries(activity).getCount());
        assertFalse(prefs.contains("recent1"));

        field.setText("Sunshine");
        save.performClick();
        assertEquals("Sunshine", rowText(activity, 0).getText().toString());
        assertTrue(rowText(activity, 0).isShown());
        // The saved row gets a bitmap icon, and the field is cleared for the next entry.
        assertTrue(((ImageView) activity.findViewById(R.id.recentgratitudeimage0)).getDrawable() instanceof BitmapDrawable);
        assertEquals("", field.getText().toString());
        Calendar now = Calendar.getInstance();
        assertEquals("Sunshine", prefs.getString("recent1", null));
        // The day is stored without padding, e.g. "5" not "05", and the month as the short name
        // from "MMM".
        assertEquals(String.valueOf(now.get(Calendar.DATE)), prefs.getString("day1", null));
        assertEquals(new SimpleDateFormat("MMM").format(now.getTime()), prefs.getString("month1", null));
        Cursor rows = entries(activity);
        assertTrue(rows.moveToFirst());
        assertEquals("Sunshine", rows.getString(rows.getColumnIndexOrThrow("title")));
        // The database date uses MMddyyyy, e.g. "03052026" for 5 March 2026.
        assertEquals(new SimpleDateFormat("MMddyyyy").format(new Date()), rows.getString(rows.getColumnIndexOrThrow("date")));

        field.setText("Friends");
        save.performClick();
        // The newest save takes row 0 and slot 1, pushing Sunshine into row 1 and slot 2.
        assertEquals("Friends", rowText(activity, 0).getText().toString());
        assertEquals("Sunshine", rowText(activity, 1).getText().toString());
        assertTrue(rowText(activity, 1).isShown());
        assertEquals("Friends", prefs.getString("recent1", null));
        assertEquals("Sunshine", prefs.getString("recent2", null));
        assertEquals(2, entries(activity).getCount());
    }

    @Test
    public void doneKeySavesLikeTheButton() {
        GratitudeMainActivity activity = launch();
        TextView field = activity.findViewById(R.id.entergratitudeedittext);
        // Done on an empty field saves nothing, just as the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, entries(activity).getCount());

        field.setText("Rain");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        field.setText("Tea");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Tea", rowText(activity, 0).getText().toString());
        assertEquals("Rain", rowText(activity, 1).getText().toString());
        assertEquals("", field.getText().toString());
        assertEquals("Tea", prefs.getString("recent1", null));
        assertEquals("Rain", prefs.getString("recent2", null));
        assertEquals(2, entries(activity).getCount());
    }

    @Test
    public void nextLaunchShowsStoredEntriesThatFit() {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 1; i <= 8; i++) {
            editor.putString("recent" + i, "entry " + i).putString("day" + i, "" + i).putString("month" + i, "Jan");
        }
        editor.commit();
        GratitudeMainActivity activity = launch();
        View container = activity.findViewById(R.id.recentgratitudeslinearlayout);
        // Converts the laid-out pixel height to dp so the check below works at any screen density.
        float heightDp = container.getHeight() / activity.getResources().getDisplayMetrics().density;
        assertTrue("container " + heightDp + " dp", heightDp > 65 && heightDp <= 520);
        // Row 0 stays hidden at launch until something is saved.
        assertFalse(rowText(activity, 0).isShown());
        for (int row = 1; row <= 8; row++) {
            // Each recent row needs 65 dp, so row n shows only when the container is taller than
            // 65n dp, e.g. 300 dp shows rows 1 to 4.
            boolean fits = heightDp > 65 * row;
            assertEquals("row " + row, fits, rowText(activity, row).isShown());
            if (fits) {
                assertEquals("entry " + row, rowText(activity, row).getText().toString());
            }
        }
    }

    @Test
    public void menuOpensEachScreen() {
        GratitudeMainActivity activity = launch();
        int[] items = {R.id.whygratitudebutton, R.id.gratitudetipsbutton, R.id.notificationsettingsbutton};
        Class<?>[] screens = {WhyGratitude.class, Tips.class, Notifications.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem returns true when the item was handled, and each item must start its
            // own screen.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
