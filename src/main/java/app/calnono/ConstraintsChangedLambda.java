package app.calnono;

import continuations.ContinuationHandle;

import frames.SuspendFrame;

import functions.BinaryFunction;

import model.FailureChecks;
import model.WorkDescriptor;

import results.VoidResult;

import state.ConstraintState;

import work.WorkLog;

public final class ConstraintsChangedLambda extends SuspendFrame implements BinaryFunction {
    public final WorkDescriptor constraints;

    public ConstraintsChangedLambda(WorkDescriptor workSpec, ContinuationHandle continuation) {
        // Arity 2 matches invoke(state, completion).
        super(2, continuation);
        this.constraints = workSpec;
    }

    @Override
    public final ContinuationHandle create(Object value, ContinuationHandle continuation) {
        return new ConstraintsChangedLambda(this.constraints, continuation);
    }

    @Override
    public final Object invoke(Object state, Object completion) {
        // The state is cast, which rejects other types, but it is not kept. The body runs at once,
        // and invoke always returns VoidResult.INSTANCE.
        ConstraintsChangedLambda constraintsChangedLambda = (ConstraintsChangedLambda) create((ConstraintState) state, (ContinuationHandle) completion);
        VoidResult unit = VoidResult.INSTANCE;
        constraintsChangedLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        FailureChecks.throwOnFailure(result);
        WorkLog.get().log(ConstraintTracking.TAG, "Constraints changed for " + this.constraints);
        return VoidResult.INSTANCE;
    }
}
