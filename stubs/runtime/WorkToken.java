// Stand-in for WorkManager's StartStopToken: a type only.
package runtime;

public class WorkToken {
}
