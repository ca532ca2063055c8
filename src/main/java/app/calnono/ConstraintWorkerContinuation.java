package app.calnono;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import frames.ContinuationFrame;

import work.TaskWorker;

/**
 * Resuming stores the value in input and calls ConstraintTrackingWorker.e again with this frame.
 * The worker and delegateWorker fields are not set here.
 */
public final class ConstraintWorkerContinuation extends ContinuationFrame {
    public Object input;
    public int state;
    public final ConstraintTrackingWorker trackingWorker;
    public ConstraintTrackingWorker worker;
    public TaskWorker delegateWorker;

    public ConstraintWorkerContinuation(ConstraintTrackingWorker constraintTrackingWorker, ContinuationFrame frame) {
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
