// Stand-in for WorkManager's WorkManagerImpl: a type only.
package runtime;

public class WorkRuntime {
}
