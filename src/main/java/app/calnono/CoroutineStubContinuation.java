package app.calnono;

import continuations.ContinuationHandle;

import frames.ContinuationFrame;

/**
 * Resuming keeps the value in result and calls awaitConstraintsUnmet with this frame, passing null
 * for both other arguments.
 */
public final class CoroutineStubContinuation extends ContinuationFrame {
    public Object result;
    public int state;

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sign bit marks a resumed call
        this.state |= Integer.MIN_VALUE;
        return ConstraintTracking.awaitConstraintsUnmet(null, null, this);
    }

    public CoroutineStubContinuation(ContinuationHandle continuation) {
        super(continuation);
    }
}
