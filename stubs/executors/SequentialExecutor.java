// Stand-in for WorkManager's SerialExecutor: the hook a finished task calls.
package executors;

public class SequentialExecutor {
    /**
     * Does nothing, while SerialExecutor starts the next queued task here.
     */
    public void scheduleNext() {
    }
}
