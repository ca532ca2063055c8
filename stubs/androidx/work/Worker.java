// Stand-in for androidx.work's Worker: the work that WorkManager's stand-in runs.
package androidx.work;

import android.content.Context;

public abstract class Worker {
    private final Context context;

    /**
     * Takes only a context, while Worker also takes WorkerParameters.
     */
    public Worker(Context context) {
        this.context = context;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public abstract Result doWork();

    public enum Result {
        SUCCESS;

        public static Result success() {
            return SUCCESS;
        }
    }
}
