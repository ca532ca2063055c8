package app.calnono;

import continuations.ContinuationHandle;

import frames.ContinuationFrame;

/**
 * Resuming keeps the value in result and calls delegate.emit with a null value and this frame.
 */
public final class DelegateContinuation extends ContinuationFrame {
    public final ConstraintStateCollector delegate;
    public Object result;
    public int state;

    public DelegateContinuation(ConstraintStateCollector collector, ContinuationHandle continuation) {
        super(continuation);
        this.delegate = collector;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sign bit marks a resumed call
        this.state |= Integer.MIN_VALUE;
        return this.delegate.emit(null, this);
    }
}
