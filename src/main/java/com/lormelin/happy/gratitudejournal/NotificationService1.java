package com.lormelin.happy.gratitudejournal;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * Posts one reminder notification for each intent it handles, on the IntentService worker thread.
 */
public class NotificationService1 extends IntentService {
    private NotificationManager notificationManager;
    Notification notification;
    private PendingIntent contentIntent;
    /**
     * A fixed id means each new reminder replaces the previous one instead of stacking.
     */
    private static int notificationId = 1;

    public NotificationService1() {
        super("NotificationService1");
    }

    /**
     * Output side is the smaller bitmap side. A 120x80 bitmap gives an 80x80 output with a
     * radius-40 circle centred at (40,40). The source is drawn unscaled at the origin, so a
     * non-square image keeps its top-left square.
     */
    public static Bitmap cropToCircle(Bitmap bitmapimg) {
        int newsize;
        // Crops a bitmap to a circle whose diameter is the smaller side of the bitmap

        // Make the output width/height the same as the smaller image bound
        if (bitmapimg.getWidth() > bitmapimg.getHeight()) {
            newsize = bitmapimg.getHeight();
        } else {
            newsize = bitmapimg.getWidth();
        }

        // Create square Bitmap
        Bitmap output = Bitmap.createBitmap(newsize, newsize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());
        final float roundPx;

        // Check the image bounds, get the smaller val
        if (bitmapimg.getWidth() > bitmapimg.getHeight()) {
            // Integer division: an odd side of 81 gives radius 40, so the circle is 80 pixels
            // across.
            roundPx = bitmapimg.getHeight() / 2;
        } else {
            roundPx = bitmapimg.getWidth() / 2;
        }

        paint.setAntiAlias(true);
        // Starts fully transparent so everything outside the circle stays transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(roundPx, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap only where the circle was painted, so the circle's own colour
        // never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapimg, rect, rect, paint);
        return output;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Create an intent to launch the program when user clicks on the notification from the notification bar
        Intent notificationIntent = new Intent(this, GratitudeMainActivity.class);
        Bundle myBundle = new Bundle();

        // Pass a variable to the activity that's launched when user clicks the notification
        myBundle.putString("test", "test");

        notificationIntent.putExtras(myBundle);

        // Intent to be sent to program when the user clicks on the notification in notification bar
        contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources res = this.getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        Uri alarmSound;
        String rang_sound;
        // Holds either "DEFAULT_SOUND" or a ringtone URI string.
        String sound_value = prefs.getString("pref_audio", "DEFAULT_SOUND");

        if (sound_value.equals("DEFAULT_SOUND")) {
            // Uses the default phone ringtone type, not the default notification sound.
            alarmSound = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE);
            rang_sound = "default ringtone rang";
        } else {
            alarmSound = Uri.parse(sound_value);
            rang_sound = "custom ringtone rang";
        }
        Log.d("ringtone", rang_sound);

        // Build the notification for and display it in the notification bar
        notification = new NotificationCompat.Builder(this)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_add_white_18dp)
                .setColor(getResources().getColor(R.color.primarycolor))
                .setLargeIcon(cropToCircle(BitmapFactory.decodeResource(res, R.mipmap.iclaunchernoborder)))
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentTitle("Gratitude Journal")
                .setContentText("What are you grateful for today?")
                .build();

        notification.sound = alarmSound;

        // Set default flags for the notification sent
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // FLAG_SHOW_LIGHTS is what makes the LED colour and timing below take effect.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // Set the notification flags
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        notification.ledARGB = 0xffffa500;
        // LED on 800 ms, then off 1000 ms, repeating.
        notification.ledOnMS = 800;
        notification.ledOffMS = 1000;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notify the notification
        notificationManager.notify(notificationId, notification);

        Log.i("notif", "Notifications sent.");
    }
}
