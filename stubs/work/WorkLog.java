// Stand-in for WorkManager's Logger: hands on to android.util.Log.
package work;

import android.util.Log;

public final class WorkLog {
    private static final WorkLog INSTANCE = new WorkLog();

    public static WorkLog get() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        // This always logs, unlike WorkManager's Logger, which drops messages below its configured
        // level.
        Log.d(tag, message);
    }
}
