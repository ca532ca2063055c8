/*
 * Continuation frame for ConstraintStateCollector.emit. On resume it records the value, marks its
 * state and calls emit again on the same collector, passing a null value and this frame.
 */
package app.calnono;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DelegateContinuation extends ContinuationImpl {
    public final ConstraintStateCollector delegate;
    public Object result;
    public int state;

    public DelegateContinuation(ConstraintStateCollector collector, Continuation continuation) {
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
