/*
 * Handles the broadcast for a finished download. It queries DownloadManager for the single id it
 * was created with, and if that download succeeded it passes the file's local URI and the update's
 * expected SHA-256 to the activity's verifyAndInstall. The cursor is closed on both the normal and
 * the failing path, and after a normal run the receiver unregisters itself from the activity.
 */
package app.forge.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.selnovio.promptforge.MainActivity;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    public final MainActivity activity;
    public final long downloadId;
    public final DownloadManager downloadManager;
    public final VersionInfo update;

    public DownloadCompleteReceiver(long downloadId, DownloadManager downloadManager, MainActivity mainActivity, VersionInfo versionInfo) {
        this.downloadId = downloadId;
        this.downloadManager = downloadManager;
        this.activity = mainActivity;
        this.update = versionInfo;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The intent's extras are never read. The status always comes from querying the stored id,
        // whichever broadcast triggered this call.
        DownloadManager.Query filterById = new DownloadManager.Query().setFilterById(this.downloadId);
        DownloadManager downloadManager = this.downloadManager;
        VersionInfo versionInfo = this.update;
        MainActivity mainActivity = this.activity;
        Cursor query = downloadManager.query(filterById);
        try {
            // A missing row or any status other than success skips the install without a message,
            // but the receiver still unregisters below.
            if (query.moveToFirst()) {
                // 8 is DownloadManager.STATUS_SUCCESSFUL.
                if (query.getInt(query.getColumnIndexOrThrow("status")) == 8) {
                    String string = query.getString(query.getColumnIndexOrThrow("local_uri"));
                    // Throws if the column holds null; the catch below then closes the cursor and
                    // rethrows.
                    Intrinsics.checkNotNull(string);
                    mainActivity.verifyAndInstall(string, versionInfo.sha256);
                }
            }
        } catch (Throwable th) {
            // Closes the cursor with the original error attached, then lets the error propagate,
            // so unregisterReceiver is not reached on this path.
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(query, th);
            }
        }
        CloseableKt.closeFinally(query, null);
        mainActivity.unregisterReceiver(this);
    }
}
