// Stand-in for WorkManager's ConstraintTrackingWorker: the two suspend steps the fragments resume.
package androidx.work.impl.workers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public class ConstraintTrackingWorker {
    public static Object d(ConstraintTrackingWorker worker, Object delegate, Object workSpec, Object tracker, Continuation<?> continuation) {
        return Unit.INSTANCE;
    }

    public static Object e(ConstraintTrackingWorker worker, Continuation<?> continuation) {
        return Unit.INSTANCE;
    }
}
