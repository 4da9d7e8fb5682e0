/*
 * Helpers for step counting: a day key for spotting a date change, and the ongoing notification
 * that shows the count and leads back to MainActivity. Both build their objects fresh on each call
 * and share no state beyond the channel id.
 */
package core.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixdazo.app.walkfunny.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StepUtils {
    /**
     * Must stay the same across calls so that Android reuses one channel for every update.
     */
    public static final String CHANNEL_ID = "step_count";

    /**
     * The day of the instant, e.g. "2026-12-16"; StepService compares it to see a new day.
     */
    public static String formatDate(long millis) {
        // Uses the device's default time zone, so the key changes at local midnight; a new
        // formatter on each call means no instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The foreground notification with today's steps. A tap opens MainActivity with "extra.from"
     * set to "notify_foreground".
     */
    public static Notification buildNotification(Context context, String steps) {
        Notification.Builder builder;
        // Channels exist only from Android 8.0 (API 26); older builders take no channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists adds no second one, so doing it on every
            // update is allowed; low importance means no sound.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra.from", "notify_foreground");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // replace its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing(true) stops the user from swiping the notification away; steps is shown
        // exactly as passed, with no formatting.
        return builder.setSmallIcon(android.R.drawable.ic_menu_directions)
                .setContentTitle("今日步数")
                .setContentText(steps + " 步")
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .build();
    }
}
