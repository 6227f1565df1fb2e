/*
 * Runs the journal's main screen. The user types an entry and saves it with the keyboard's Done
 * key or the floating button, and it appears on top of a column of up to nine dated rows. Each
 * entry lives in three parallel slot fields (text, month abbreviation, day number), with slot 1
 * the newest. Slots 1 to 8 persist in default shared preferences under recent1..8, day1..8 and
 * month1..8, and each save also goes to GratitudeDbAdapter with a date code. onCreate loads stored
 * slots one position down, a one-time layout listener fills as many rows as the container's dp
 * height allows, and later saves shift every slot down through refreshRecent.
 */
package com.lormelin.happy.gratitudejournal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.gratitude.GratitudeDbAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All screen state is kept in fields, so the two save paths, refreshRecent and the layout listener
 * can read and update the same slots. Row k, for k from 1 to 8, is filled only when the container
 * is taller than 65 times k dp and slot k+1 holds text.
 */
public class GratitudeMainActivity extends AppCompatActivity {

	/**
	 * Source text for every save; it is cleared only after a non-empty entry has been stored.
	 */
	ActionEditText entryEditText;
	/**
	 * recentsContainer is measured to decide how many rows fit. recentLayout0 shows slot 1, the
	 * entry saved in this session, and recentLayoutK shows slot K+1.
	 */
	LinearLayout recentsContainer, recentLayout0, recentLayout1, recentLayout2, recentLayout3, recentLayout4, recentLayout5, recentLayout6, recentLayout7, recentLayout8;
	/**
	 * todayImage is row 0's date icon. recentImage1..8 are looked up when their row is first
	 * filled, not in onCreate.
	 */
	ImageView todayImage, recentImage1, recentImage2, recentImage3, recentImage4, recentImage5, recentImage6, recentImage7, recentImage8;
	TextView recentText0, recentText1, recentText2, recentText3, recentText4, recentText5, recentText6, recentText7, recentText8;
	/**
	 * Slot N (1 newest, 9 oldest) is shown in row N-1. The today* values are computed once in
	 * onCreate and reused by every save made in this activity instance.
	 */
	String recentEntry1, recentEntry2, recentEntry3, recentEntry4, recentEntry5, recentEntry6, recentEntry7, recentEntry8, recentEntry9 , dayNumber1,
			dayNumber2, dayNumber3, dayNumber4, dayNumber5, dayNumber6, dayNumber7, dayNumber8, dayNumber9, monthName1, monthName2, monthName3, monthName4,
			monthName5, monthName6, monthName7, monthName8, monthName9, todayDayNumber, todayMonthName, todayDateCode;
	Drawable todayDrawable, recentDrawable1, recentDrawable2, recentDrawable3, recentDrawable4, recentDrawable5, recentDrawable6, recentDrawable7, recentDrawable8;
	/**
	 * recentHeight is the container's height in pixels; the posted runnable, the layout listener
	 * and refreshRecent each overwrite it.
	 */
	int recentHeight, recentCount = 0;
	/**
	 * layoutDone stops the layout listener after its first run. isFirstSave picks between the
	 * non-shifting first save and the shifting path in refreshRecent.
	 */
	boolean layoutDone = false, isFirstSave = true;
	/**
	 * density is pixels per dp, and heightDp = recentHeight / density; all row thresholds below
	 * are compared in dp.
	 */
	float density, heightDp;
	/**
	 * Replaced by a new adapter on every save, and opened and closed around a single insert.
	 */
	private GratitudeDbAdapter entryWriter;


	/**
	 * Handles the second and later saves of an activity instance. It pushes every slot down one
	 * position, puts the editor text into slot 1, refills the rows that fit, then persists slots 1
	 * to 8 and inserts the entry.
	 */
	public void refreshRecent(){
		// The copies run from slot 9 down to slot 2 so each one reads a slot not yet overwritten.
		// Running them upward would copy slot 1 into every slot, and the old slot 9 is discarded
		// here.
		recentEntry9 = recentEntry8;
		recentEntry8 = recentEntry7;
		recentEntry7 = recentEntry6;
		recentEntry6 = recentEntry5;
		recentEntry5 = recentEntry4;
		recentEntry4 = recentEntry3;
		recentEntry3 = recentEntry2;
		recentEntry2 = recentEntry1;
		monthName9 = monthName8;
		monthName8 = monthName7;
		monthName7 = monthName6;
		monthName6 = monthName5;
		monthName5 = monthName4;
		monthName4 = monthName3;
		monthName3 = monthName2;
		monthName2 = monthName1;
		dayNumber9 = dayNumber8;
		dayNumber8 = dayNumber7;
		dayNumber7 = dayNumber6;
		dayNumber6 = dayNumber5;
		dayNumber5 = dayNumber4;
		dayNumber4 = dayNumber3;
		dayNumber3 = dayNumber2;
		dayNumber2 = dayNumber1;
		// The height is read again on each save, so heightDp follows the current layout rather
		// than only the value measured at start.
		recentHeight = recentsContainer.getHeight();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		density  	  	 = displayMetrics.density;
		// For example, 600 px at density 2.0 gives 300 dp.
		heightDp = recentHeight / density;
		// Row 0 and slot 1 both take the new editor text, and slot 1 takes today's month and day.
		recentText0.setText(entryEditText.getText().toString());
		recentEntry1 = entryEditText.getText().toString();
		monthName1 = todayMonthName;
		dayNumber1 = todayDayNumber;
		todayDrawable  	 = createDateDrawable(R.drawable.date_blank, monthName1, dayNumber1);
		todayImage.setImageDrawable(todayDrawable);
		//1.
		Log.i("dp", heightDp + "");
		// Rows use steps of 65 dp. With heightDp 300, rows 1 to 4 pass (260 < 300) and row 5 would
		// need more than 325. Rows whose test fails are left with their current visibility, and
		// empty slots (the "" default for never-stored keys) are skipped.
		if (heightDp > 65 && !recentEntry2.isEmpty()){

			recentLayout1.setVisibility(View.VISIBLE);
			recentText1.setText(recentEntry2);
			// recentImage1 is looked up again and kept in a field; rows 2 to 8 below use local
			// lookups.
			recentImage1 = (ImageView) findViewById(R.id.recentgratitudeimage1);
			recentDrawable1 = createDateDrawable(R.drawable.date_blank, monthName2, dayNumber2);
			recentImage1.setImageDrawable(recentDrawable1);
		}
		//2.
		if (heightDp > 130 && !recentEntry3.isEmpty()){
			recentLayout2.setVisibility(View.VISIBLE);
			recentText2.setText(recentEntry3);
			ImageView image2 = (ImageView)findViewById(R.id.recentgratitudeimage2);
			image2.setImageDrawable(createDateDrawable(R.drawable.date_blank, monthName3, dayNumber3));
		}

		//3.
		if (heightDp > 195 && !recentEntry4.isEmpty()){
			recentLayout3.setVisibility(View.VISIBLE);
			recentText3.setText(recentEntry4);
			ImageView image3 = (ImageView)findViewById(R.id.recentgratitudeimage3);
			image3.setImageDrawable(createDateDrawable(R.drawable.date_blank, monthName4, dayNumber4));
		}

		//4.
		if (heightDp > 260 && !recentEntry5.isEmpty()){
			recentLayout4.setVisibility(View.VISIBLE);
			recentText4.setText(recentEntry5);
			ImageView image4 = (ImageView)findViewById(R.id.recentgratitudeimage4);
			image4.setImageDrawable(createDateDrawable(R.drawable.date_blank, monthName5, dayNumber5));
		}

		//5.
		if (heightDp > 325 && !recentEntry6.isEmpty()){
			recentLayout5.setVisibility(View.VISIBLE);
			recentText5.setText(recentEntry6);
			ImageView image5 = (ImageView)findViewById(R.id.recentgratitudeimage5);
			image5.setImageDrawable(createDateDrawable(R.drawable.date_blank, monthName6, dayNumber6));
		}

		//6.
		if (heightDp > 390 && !recentEntry7.isEmpty()){
			recentLayout6.setVisibility(View.VISIBLE);
			recentText6.setText(recentEntry7);
			ImageView image6 = (ImageView)findViewById(R.id.recentgratitudeimage6);
			image6.setImageDrawable(createDateDrawable(R.drawable.date_blank, monthName7, dayNumber7));
		}

		//7.
		if (heightDp > 455 && !recentEntry8.isEmpty()){
			recentLayout7.setVisibility(View.VISIBLE);
			recentText7.setText(recentEntry8);
			ImageView image7 = (ImageView)findViewById(R.id.recentgratitudeimage7);
			image7.setImageDrawable(createDateDrawable(R.drawable.date_blank, monthName8, dayNumber8));
		}

		//8.
		if (heightDp > 520 && !recentEntry9.isEmpty()){
			recentLayout8.setVisibility(View.VISIBLE);
			recentText8.setText(recentEntry9);
			ImageView image8 = (ImageView)findViewById(R.id.recentgratitudeimage8);
			image8.setImageDrawable(createDateDrawable(R.drawable.date_blank,	monthName9, dayNumber9));
		}

		// Only slots 1 through 8 are written. Slot 9 has no key, so the entry shifted into it is
		// shown now but not reloaded on the next start, which keeps the stored list at eight.
		SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor savedentry = db.edit();
		savedentry.putString("recent1", recentEntry1);
		savedentry.putString("recent2", recentEntry2);
		savedentry.putString("recent3", recentEntry3);
		savedentry.putString("recent4", recentEntry4);
		savedentry.putString("recent5", recentEntry5);
		savedentry.putString("recent6", recentEntry6);
		savedentry.putString("recent7", recentEntry7);
		savedentry.putString("recent8", recentEntry8);
		savedentry.putString("day1", dayNumber1);
		savedentry.putString("day2", dayNumber2);
		savedentry.putString("day3", dayNumber3);
		savedentry.putString("day4", dayNumber4);
		savedentry.putString("day5", dayNumber5);
		savedentry.putString("day6", dayNumber6);
		savedentry.putString("day7", dayNumber7);
		savedentry.putString("day8", dayNumber8);
		savedentry.putString("month1", monthName1);
		savedentry.putString("month2", monthName2);
		savedentry.putString("month3", monthName3);
		savedentry.putString("month4", monthName4);
		savedentry.putString("month5", monthName5);
		savedentry.putString("month6", monthName6);
		savedentry.putString("month7", monthName7);
		savedentry.putString("month8", monthName8);
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		savedentry.apply();
		// A new adapter is opened on each save, the entry is stored with today's date code, and the
		// adapter is closed again.
		entryWriter = new GratitudeDbAdapter(this);
		entryWriter.open();
		entryWriter.insert(recentEntry1, todayDateCode);
		entryWriter.close();
	}

	/**
	 * Draw text on a image.
	 *
	 * @param resId    the resource ID of the image to be drawn on
	 * @param gText    the text to be drawn
	 * @param dayNumberString the day of the month to be drawn
	 * @return the new BitmapDrawable that includes the image and the text
	 */
	public BitmapDrawable createDateDrawable(int resId, String gText, String dayNumberString) {
		Resources resources = getResources();
		// A decoded resource bitmap may be immutable, and a Canvas can only draw on a mutable
		// bitmap, so the image is copied to a mutable ARGB_8888 bitmap first.
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Sizes of 16 dp and 20 dp are converted to pixels and truncated to int; at density 2.0
		// they become 32 px for the month and 40 px for the day.
		int monthFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				resources.getDisplayMetrics());
		int dayFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				resources.getDisplayMetrics());
		Paint monthTextPaint = new Paint();
		monthTextPaint.setStyle(Paint.Style.FILL);
		monthTextPaint.setColor(Color.WHITE);
		monthTextPaint.setTextSize(monthFontSize);
		// Text positions are percentages of the bitmap size in integer math, multiplied before
		// dividing. A width of 150 gives x = 150 * 8 / 100 = 12 px, and y is the text baseline at
		// 67 percent of the height.
		Canvas canvas = new Canvas(bitmap);
		// Draw the text of month
		canvas.drawText(gText, bitmap.getWidth() * 8 / 100, bitmap.getHeight() * 67 / 100, monthTextPaint);
		Paint dayNumberPaint = new Paint();
		dayNumberPaint.setStyle(Paint.Style.FILL);
		dayNumberPaint.setColor(Color.GRAY);
		dayNumberPaint.setTextSize(dayFontSize);
		// One digit is drawn at 70 percent of the width and two digits at 65 percent, so the wider
		// number starts further left. A string of any other length, empty included, draws no day
		// number.
		if (dayNumberString.length()==1) {
			canvas.drawText(dayNumberString, bitmap.getWidth() * 70 / 100, bitmap.getHeight() * 72 / 100, dayNumberPaint);
		}else if (dayNumberString.length()==2){
			canvas.drawText(dayNumberString, bitmap.getWidth() *65/ 100, bitmap.getHeight() * 72 / 100, dayNumberPaint);
		}
		// The returned drawable wraps the painted copy; the decoded resource bitmap is not drawn
		// on.
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Steps run in a fixed order: first-launch check, views, today's date strings, stored slots,
	 * then the listeners. The listeners must come after the slots are loaded because they read
	 * those fields directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gratitude_main);
		SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The flag is stored as true before GratitudeFirstLaunch starts, so that screen opens only
		// once. This activity keeps setting itself up behind it.
		boolean hasAlreadyBeenOpened = db.getBoolean("previouslystarted", false);
		if (hasAlreadyBeenOpened == false) {
			SharedPreferences.Editor databaseEditor = db.edit();
			databaseEditor.putBoolean("previouslystarted", true);
			databaseEditor.apply();
			Intent firstLaunch = new Intent(GratitudeMainActivity.this, GratitudeFirstLaunch.class);
			startActivity(firstLaunch);
		}
		Toolbar ourtoolbar = (Toolbar) findViewById(R.id.gratitudetoolbar);
		setSupportActionBar(ourtoolbar);
		entryEditText = (ActionEditText) findViewById(R.id.entergratitudeedittext);
		FloatingActionButton saveButton = (FloatingActionButton) findViewById(R.id.savegratitudebutton);
		Button seeMoreButton = (Button) findViewById(R.id.seemoreentriesbutton);
		Calendar now = Calendar.getInstance();
		// "MMM" gives the month abbreviation in the default locale. Calendar.DATE is 1 to 31
		// without padding, so the day string has one or two characters, matching
		// createDateDrawable's two branches.
		todayMonthName = new SimpleDateFormat("MMM").format(now.getTime());
		todayDayNumber = now.get(Calendar.DATE) + "";
		// Always eight characters. It is read from a second Calendar instance rather than from
		// now.
		todayDateCode = new SimpleDateFormat("MMddyyyy").format(Calendar.getInstance().getTime());
		// Stored key recentN loads into slot N+1, and likewise for day and month, which leaves
		// slot 1 free for this session's first entry. Missing keys default to "", which the row
		// tests treat as empty.
		recentEntry2 = db.getString("recent1", "");
		recentEntry3 = db.getString("recent2", "");
		recentEntry4 = db.getString("recent3", "");
		recentEntry5 = db.getString("recent4", "");
		recentEntry6 = db.getString("recent5", "");
		recentEntry7 = db.getString("recent6", "");
		recentEntry8 = db.getString("recent7", "");
		recentEntry9 = db.getString("recent8", "");
		dayNumber2 = db.getString("day1", "");
		dayNumber3 = db.getString("day2", "");
		dayNumber4 = db.getString("day3", "");
		dayNumber5 = db.getString("day4", "");
		dayNumber6 = db.getString("day5", "");
		dayNumber7 = db.getString("day6", "");
		dayNumber8 = db.getString("day7", "");
		dayNumber9 = db.getString("day8", "");
		monthName2  = db.getString("month1", "");
		monthName3  = db.getString("month2", "");
		monthName4  = db.getString("month3", "");
		monthName5  = db.getString("month4", "");
		monthName6  = db.getString("month5", "");
		monthName7  = db.getString("month6", "");
		monthName8  = db.getString("month7", "");
		monthName9  = db.getString("month8", "");
		if (!recentEntry2.equals("")){
			recentCount++;
		}
		if (!recentEntry3.equals("")){
			recentCount++;
		}
		if (!recentEntry4.equals("")){
			recentCount++;
		}
		if (!recentEntry5.equals("")){
			recentCount++;
		}
		if (!recentEntry6.equals("")){
			recentCount++;
		}
		if (!recentEntry7.equals("")){
			recentCount++;
		}
		if (!recentEntry8.equals("")){
			recentCount++;
		}
		if (!recentEntry9.equals("")){
			recentCount++;
		}
		recentsContainer      = (LinearLayout) findViewById(R.id.recentgratitudeslinearlayout);
		// The posted runnable records the measured height once layout has run; the layout listener
		// below reads getHeight() on its own.
		recentsContainer.post(new Runnable() {
			public void run() {
				recentHeight = recentsContainer.getMeasuredHeight();
			}
		});
		recentLayout0 = (LinearLayout) findViewById(R.id.recentgratitude0ll);
		recentLayout1 = (LinearLayout) findViewById(R.id.recentgratitude1ll);
		recentLayout2 = (LinearLayout) findViewById(R.id.recentgratitude2ll);
		recentLayout3 = (LinearLayout) findViewById(R.id.recentgratitude3ll);
		recentLayout4 = (LinearLayout) findViewById(R.id.recentgratitude4ll);
		recentLayout5 = (LinearLayout) findViewById(R.id.recentgratitude5ll);
		recentLayout6 = (LinearLayout) findViewById(R.id.recentgratitude6ll);
		recentLayout7 = (LinearLayout) findViewById(R.id.recentgratitude7ll);
		recentLayout8 = (LinearLayout) findViewById(R.id.recentgratitude8ll);
		recentText0 = (TextView) findViewById(R.id.recentgratitudetext0);
		recentText1 = (TextView) findViewById(R.id.recentgratitudetext1);
		recentText2 = (TextView) findViewById(R.id.recentgratitudetext2);
		recentText3 = (TextView) findViewById(R.id.recentgratitudetext3);
		recentText4 = (TextView) findViewById(R.id.recentgratitudetext4);
		recentText5 = (TextView) findViewById(R.id.recentgratitudetext5);
		recentText6 = (TextView) findViewById(R.id.recentgratitudetext6);
		recentText7 = (TextView) findViewById(R.id.recentgratitudetext7);
		recentText8 = (TextView) findViewById(R.id.recentgratitudetext8);
		todayImage = (ImageView) findViewById(R.id.recentgratitudeimage0);
		// Row 0 is GONE and takes no space until the first save. Rows 1 to 8 are INVISIBLE, which
		// keeps their layout space while hiding them.
		recentLayout0.setVisibility(View.GONE);
		recentLayout1.setVisibility(View.INVISIBLE);
		recentLayout2.setVisibility(View.INVISIBLE);
		recentLayout3.setVisibility(View.INVISIBLE);
		recentLayout4.setVisibility(View.INVISIBLE);
		recentLayout5.setVisibility(View.INVISIBLE);
		recentLayout6.setVisibility(View.INVISIBLE);
		recentLayout7.setVisibility(View.INVISIBLE);
		recentLayout8.setVisibility(View.INVISIBLE);

		// A global layout listener fires on every layout pass. The layoutDone check makes the fill
		// run only on the first pass, so later passes, such as those caused by its own visibility
		// changes, do not refill the rows.
		recentsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {   // layouting is done, we have the height.
				if(layoutDone) {
					return;
				}
				recentHeight = recentsContainer.getHeight();
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				density  	  	 = displayMetrics.density;
				// The same 65 dp steps as in refreshRecent; here each row's image and drawable are
				// also kept in fields.
				heightDp = recentHeight / density;
				//1.
				if (heightDp > 65 && !recentEntry2.isEmpty()){
					recentLayout1.setVisibility(View.VISIBLE);
					recentText1.setText(recentEntry2);
					recentImage1 = (ImageView)findViewById(R.id.recentgratitudeimage1);
					recentDrawable1 = createDateDrawable(R.drawable.date_blank, monthName2,	dayNumber2);
					recentImage1.setImageDrawable(recentDrawable1);
				}
				//2.
				if (heightDp > 130 && !recentEntry3.isEmpty()){
					recentLayout2.setVisibility(View.VISIBLE);
					recentText2.setText(recentEntry3);
					recentImage2 = (ImageView)findViewById(R.id.recentgratitudeimage2);
					recentDrawable2 = createDateDrawable(R.drawable.date_blank, monthName3, dayNumber3);
					recentImage2.setImageDrawable(recentDrawable2);
				}

				//3.
				if (heightDp > 195 && !recentEntry4.isEmpty()){
					recentLayout3.setVisibility(View.VISIBLE);
					recentText3.setText(recentEntry4);
					recentImage3 = (ImageView)findViewById(R.id.recentgratitudeimage3);
					recentDrawable3 = createDateDrawable(R.drawable.date_blank, monthName4, dayNumber4);
					recentImage3.setImageDrawable(recentDrawable3);
				}

				//4.
				if (heightDp > 260 && !recentEntry5.isEmpty()){
					recentLayout4.setVisibility(View.VISIBLE);
					recentText4.setText(recentEntry5);
					recentImage4 = (ImageView)findViewById(R.id.recentgratitudeimage4);
					recentDrawable4 = createDateDrawable(R.drawable.date_blank, monthName5, dayNumber5);
					recentImage4.setImageDrawable(recentDrawable4);
				}

				//5.
				if (heightDp > 325 && !recentEntry6.isEmpty()){
					recentLayout5.setVisibility(View.VISIBLE);
					recentText5.setText(recentEntry6);
					recentImage5 = (ImageView)findViewById(R.id.recentgratitudeimage5);
					recentDrawable5 = createDateDrawable(R.drawable.date_blank, monthName6, dayNumber6);
					recentImage5.setImageDrawable(recentDrawable5);
				}

				//6.
				if (heightDp > 390 && !recentEntry7.isEmpty()){
					recentLayout6.setVisibility(View.VISIBLE);
					recentText6.setText(recentEntry7);
					recentImage6 = (ImageView)findViewById(R.id.recentgratitudeimage6);
					recentDrawable6 = createDateDrawable(R.drawable.date_blank, monthName7, dayNumber7);
					recentImage6.setImageDrawable(recentDrawable6);
				}

				//7.
				if (heightDp > 455 && !recentEntry8.isEmpty()){
					recentLayout7.setVisibility(View.VISIBLE);
					recentText7.setText(recentEntry8);
					recentImage7 = (ImageView)findViewById(R.id.recentgratitudeimage7);
					recentDrawable7 = createDateDrawable(R.drawable.date_blank, monthName8, dayNumber8);
					recentImage7.setImageDrawable(recentDrawable7);
				}

				//8.
				if (heightDp > 520 && !recentEntry9.isEmpty()){
					recentLayout8.setVisibility(View.VISIBLE);
					recentText8.setText(recentEntry9);
					recentImage8 = (ImageView)findViewById(R.id.recentgratitudeimage8);
					recentDrawable8 = createDateDrawable(R.drawable.date_blank, monthName9, dayNumber9);
					recentImage8.setImageDrawable(recentDrawable8);
				}
				// Set after the rows are filled, so the guard at the top returns on every later
				// call.
				layoutDone = true;
				getSharedPreferences("recentgratitude", MODE_PRIVATE);
			}
		});

		// Opens the History screen; this activity stays on the back stack.
		seeMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent gratitudeHistoryIntent = new Intent(GratitudeMainActivity.this, History.class);
				GratitudeMainActivity.this.startActivity(gratitudeHistoryIntent);
			}
		});

		// Focusing the editor at start lets typing begin without a tap.
		entryEditText.setFocusableInTouchMode(true);
		entryEditText.requestFocus();
		// Only the Done action saves. Other actions return false so the system applies its default
		// handling.
		entryEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
				boolean handled = false;
				if(action == EditorInfo.IME_ACTION_DONE ) {
					// Empty text is reported as handled, so Done does nothing else and no empty
					// entry is stored.
					if (entryEditText.getText().toString().equals("")) {
						handled = true;
					}else {
						// No shift is needed on the first save because the loaded slots already
						// sit one position down. The entry goes into slot 1 and row 0 appears.
						if (isFirstSave == true) {
							recentEntry1 = entryEditText.getText().toString();
							recentText0.setText(entryEditText.getText().toString());
							monthName1 = todayMonthName;
							dayNumber1 = todayDayNumber;
							todayDrawable = createDateDrawable(R.drawable.date_blank, monthName1, dayNumber1);
							todayImage.setImageDrawable(todayDrawable);
							// Row 0 starts above its place by its own height plus 5 dp (5 *
							// density px) and animates back to 0 with alpha going to 1, so it
							// slides in from above.
							recentLayout0.setTranslationY(-recentLayout0.getHeight() - (5 * density));
							recentLayout0.setVisibility(View.VISIBLE);
							recentLayout0.animate()
									.translationY(0)
									.alpha(1.0f);
							// hide the row that no longer fits
							if (heightDp < 66 ) {
								recentLayout0.setVisibility(View.GONE);
							}
							else if (heightDp < 131) {
								recentLayout1.setVisibility(View.GONE);
							}
							else if (heightDp < 196 ){
								recentLayout2.setVisibility(View.GONE);
							}
							else if (heightDp < 261 ){
								recentLayout3.setVisibility(View.GONE);
							}
							else if (heightDp < 326 ){
								recentLayout4.setVisibility(View.GONE);
							}
							else if (heightDp < 391 ){
								recentLayout5.setVisibility(View.GONE);
							}
							else if (heightDp < 456) {
								recentLayout6.setVisibility(View.GONE);
							}
							else if (heightDp < 521) {
								recentLayout7.setVisibility(View.GONE);
							}
							// Cleared before anything is persisted, so the next save in this
							// instance goes through refreshRecent.
							isFirstSave = false;
							// The same keys as in refreshRecent. With slot 1 new and slots 2 to 8
							// loaded, the stored list moves down one position and the old recent8,
							// held in slot 9, is not written.
							SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
							SharedPreferences.Editor savedentry = db.edit();
							savedentry.putString("recent1", recentEntry1);
							savedentry.putString("recent2", recentEntry2);
							savedentry.putString("recent3", recentEntry3);
							savedentry.putString("recent4", recentEntry4);
							savedentry.putString("recent5", recentEntry5);
							savedentry.putString("recent6", recentEntry6);
							savedentry.putString("recent7", recentEntry7);
							savedentry.putString("recent8", recentEntry8);
							savedentry.putString("day1", dayNumber1);
							savedentry.putString("day2", dayNumber2);
							savedentry.putString("day3", dayNumber3);
							savedentry.putString("day4", dayNumber4);
							savedentry.putString("day5", dayNumber5);
							savedentry.putString("day6", dayNumber6);
							savedentry.putString("day7", dayNumber7);
							savedentry.putString("day8", dayNumber8);
							savedentry.putString("month1", monthName1);
							savedentry.putString("month2", monthName2);
							savedentry.putString("month3", monthName3);
							savedentry.putString("month4", monthName4);
							savedentry.putString("month5", monthName5);
							savedentry.putString("month6", monthName6);
							savedentry.putString("month7", monthName7);
							savedentry.putString("month8", monthName8);
							savedentry.apply();
							// The same single insert with today's date code as in refreshRecent.
							entryWriter = new GratitudeDbAdapter(GratitudeMainActivity.this);
							entryWriter.open();
							entryWriter.insert(recentEntry1, todayDateCode);
							entryWriter.close();
						} else {
							// refreshRecent shifts the slots and refills the rows before the slide
							// animation starts.
							refreshRecent();
							// All nine rows start above their places by row 1's height plus 5 dp
							// and slide back to 0, so the whole column appears to move down by one
							// row.
							recentLayout0.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout1.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout2.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout3.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout4.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout5.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout6.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout7.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout8.setTranslationY(-recentLayout1.getHeight() - (5 * density));
							recentLayout0.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout1.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout2.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout3.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout4.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout5.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout6.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout7.animate()
									.translationY(0)
									.alpha(1.0f);
							recentLayout8.animate()
									.translationY(0)
									.alpha(1.0f);
							// hide the row that no longer fits
							if (heightDp < 66 ) {
								recentLayout0.setVisibility(View.GONE);
							}
							else if (heightDp < 131) {
								recentLayout1.setVisibility(View.GONE);
							}
							else if (heightDp < 196 ){
								recentLayout2.setVisibility(View.GONE);
							}
							else if (heightDp < 261 ){
								recentLayout3.setVisibility(View.GONE);
							}
							else if (heightDp < 326 ){
								recentLayout4.setVisibility(View.GONE);
							}
							else if (heightDp < 391 ){
								recentLayout5.setVisibility(View.GONE);
							}
							else if (heightDp < 456) {
								recentLayout6.setVisibility(View.GONE);
							}
							else if (heightDp < 521) {
								recentLayout7.setVisibility(View.GONE);
							}
						}
						// Reached only after a non-empty save. Returning handled consumes the Done
						// action.
						entryEditText.getText().clear();
						handled = true;
					}
				}
				return handled;
			}
		});
		// With horizontal scrolling off, long entries wrap onto several lines.
		entryEditText.setHorizontallyScrolling(false);
		// Follows the same save logic as the Done path, and also toggles the soft keyboard.
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Empty text returns before the keyboard is toggled, so nothing changes.
				if (entryEditText.getText().toString().equals("")){
					return;
				}
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard's current state: it shows the keyboard if
				// hidden and hides it if shown.
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				// First save in this instance: fill slot 1 and row 0 without shifting, as in the
				// Done path.
				if(isFirstSave == true){
					recentEntry1 = entryEditText.getText().toString();
					recentText0.setText(entryEditText.getText());
					monthName1 = todayMonthName;
					dayNumber1 = todayDayNumber;
					todayDrawable = createDateDrawable(R.drawable.date_blank, monthName1, dayNumber1);
					todayImage.setImageDrawable(todayDrawable);
					recentLayout0.setTranslationY(-recentLayout0.getHeight()-(5*density));
					recentLayout0.setVisibility(View.VISIBLE);
					recentLayout0.animate()
							.translationY(0)
							.alpha(1.0f);
					// hide the row that no longer fits
					if (heightDp < 66 ){
						recentLayout0.setVisibility(View.GONE);
					}
					else if (heightDp < 131) {
						recentLayout1.setVisibility(View.GONE);
					}
					else if (heightDp < 196 ){
						recentLayout2.setVisibility(View.GONE);
					}
					else if (heightDp < 261 ){
						recentLayout3.setVisibility(View.GONE);
					}
					else if (heightDp < 326 ){
						recentLayout4.setVisibility(View.GONE);
					}
					else if (heightDp < 391 ){
						recentLayout5.setVisibility(View.GONE);
					}
					else if (heightDp < 456){
						recentLayout6.setVisibility(View.GONE);
					}
					else if (heightDp < 521){
						recentLayout7.setVisibility(View.GONE);
					}
					isFirstSave = false;
					SharedPreferences db = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					SharedPreferences.Editor savedentry = db.edit();
					savedentry.putString("recent1", recentEntry1);
					savedentry.putString("recent2", recentEntry2);
					savedentry.putString("recent3", recentEntry3);
					savedentry.putString("recent4", recentEntry4);
					savedentry.putString("recent5", recentEntry5);
					savedentry.putString("recent6", recentEntry6);
					savedentry.putString("recent7", recentEntry7);
					savedentry.putString("recent8", recentEntry8);
					savedentry.putString("day1", dayNumber1);
					savedentry.putString("day2", dayNumber2);
					savedentry.putString("day3", dayNumber3);
					savedentry.putString("day4", dayNumber4);
					savedentry.putString("day5", dayNumber5);
					savedentry.putString("day6", dayNumber6);
					savedentry.putString("day7", dayNumber7);
					savedentry.putString("day8", dayNumber8);
					savedentry.putString("month1", monthName1);
					savedentry.putString("month2", monthName2);
					savedentry.putString("month3", monthName3);
					savedentry.putString("month4", monthName4);
					savedentry.putString("month5", monthName5);
					savedentry.putString("month6", monthName6);
					savedentry.putString("month7", monthName7);
					savedentry.putString("month8", monthName8);
					savedentry.apply();
					entryWriter = new GratitudeDbAdapter(GratitudeMainActivity.this);
					entryWriter.open();
					entryWriter.insert(recentEntry1, todayDateCode);
					entryWriter.close();
				}else {
					// A later save: shift through refreshRecent, then slide the column down as in
					// the Done path.
					refreshRecent();
					recentLayout0.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout1.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout2.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout3.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout4.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout5.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout6.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout7.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout8.setTranslationY(-recentLayout1.getHeight()-(5*density));
					recentLayout0.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout1.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout2.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout3.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout4.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout5.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout6.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout7.animate()
							.translationY(0)
							.alpha(1.0f);
					recentLayout8.animate()
							.translationY(0)
							.alpha(1.0f);
					// hide the row that no longer fits
					if (heightDp < 66 ){
						recentLayout0.setVisibility(View.GONE);
					}
					else if (heightDp < 131) {
						recentLayout1.setVisibility(View.GONE);
					}
					else if (heightDp < 196 ){
						recentLayout2.setVisibility(View.GONE);
					}
					else if (heightDp < 261 ){
						recentLayout3.setVisibility(View.GONE);
					}
					else if (heightDp < 326 ){
						recentLayout4.setVisibility(View.GONE);
					}
					else if (heightDp < 391 ){
						recentLayout5.setVisibility(View.GONE);
					}
					else if (heightDp < 456){
						recentLayout6.setVisibility(View.GONE);
					}
					else if (heightDp < 521){
						recentLayout7.setVisibility(View.GONE);
					}
				}
				// The editor is cleared after either branch, ready for the next entry.
				entryEditText.getText().clear();
			}
		});
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_gratitude_main, menu);
		return true;
	}

	/**
	 * Three menu IDs each open their own screen and return true. Any other item goes to super so
	 * that items handled by the framework still work.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent nextActivity;
		switch (item.getItemId()) {
			case R.id.whygratitudebutton:
				nextActivity = new Intent(GratitudeMainActivity.this, WhyGratitude.class);
				GratitudeMainActivity.this.startActivity(nextActivity);
				return true;
			case R.id.gratitudetipsbutton:
				nextActivity = new Intent(GratitudeMainActivity.this, Tips.class);
				GratitudeMainActivity.this.startActivity(nextActivity);
				return true;
			case R.id.notificationsettingsbutton:
				nextActivity = new Intent(GratitudeMainActivity.this, Notifications.class);
				GratitudeMainActivity.this.startActivity(nextActivity);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
