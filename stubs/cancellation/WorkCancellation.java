// Stand-in for WorkManager's CancelWorkRunnable: nothing is scheduled under these names to cancel.
package cancellation;

import runtime.WorkRuntime;

public final class WorkCancellation {
    public static void cancel(WorkRuntime runtime, String id) {
    }
}
