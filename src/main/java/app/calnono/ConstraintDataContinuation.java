/*
 * Continuation frame for a suspending static call on ConstraintTrackingWorker. On resume it stores
 * the incoming value, flags its state and re-enters ConstraintTrackingWorker.d with this frame and
 * null for the other three arguments, so that call reads what it needs from the frame.
 */
package app.calnono;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ConstraintDataContinuation extends ContinuationImpl {
    public Object result;
    public int state;
    public final ConstraintTrackingWorker worker;

    public ConstraintDataContinuation(ConstraintTrackingWorker constraintTrackingWorker, ContinuationImpl frame) {
        super(frame);
        this.worker = constraintTrackingWorker;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        // Sign bit marks a resumed call
        this.state |= Integer.MIN_VALUE;
        return ConstraintTrackingWorker.d(this.worker, null, null, null, this);
    }
}
