// Stand-in for WorkManager's ConstraintsState: a type only.
package state;

public class ConstraintState {
}
