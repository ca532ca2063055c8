/*
 * Continuation frame for ConstraintTracking.awaitConstraintsUnmet. On resume it records the value
 * and re-enters that call with null arguments, so the saved state has to come from this frame.
 */
package app.calnono;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CoroutineStubContinuation extends ContinuationImpl {
    public Object result;
    public int state;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sign bit marks a resumed call
        this.state |= Integer.MIN_VALUE;
        return ConstraintTracking.awaitConstraintsUnmet(null, null, this);
    }

    public CoroutineStubContinuation(Continuation continuation) {
        super(continuation);
    }
}
