/*
 * Shows every stored gratitude entry in a list backed by a database cursor, and lets the user
 * delete one through a context menu that opens on a single tap. Before the row is deleted, its
 * text is looked up in eight numbered "recent" preference slots. If it matches one, that slot is
 * removed along with its matching day and month slots, and the later slots shift up. A flag set
 * only by that shift makes back start GratitudeMainActivity with CLEAR_TOP instead of simply
 * finishing. The database helper opens in onCreate and closes in onDestroy, and each reload swaps
 * the adapter and closes the cursor it replaces.
 */
package com.lormelin.happy.gratitudejournal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.gratitude.GratitudeDbAdapter;
import app.gratitude.GratitudeHistoryAdapter;

public class History extends AppCompatActivity {
    private int mode = 1;
    /**
     * Set only by removeRecentEntry, so deleting an entry that is in no recent slot leaves this
     * false and back behaves normally.
     */
    Boolean historyChanged = false;

    /**
     * Opened in onCreate before the first query and closed in onDestroy; every query and delete
     * goes through it in between.
     */
    private GratitudeDbAdapter mDbHelper;

    /**
     * Builds a new adapter over a fresh query each time, so calling it again after a delete
     * refreshes the list. The cursor of the adapter it replaces is closed.
     */
    private void loadHistory() {
        // The new adapter owns this cursor until the next reload or onDestroy closes it.
        Cursor c = mDbHelper.queryAll();

        GratitudeHistoryAdapter historyAdapter = new GratitudeHistoryAdapter(this, c);

        ListView historyListView = (ListView) findViewById(R.id.gratitudehistorylistview);
        // The old adapter is read before it is replaced so that its cursor can be closed
        // afterwards. On the first call from onCreate there is no adapter yet, hence the null
        // check.
        CursorAdapter previousAdapter = (CursorAdapter) historyListView.getAdapter();
        historyListView.setAdapter(historyAdapter);
        if (previousAdapter != null) {
            // The close comes after setAdapter, so the list is never attached to a closed cursor.
            previousAdapter.getCursor().close();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gratitude_history);


        // Get the database and render the view
        mDbHelper = new GratitudeDbAdapter(this);
        // open() has to come before loadHistory, which queries through the helper.
        mDbHelper.open();

        loadHistory();

        // Register click handler
        final ListView listView = (ListView) findViewById(R.id.gratitudehistorylistview);
        // Registering the list for context menus is what lets showContextMenu below open the
        // Delete item.
        registerForContextMenu(listView);
        // An empty table shows the separate empty view instead of a blank list.
        listView.setEmptyView(findViewById(R.id.emptylistview));
        listView.setOnItemClickListener(new ListView.OnItemClickListener() { // Show the context menu with a single click
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A plain tap opens the same menu a long press would.
                view.showContextMenu();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((CursorAdapter) ((ListView) findViewById(R.id.gratitudehistorylistview)).getAdapter()).getCursor().close();
        // The last list cursor is closed on the line above, before the helper it came from is
        // closed; each reload has already closed the earlier ones.
        mDbHelper.close();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Id 2 is the value onContextItemSelected checks for.
        menu.add(Menu.NONE, 2, Menu.NONE, "Delete?");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item){
        // Any other id falls through to the superclass.
        if (item.getItemId() == 2){
            // Delete selected entry
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // info.id is the row id the cursor adapter reports for the tapped row; it is used both
            // to read the title and to delete the row.
            Cursor listItem = mDbHelper.queryById(info.id);
            // Managing ties this single-row cursor to the activity's lifecycle, so it is not
            // closed here.
            startManagingCursor(listItem);
            // The cursor must already be positioned on its row, because no move call comes first.
            String listEntry = listItem.getString(listItem.getColumnIndex("title")); // The entry string

            SharedPreferences recent = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

            // Variables to distinguish between the recent entries
            String recent1 = recent.getString("recent1", "");
            // An unset slot reads as the empty-string default.
            String recent2 = recent.getString("recent2", "");
            String recent3 = recent.getString("recent3", "");
            String recent4 = recent.getString("recent4", "");
            String recent5 = recent.getString("recent5", "");
            String recent6 = recent.getString("recent6", "");
            String recent7 = recent.getString("recent7", "");
            String recent8 = recent.getString("recent8", "");

            // If the delete item matches one of the recent entries, replace with next most recent entry
            if (listEntry.equals(recent1)) {
                // Only the first matching slot is removed. If the same text sits in two slots, the
                // later one stays. For example, deleting text held in recent3 shifts recent4
                // through recent8 up by one.
                removeRecentEntry(1);
            } else if (listEntry.equals(recent2)) {
                removeRecentEntry(2);
            } else if (listEntry.equals(recent3)) {
                removeRecentEntry(3);
            } else if (listEntry.equals(recent4)) {
                removeRecentEntry(4);
            } else if (listEntry.equals(recent5)) {
                removeRecentEntry(5);
            } else if (listEntry.equals(recent6)) {
                removeRecentEntry(6);
            } else if (listEntry.equals(recent7)) {
                removeRecentEntry(7);
            } else if (listEntry.equals(recent8)) {
                removeRecentEntry(8);
            }

            // The title has already been read, so the row can go; loadHistory then queries again
            // so the row drops out of the list.
            mDbHelper.delete(info.id);

            loadHistory();

            // Returning true marks the item as handled.
            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Removes one position from three parallel eight-slot lists (recentN, dayN, monthN). It copies
     * each later slot one place down and blanks slot 8, so text, day and month stay aligned by
     * index. For position 3 with recent1 to recent5 holding A to E, the result is A, B, D, E, then
     * empty slots. A position outside 1 to 8 writes nothing but still sets historyChanged.
     */
    public void removeRecentEntry (int recentPosition) {
        SharedPreferences recent = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());

        // Recent: get values from preferences to use to replace old ones
        String recent1 = recent.getString("recent1", "");
        String recent2 = recent.getString("recent2", "");
        String recent3 = recent.getString("recent3", "");
        String recent4 = recent.getString("recent4", "");
        String recent5 = recent.getString("recent5", "");
        String recent6 = recent.getString("recent6", "");
        String recent7 = recent.getString("recent7", "");
        String recent8 = recent.getString("recent8", "");

        // Recent days: get values from preferences to use to replace old ones
        String recentDay1 = recent.getString("day1", "");
        String recentDay2 = recent.getString("day2", "");
        String recentDay3 = recent.getString("day3", "");
        String recentDay4 = recent.getString("day4", "");
        String recentDay5 = recent.getString("day5", "");
        String recentDay6 = recent.getString("day6", "");
        String recentDay7 = recent.getString("day7", "");
        String recentDay8 = recent.getString("day8", "");

        // Recent months: get values from preferences to use to replace old ones
        String recentMonth1 = recent.getString("month1", "");
        String recentMonth2 = recent.getString("month2", "");
        String recentMonth3 = recent.getString("month3", "");
        String recentMonth4 = recent.getString("month4", "");
        String recentMonth5 = recent.getString("month5", "");
        String recentMonth6 = recent.getString("month6", "");
        String recentMonth7 = recent.getString("month7", "");
        String recentMonth8 = recent.getString("month8", "");

        // All puts go to one editor and take effect together on apply, so no reader sees a
        // half-shifted list.
        SharedPreferences.Editor editor = recent.edit();

        // Shift the entries after the removed position up by one and clear the last slot
        if (recentPosition == 1) {
            editor.putString("recent1", recent2);
            editor.putString("recent2", recent3);
            editor.putString("recent3", recent4);
            editor.putString("recent4", recent5);
            editor.putString("recent5", recent6);
            editor.putString("recent6", recent7);
            editor.putString("recent7", recent8);
            // Slot 8 is blanked in every branch, because nothing follows it to shift in.
            editor.putString("recent8", "");

            editor.putString("day1", recentDay2);
            editor.putString("day2", recentDay3);
            editor.putString("day3", recentDay4);
            editor.putString("day4", recentDay5);
            editor.putString("day5", recentDay6);
            editor.putString("day6", recentDay7);
            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month1", recentMonth2);
            editor.putString("month2", recentMonth3);
            editor.putString("month3", recentMonth4);
            editor.putString("month4", recentMonth5);
            editor.putString("month5", recentMonth6);
            editor.putString("month6", recentMonth7);
            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");

        } else if (recentPosition == 2) {
            editor.putString("recent2", recent3);
            editor.putString("recent3", recent4);
            editor.putString("recent4", recent5);
            editor.putString("recent5", recent6);
            editor.putString("recent6", recent7);
            editor.putString("recent7", recent8);
            editor.putString("recent8", "");

            editor.putString("day2", recentDay3);
            editor.putString("day3", recentDay4);
            editor.putString("day4", recentDay5);
            editor.putString("day5", recentDay6);
            editor.putString("day6", recentDay7);
            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month2", recentMonth3);
            editor.putString("month3", recentMonth4);
            editor.putString("month4", recentMonth5);
            editor.putString("month5", recentMonth6);
            editor.putString("month6", recentMonth7);
            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");
        } else if (recentPosition == 3) {
            editor.putString("recent3", recent4);
            editor.putString("recent4", recent5);
            editor.putString("recent5", recent6);
            editor.putString("recent6", recent7);
            editor.putString("recent7", recent8);
            editor.putString("recent8", "");

            editor.putString("day3", recentDay4);
            editor.putString("day4", recentDay5);
            editor.putString("day5", recentDay6);
            editor.putString("day6", recentDay7);
            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month3", recentMonth4);
            editor.putString("month4", recentMonth5);
            editor.putString("month5", recentMonth6);
            editor.putString("month6", recentMonth7);
            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");
        } else if (recentPosition == 4) {
            editor.putString("recent4", recent5);
            editor.putString("recent5", recent6);
            editor.putString("recent6", recent7);
            editor.putString("recent7", recent8);
            editor.putString("recent8", "");

            editor.putString("day4", recentDay5);
            editor.putString("day5", recentDay6);
            editor.putString("day6", recentDay7);
            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month4", recentMonth5);
            editor.putString("month5", recentMonth6);
            editor.putString("month6", recentMonth7);
            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");
        } else if (recentPosition == 5) {
            editor.putString("recent5", recent6);
            editor.putString("recent6", recent7);
            editor.putString("recent7", recent8);
            editor.putString("recent8", "");

            editor.putString("day5", recentDay6);
            editor.putString("day6", recentDay7);
            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month5", recentMonth6);
            editor.putString("month6", recentMonth7);
            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");
        } else if (recentPosition == 6) {
            editor.putString("recent6", recent7);
            editor.putString("recent7", recent8);
            editor.putString("recent8", "");

            editor.putString("day6", recentDay7);
            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month6", recentMonth7);
            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");
        } else if (recentPosition == 7) {
            editor.putString("recent7", recent8);
            editor.putString("recent8", "");

            editor.putString("day7", recentDay8);
            editor.putString("day8", "");

            editor.putString("month7", recentMonth8);
            editor.putString("month8", "");
        } else if (recentPosition == 8) {
            // Removing the last slot needs no shift, only the blanking.
            editor.putString("recent8", "");

            editor.putString("day8", "");

            editor.putString("month8", "");
        }
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // later reads in this process already see the shift.
        editor.apply();
        // Flag that the history has been changed
        historyChanged = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notifications, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    /**
     * Handle the menu item selected in the action bar.
     *
     * @param item{@link MenuItem} selected
     * @return {@code super.onOptionsItemSelected(item)}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When a recent slot has changed, back starts GratitudeMainActivity instead of just
        // finishing this activity.
        if (historyChanged){
            Intent myIntent = new Intent(this, GratitudeMainActivity.class);
            // CLEAR_TOP finishes the activities above an existing GratitudeMainActivity in the
            // task, this one included, instead of stacking a second copy on top.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
        } else {
            super.onBackPressed();
        }
    }
}
