// Stand-in for androidx.work's WorkManager: runs each unique periodic work's worker at once and then
// every period, on a background thread of its own. One instance per application, as in a process.
package androidx.work;

import android.content.Context;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class WorkManager {
    private static WorkManager instance;

    private final Context context;
    private final Set<String> scheduled = new HashSet<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });

    private WorkManager(Context context) {
        this.context = context;
    }

    public static synchronized WorkManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            if (instance != null) instance.executor.shutdownNow();
            instance = new WorkManager(application);
        }
        return instance;
    }

    /** KEEP, the only policy: a name already scheduled stays as it is. */
    public synchronized void enqueueUniquePeriodicWork(String name, ExistingPeriodicWorkPolicy policy, PeriodicWorkRequest request) {
        if (!scheduled.add(name)) return;
        // Runs in this process at exact fixed times and is lost with it, while WorkManager
        // persists work and leaves timing to the system scheduler.
        executor.scheduleAtFixedRate(() -> {
            try {
                request.workerClass.getConstructor(Context.class).newInstance(context).doWork();
            } catch (Exception e) {
                Log.w("WorkManager", name + " failed", e);
            }
        }, 0, request.repeatInterval, request.unit);
    }
}
