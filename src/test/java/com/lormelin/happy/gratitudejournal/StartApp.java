/*
 * Starts the app the way a launcher would, inside Robolectric: it resolves the launcher activity,
 * builds it, and prints what its screen shows. The printed parts are the toolbar title, field
 * hint, save button description, more-entries text, each visible recent row, and the next activity
 * it starts.
 */
package com.lormelin.happy.gratitudejournal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: Robolectric stands in for a phone. Launches the launcher activity as a phone's
 * launcher would and prints what its screen shows. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // A MAIN plus LAUNCHER intent limited to this package resolves to the activity a launcher
        // icon opens.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // The class is loaded by name from the resolved info, so the cast is unchecked.
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup().get();
        // Drains posted work so the screen is settled before it is printed.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("== " + info.activityInfo.name + " ==");
        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.gratitudetoolbar)).getTitle());
        System.out.println("Field hint: " + ((TextView) activity.findViewById(R.id.entergratitudeedittext)).getHint());
        // The save button is described through its content description rather than visible text.
        System.out.println("Buttons: [" + activity.findViewById(R.id.savegratitudebutton).getContentDescription()
                + "] [" + ((TextView) activity.findViewById(R.id.seemoreentriesbutton)).getText() + "]");
        LinearLayout recents = activity.findViewById(R.id.recentgratitudeslinearlayout);
        for (int i = 0; i < recents.getChildCount(); i++) {
            LinearLayout row = (LinearLayout) recents.getChildAt(i);
            // Hidden rows are skipped, so only rows with content print.
            if (row.isShown()) {
                System.out.println("Recent " + i + ": " + ((TextView) row.getChildAt(1)).getText());
            }
        }
        // On a run with no first-launch flag stored, this can be the intro screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            System.out.println("Then opens: " + next.getComponent().getClassName());
        }
    }
}
