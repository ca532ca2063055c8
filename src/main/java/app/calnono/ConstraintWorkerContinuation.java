/*
 * Continuation frame for ConstraintTrackingWorker.e. On resume it saves the incoming value, flags
 * its state and passes itself back to that static call, together with the worker it was built for.
 */
package app.calnono;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import work.TaskWorker;

public final class ConstraintWorkerContinuation extends ContinuationImpl {
    public Object input;
    public int state;
    public final ConstraintTrackingWorker trackingWorker;
    /**
     * This class never sets worker or delegateWorker; only trackingWorker from the constructor is
     * used when resuming.
     */
    public ConstraintTrackingWorker worker;
    public TaskWorker delegateWorker;

    public ConstraintWorkerContinuation(ConstraintTrackingWorker constraintTrackingWorker, ContinuationImpl frame) {
        super(frame);
        this.trackingWorker = constraintTrackingWorker;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.input = value;
        // Sign bit marks a resumed call
        this.state |= Integer.MIN_VALUE;
        return ConstraintTrackingWorker.e(this.trackingWorker, this);
    }
}
