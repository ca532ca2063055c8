/*
 * Packs a target, an action code and one argument into a Runnable, so that several unrelated
 * deferred jobs share one class. run casts the target and argument to the types its chosen case
 * expects. The jobs are font callbacks, profile installer start-up, sequential executor hand-off,
 * health-check and update-dialog UI, work processor and constraint listener notification,
 * time-limit stops, and cancellation by id. Codes 0 to 8 have their own cases, and any other code
 * falls to the cancellation branch. A mismatched target or argument therefore fails with a
 * ClassCastException.
 */
package app.dispatch;

import alert.DialogParams;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import cancellation.WorkCancellation;

import kotlin.jvm.internal.Intrinsics;

import com.selnovio.promptforge.HealthCheckActivity;
import com.selnovio.promptforge.MainActivity;

import constraints.ConstraintListener;

import dialogs.DialogBuilder;

import executors.SequentialExecutor;

import app.forge.ui.CheckResult;
import app.forge.ui.UpdateInstallClickListener;
import app.forge.ui.VersionInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import limits.WorkTimeLimiter;

import model.GenerationalWorkId;

import profile.ContextTask;

import runtime.ExecutionListener;
import runtime.WorkProcessor;
import runtime.WorkRuntime;
import runtime.WorkToken;

import trackers.ConstraintStateTracker;

/* Runs one of several deferred actions, selected by the action code. */
public final class DelegatingRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public DelegatingRunnable(Object target, int action, Object argument) {
        this.action = action;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // i starts at 0, the value passed to ContextTask in case 1; case 4 reuses it to hold a
        // colour resource id.
        int i = 0;
        int action = this.action;
        Object argument = this.argument;
        Object target = this.target;
        switch (action) {
            // Hands the loaded typeface to the font callback held as target.
            case 0:
                ((FontResultCallback) target).onTypefaceLoaded((Typeface) argument);
                return;
            // The installer target is only null-checked through getClass; the Context argument is
            // what the delayed task receives.
            case 1:
                ((ProfileInstallerInitializer) target).getClass();
                // On API 28 and up the main-looper handler comes from Handler.createAsync;
                // older versions get a plain main-looper Handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                Random random = new Random();
                // Math.max keeps the bound at least 1, and here it is 1000, so nextInt yields 0 to
                // 999; a draw of 412, for example, gives a delay of 5412 ms.
                int nextInt = random.nextInt(Math.max(1000 - 0, 1));
                // Start after five seconds plus up to one second of jitter
                handler.postDelayed(new ContextTask((Context) argument, i), nextInt + 5000);
                return;
            // Here the target is the command and the argument is the executor. scheduleNext sits
            // in finally, so the next task is scheduled even when the command throws.
            case 2:
                Runnable command = (Runnable) target;
                Intrinsics.checkNotNullParameter(command, "$command");
                SequentialExecutor executor = (SequentialExecutor) argument;
                Intrinsics.checkNotNullParameter(executor, "this$0");
                try {
                    command.run();
                    return;
                } finally {
                    executor.scheduleNext();
                }
            // This is the same hand-off as case 2, with target and argument swapped so that the
            // executor is the target.
            case 3:
                Runnable task = (Runnable) argument;
                SequentialExecutor sequentialExecutor = (SequentialExecutor) target;
                sequentialExecutor.getClass();
                try {
                    task.run();
                    return;
                } finally {
                    sequentialExecutor.scheduleNext();
                }
            // Rebuilds the health-check results box: it clears it, adds a summary line, then adds
            // one row per result in list order.
            case 4:
                HealthCheckActivity healthCheckActivity = (HealthCheckActivity) target;
                Intrinsics.checkNotNullParameter(healthCheckActivity, "this$0");
                ArrayList results = (ArrayList) argument;
                ViewGroup viewGroup = healthCheckActivity.resultsBox;
                // resultsBox is a late-initialised field; reading it before it is set throws
                // UninitializedPropertyAccessException.
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("resultsBox");
                    throw null;
                }
                viewGroup.removeAllViews();
                Iterator it = results.iterator();
                // Counts the passing results; the negative check turns an int overflow of the
                // counter into an ArithmeticException.
                int passed = 0;
                while (it.hasNext()) {
                    if (((CheckResult) it.next()).pass && (passed = passed + 1) < 0) {
                        throw new ArithmeticException("Count overflow has happened.");
                    }
                }
                TextView textView = new TextView(healthCheckActivity);
                // Example: 3 passes out of 4 results gives allPassed false and a failure summary
                // reporting 1 of 4. An empty list gives 0 == 0 and so the all-passed summary.
                boolean allPassed = passed == results.size();
                String summary;
                if (allPassed) {
                    summary = "✓ הכל תקין (" + passed + "/" + results.size() + ")";
                } else {
                    summary = "נכשל: " + (results.size() - passed) + " מתוך " + results.size();
                }
                textView.setText(summary);
                textView.setTextSize(18.0f);
                // Style 1 is Typeface.BOLD on the default family.
                textView.setTypeface((Typeface) null, 1);
                if (allPassed) {
                    i = android.R.color.holo_green_dark;
                } else {
                    i = android.R.color.holo_red_dark;
                }
                textView.setTextColor(healthCheckActivity.getColor(i));
                textView.setPadding(0, 0, 0, 24);
                // The field is read and checked again before the rows are added.
                ViewGroup viewGroup2 = healthCheckActivity.resultsBox;
                if (viewGroup2 != null) {
                    viewGroup2.addView(textView);
                    for (CheckResult checkResult : (ArrayList<CheckResult>) results) {
                        String mark;
                        if (checkResult.pass) {
                            mark = "✓";
                        } else {
                            mark = "✗";
                        }
                        // Each row gets a check or cross mark before the result name, plus the
                        // pass flag and the detail text.
                        healthCheckActivity.addResultRow(mark + " " + checkResult.name, checkResult.pass, checkResult.detail);
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("resultsBox");
                throw null;
            // Shows an update dialog for the VersionInfo argument, titled with a string resource
            // followed by " v" and the version name.
            case 5:
                MainActivity mainActivity = (MainActivity) target;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                VersionInfo versionInfo = (VersionInfo) argument;
                DialogBuilder builder = new DialogBuilder(mainActivity);
                String string = mainActivity.getString(2131755201);
                DialogParams params = (DialogParams) builder.params;
                params.title = string + " v" + versionInfo.versionName;
                String notes = versionInfo.notes;
                // An empty notes string is replaced by a fixed default message.
                if (notes.length() == 0) {
                    notes = "גרסה חדשה של Prompt Forge זמינה להורדה.";
                }
                params.message = notes;
                // The positive button gets an install listener built from this activity and
                // version, while the negative button is given a null listener.
                UpdateInstallClickListener installListener = new UpdateInstallClickListener(mainActivity, versionInfo);
                Context context = params.context;
                params.positiveText = context.getText(2131755202);
                params.positiveListener = installListener;
                params.negativeText = context.getText(2131755084);
                params.negativeListener = null;
                builder.create().show();
                return;
            // Tells every registered execution listener that the work id has executed, passing
            // false, and holds processor.lock for the whole loop.
            case 6:
                WorkProcessor processor = (WorkProcessor) target;
                GenerationalWorkId workId = (GenerationalWorkId) argument;
                synchronized (processor.lock) {
                    for (ExecutionListener listener : (ArrayList<ExecutionListener>) processor.listeners) {
                        listener.onExecuted(workId, false);
                    }
                }
                return;
            case 7:
                ((WorkTimeLimiter) target).launcher.stopWork((WorkToken) argument, 3);
                return;
            // currentState is read again for each listener, so each one receives the tracker's
            // value at the moment of its own call.
            case 8:
                for (ConstraintListener constraintListener : (List<ConstraintListener>) target) {
                    constraintListener.onConstraintChanged(((ConstraintStateTracker) argument).currentState);
                }
                return;
            default:
                // Any unmatched action code lands here: the argument must be a UUID, which is
                // turned into its string form and cancelled through the WorkRuntime target.
                String uuid = ((UUID) argument).toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "id.toString()");
                WorkCancellation.cancel((WorkRuntime) target, uuid);
                return;
        }
    }
}
