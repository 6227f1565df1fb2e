/*
 * Fills each list row from a Cursor of gratitude entries. The text column goes into a TextView.
 * The date column is read as a string whose first two characters are the month number and next two
 * the day. bindView turns the month into a short English name with monthName and passes both to
 * createDateIcon. createDateIcon draws them onto a copy of a blank date image. newView only
 * inflates the row layout; CursorAdapter then calls bindView to fill it.
 */
package app.gratitude;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormelin.happy.gratitudejournal.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class GratitudeHistoryAdapter extends CursorAdapter {

	public GratitudeHistoryAdapter(Context context, Cursor cursor){
		super(context, cursor, 0);
	}

	/**
	 * Takes a 1-based month: 3 is set as Calendar.MONTH 2 and formats as "Mar" in English. The day
	 * is set to 1 first so a current day such as the 31st can't roll a short month into the next
	 * one.
	 */
	public String monthName(int month, Locale locale){
		SimpleDateFormat monthParse = new SimpleDateFormat("MMM", locale);
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.DATE, 1);
		cal.set(Calendar.MONTH, month-1);
		return monthParse.format(cal.getTime());
	}

	public BitmapDrawable createDateIcon(Context context, int id, String month, String date){
		Bitmap mainBitmap = BitmapFactory.decodeResource(context.getResources(), id);
		// Decoded resource bitmaps are immutable, so a mutable ARGB_8888 copy is needed before a
		// Canvas can draw on it.
		mainBitmap = mainBitmap.copy(Bitmap.Config.ARGB_8888, true);
		// Text sizes of 16dp and 20dp are turned into pixels for the screen density, so the labels
		// scale with the image.
		int monthSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
		int daySize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());

		//set up paint
		Paint pWhite = new Paint();
		pWhite.setStyle(Paint.Style.FILL);//fill it
		pWhite.setColor(0xffffffff);//white color
		pWhite.setTextSize(monthSize);
		Canvas cWhite = new Canvas(mainBitmap);
		//draw month name to image
		int spacer = mainBitmap.getWidth()*8/100;
		cWhite.drawText(month, spacer, mainBitmap.getHeight()*67/100, pWhite);

		Paint pGray = new Paint();
		pGray.setStyle(Paint.Style.FILL);//fill it
		pGray.setColor(Color.GRAY);
		pGray.setTextSize(daySize);
		int charLen = date.length();		
		// The day's x position depends on its length: 70% of the width for one character, 65% for
		// two, so both sit about the same place; other lengths draw no day.
		if (charLen == 1){
			spacer = mainBitmap.getWidth()*70/100;
			cWhite.drawText(date, spacer, mainBitmap.getHeight()*72/100, pGray);  
		} else if (charLen == 2){
			spacer = mainBitmap.getWidth()*65/100;
			cWhite.drawText(date, spacer, mainBitmap.getHeight()*72/100, pGray);  
		}
		return new BitmapDrawable(mainBitmap);
	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {

		ImageView gratitudeDateImageView = (ImageView) convertView.findViewById(R.id.gratitudedateimageview);
		TextView gratitudeHistoryTextView = (TextView) convertView.findViewById(R.id.gratitudehistorytextview);

		// Extract properties from cursor
		String gratitudeDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));
		String gToSet = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		gratitudeHistoryTextView.setText(String.valueOf(gToSet));
		// For a date "0314…", month is 3 and day is "14"; the string needs at least four
		// characters and digits in the first two, or this throws.
		int month = Integer.parseInt(gratitudeDate.substring(0,2));
		String day = gratitudeDate.substring(2,4);
		String textMonth = monthName(month, Locale.ENGLISH);
		BitmapDrawable d = createDateIcon(context, R.drawable.date_blank, textMonth, day);
		gratitudeDateImageView.setImageDrawable(d);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.gratitude_history_row, parent, false);

	}


}
