/*
 * Handles the install button of an update dialog. If the app may already install packages, it
 * starts downloadUpdate directly. Otherwise it keeps the update in pendingUpdate and opens the
 * system screen for allowing this app to install unknown apps, with the result expected under
 * request code 4001.
 */
package app.forge.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selnovio.promptforge.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateInstallClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final VersionInfo update;

    public UpdateInstallClickListener(MainActivity mainActivity, VersionInfo versionInfo) {
        this.activity = mainActivity;
        this.update = versionInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int flag = MainActivity.FLAG_NONE;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        VersionInfo update = this.update;
        if (mainActivity.getPackageManager().canRequestPackageInstalls()) {
            mainActivity.downloadUpdate(update);
            return;
        }
        // Kept on the activity because only the request code and result come back when that
        // settings screen closes.
        mainActivity.pendingUpdate = update;
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + mainActivity.getPackageName()));
        mainActivity.startActivityForResult(intent, 4001);
    }
}
