/*
 * emit answers every state with Unit.INSTANCE, which a coroutine caller reads as done without
 * suspending.
 */
package app.calnono;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** Collects constraint states as a flow emits them. */
public class ConstraintStateCollector {
    public Object emit(Object state, Continuation<?> continuation) {
        return Unit.INSTANCE;
    }
}
