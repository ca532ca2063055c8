/*
 * Holds a log tag and a continuation-passing wait whose shown body returns Unit.INSTANCE, the
 * completed-without-suspending result, for every argument.
 */
package app.calnono;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ConstraintTracking {
    public static final String TAG = "WM-ConstraintTrkngWrkr";

    /** Suspends until the constraints are no longer met; with nothing tracked it returns at once. */
    public static Object awaitConstraintsUnmet(Object tracker, Object workSpec, Continuation<?> continuation) {
        return Unit.INSTANCE;
    }
}
