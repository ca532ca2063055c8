/*
 * Gathers three unrelated activity tasks into one Runnable class, chosen by kind. Kind 0 builds
 * and shows an alert with a fixed title, message and OK button. Kind 1 fetches the latest version
 * info, records the check time and the pending update, and may force or announce the update. Any
 * other kind only calls updateFabPosition.
 */
package app.forge.ui;

import alert.DialogParams;

import com.selnovio.promptforge.MainActivity;

import dialogs.DialogBuilder;

import app.dispatch.DelegatingRunnable;

import notify.UpdateNotifier;

import kotlin.jvm.internal.Intrinsics;

import update.UpdateUtils;

public final class MainTaskRunnable implements Runnable {
    // 0 shows the verification error, 1 checks for an update, any other value repositions the fab.
    public final int kind;
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int i = MainActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                DialogBuilder alertBuilder = new DialogBuilder(mainActivity);
                DialogParams alertParams = (DialogParams) alertBuilder.params;
                alertParams.title = "שגיאת אימות";
                alertParams.message = "בדיקת האבטחה של קובץ העדכון נכשלה — ההתקנה בוטלה.";
                alertParams.positiveText = "OK";
                alertParams.positiveListener = null;
                alertBuilder.create().show();
                return;
            }
            case 1: {
                int i = MainActivity.FLAG_NONE;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // A null result skips everything below, so last_check_ms, pendingUpdate and the
                // notifications stay unchanged.
                VersionInfo latest = UpdateUtils.fetchLatest();
                if (latest != null) {
                    // The check time is stored only after a fetch that returned a result.
                    UpdateUtils.prefs(mainActivity).edit().putLong("last_check_ms", System.currentTimeMillis()).apply();
                    mainActivity.pendingUpdate = latest;
                    // Any version code above 11 takes the forced path. It does not return, so
                    // shouldNotify is still consulted below and a normal notification may also
                    // follow.
                    if (latest.versionCode > 11) {
                        UpdateNotifier.showForceUpdate(mainActivity, latest);
                        mainActivity.runOnUiThread(new DelegatingRunnable(mainActivity, 5, latest));
                    }
                    if (UpdateUtils.shouldNotify(mainActivity, latest)) {
                        UpdateNotifier.showUpdateNotification(mainActivity, latest);
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                // Every kind other than 0 and 1 lands here; the web view client posts kind 2.
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                int i = MainActivity.FLAG_NONE;
                mainActivity.updateFabPosition();
                return;
            }
        }
    }
}
