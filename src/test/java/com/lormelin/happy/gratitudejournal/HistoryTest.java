/*
 * Checks the history screen against a real database and the default preferences. The open helper
 * inserts title and date pairs, then builds the activity and drains the main looper so the list is
 * filled. Tests then read rows through the list adapter, click rows and dialog items through
 * shadows, and inspect stored preferences and the next started activity. Other checks cover
 * removeRecentEntry, which shifts the numbered recent slots, and the helper's upgrade path.
 */
package com.lormelin.happy.gratitudejournal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.gratitude.GratitudeDbAdapter;
import app.gratitude.GratitudeHistoryAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode draws real pixels, so Bitmap.sameAs compares actual date icons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Arguments come in pairs, title then date as MMddyyyy; an odd count would throw on the
     * missing date.
     */
    private History open(String... titlesAndDates) {
        GratitudeDbAdapter db = new GratitudeDbAdapter(context).open();
        for (int i = 0; i < titlesAndDates.length; i += 2) {
            db.insert(titlesAndDates[i], titlesAndDates[i + 1]);
        }
        History history = Robolectric.buildActivity(History.class).setup().get();
        // Runs tasks posted to the main looper so the list and its empty view are settled before
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    private static View row(History history, int position) {
        ListView list = history.findViewById(R.id.gratitudehistorylistview);
        // A null convertView makes the adapter build a fresh row for that position.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Family is both the later date and the later insert, so it is expected at row 0.
     */
    @Test
    public void listsEntriesNewestFirstWithTheirDateIcons() {
        History history = open("Coffee", "03052026", "Family", "12162026");
        ListView list = history.findViewById(R.id.gratitudehistorylistview);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(View.GONE, history.findViewById(R.id.emptylistview).getVisibility());
        assertEquals("Family", ((TextView) row(history, 0).findViewById(R.id.gratitudehistorytextview)).getText().toString());
        assertEquals("Coffee", ((TextView) row(history, 1).findViewById(R.id.gratitudehistorytextview)).getText().toString());

        // The adapter's own icon builder gives the expected bitmap. "03052026" should draw as
        // "Mar" over "05", not as Family's "Dec" "16".
        GratitudeHistoryAdapter icons = (GratitudeHistoryAdapter) adapter;
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(history, 1).findViewById(R.id.gratitudedateimageview)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(icons.createDateIcon(context, R.drawable.date_blank, "Mar", "05").getBitmap()));
        assertFalse(shown.sameAs(icons.createDateIcon(context, R.drawable.date_blank, "Dec", "16").getBitmap()));
    }

    @Test
    public void emptyHistoryShowsTheEmptyView() {
        // No pairs means an empty table, so the empty view shows and the adapter has no rows.
        History history = open();
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptylistview).getVisibility());
        assertEquals(0, ((ListView) history.findViewById(R.id.gratitudehistorylistview)).getAdapter().getCount());
    }

    @Test
    public void deleteRemovesTheRowShiftsRecentsAndBackShowsThem() {
        // Recent slot 1 holds the newest entry. Here Family sits in slot 1 and Coffee in slot 2,
        // matching the database rows.
        prefs.edit().putBoolean("previouslystarted", true)
                .putString("recent1", "Family").putString("day1", "16").putString("month1", "Dec")
                .putString("recent2", "Coffee").putString("day2", "5").putString("month2", "Mar").commit();
        History history = open("Coffee", "03052026", "Family", "12162026");
        ListView list = history.findViewById(R.id.gratitudehistorylistview);
        // Clicking row 0, Family, opens a dialog whose first item is the delete choice; clicking
        // that removes the entry.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Delete?", items.getAdapter().getItem(0).toString());
        shadowOf(items).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // After the delete only Coffee remains. It moves up into recent slot 1 with its day and
        // month, and slot 2 is set to the empty string.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Coffee", ((TextView) row(history, 0).findViewById(R.id.gratitudehistorytextview)).getText().toString());
        assertEquals("Coffee", prefs.getString("recent1", null));
        assertEquals("5", prefs.getString("day1", null));
        assertEquals("Mar", prefs.getString("month1", null));
        assertEquals("", prefs.getString("recent2", null));

        // Once something has been deleted, back starts the main screen with CLEAR_TOP rather than
        // just finishing, so it rebuilds from the changed slots.
        history.onBackPressed();
        Intent back = shadowOf(history).getNextStartedActivity();
        assertEquals(GratitudeMainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The main screen built from that intent shows Coffee in row 1 and hides row 2, whose slot
        // is now empty.
        GratitudeMainActivity main = Robolectric.buildActivity(GratitudeMainActivity.class, back).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Coffee", MainScreenTest.rowText(main, 1).getText().toString());
        assertFalse(MainScreenTest.rowText(main, 2).isShown());
    }

    @Test
    public void backWithNothingDeletedJustReturns() {
        History history = open("Coffee", "03052026");
        history.onBackPressed();
        // Without a delete, back starts nothing and only finishes the activity.
        assertNull(shadowOf(history).getNextStartedActivity());
        assertTrue(history.isFinishing());
    }

    @Test
    public void removeRecentEntryShiftsTheLaterSlotsUp() {
        SharedPreferences.Editor editor = prefs.edit();
        // Fills all eight slots with values tagged by slot number, e.g. slot 4 holds "e4", "d4",
        // "m4".
        for (int i = 1; i <= 8; i++) {
            editor.putString("recent" + i, "e" + i).putString("day" + i, "d" + i).putString("month" + i, "m" + i);
        }
        editor.commit();
        History history = open();
        history.removeRecentEntry(3);
        // Removing slot 3 moves slots 4 to 8 up one place, e.g. slot 3 then holds "e4", and leaves
        // slot 8 as empty strings.
        String[] expected = {"1", "2", "4", "5", "6", "7", "8", null};
        for (int i = 1; i <= 8; i++) {
            String n = expected[i - 1];
            assertEquals(n == null ? "" : "e" + n, prefs.getString("recent" + i, null));
            assertEquals(n == null ? "" : "d" + n, prefs.getString("day" + i, null));
            assertEquals(n == null ? "" : "m" + n, prefs.getString("month" + i, null));
        }
        // Removing the last slot only clears it; slot 7 keeps "e8".
        prefs.edit().putString("recent8", "e9").commit();
        history.removeRecentEntry(8);
        assertEquals("", prefs.getString("recent8", null));
        assertEquals("e8", prefs.getString("recent7", null));
    }

    @Test
    public void upgradeRecreatesTheTableInsteadOfFailing() throws Exception {
        GratitudeDbAdapter db = new GratitudeDbAdapter(context).open();
        db.insert("Coffee", "03052026");
        // The helper is private, so reflection reaches it in order to call onUpgrade directly.
        Field helperField = GratitudeDbAdapter.class.getDeclaredField("dbHelper");
        helperField.setAccessible(true);
        SQLiteOpenHelper helper = (SQLiteOpenHelper) helperField.get(db);
        // Upgrading from 1 to 2 recreates the table: the old row is gone, and a new insert still
        // returns a positive row id.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
        assertEquals(0, db.queryAll().getCount());
        assertTrue(db.insert("Family", "12162026") > 0);
    }
}
