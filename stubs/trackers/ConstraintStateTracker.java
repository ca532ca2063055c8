// Stand-in for WorkManager's ConstraintTracker: the state it last saw.
package trackers;

import state.ConstraintState;

public class ConstraintStateTracker {
    /**
     * A plain field, so setting it notifies no listeners, unlike ConstraintTracker's state setter.
     */
    public ConstraintState currentState;
}
