/*
 * Builds and posts the update notification, then writes the announced version code into the update
 * preferences, which is the value shouldNotify compares against. Both entry points post under the
 * fixed NOTIFICATION_ID, so a later notice replaces the earlier one instead of stacking.
 */
package notify;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.forge.ui.VersionInfo;

import com.selnovio.promptforge.MainActivity;
import com.selnovio.promptforge.R;

import update.UpdateUtils;

/** Update notifications, on the channel MainActivity creates; tapping one opens the app. */
public final class UpdateNotifier {
    public static final String CHANNEL_ID = "pf_updates";
    public static final int NOTIFICATION_ID = 11;

    /** Posts the update notice and records it, so that the background check announces each version once. */
    public static void showUpdateNotification(Context context, VersionInfo latest) {
        // Recent Android versions require an explicit mutability flag. Because every notice uses
        // request code 0 and an identical intent, all of them share one PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.update_title) + " v" + latest.versionName)
                .setContentText(latest.notes)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        context.getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification);
        // apply() writes asynchronously. Since showForceUpdate goes through here too, a version
        // announced at start is also recorded, and the background worker will not announce it
        // again.
        UpdateUtils.prefs(context).edit().putInt("notified_version_code", latest.versionCode).apply();
    }

    /** The start's check found a newer build: its notice is posted on every such start, under the same id. */
    public static void showForceUpdate(Activity activity, VersionInfo latest) {
        showUpdateNotification(activity, latest);
    }
}
