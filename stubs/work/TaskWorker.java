// Stand-in for WorkManager's ListenableWorker, the worker a ConstraintTrackingWorker delegates to: a type only.
package work;

public class TaskWorker {
}
