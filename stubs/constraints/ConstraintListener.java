// Stand-in for WorkManager's ConstraintListener.
package constraints;

import state.ConstraintState;

public interface ConstraintListener {
    void onConstraintChanged(ConstraintState state);
}
