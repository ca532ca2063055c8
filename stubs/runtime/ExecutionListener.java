// Stand-in for WorkManager's ExecutionListener.
package runtime;

import model.GenerationalWorkId;

public interface ExecutionListener {
    void onExecuted(GenerationalWorkId id, boolean needsReschedule);
}
