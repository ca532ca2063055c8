/*
 * A two-argument suspend lambda that logs a "Constraints changed" line naming its work descriptor
 * under ConstraintTracking.TAG. create builds a fresh copy bound to the same descriptor, and
 * invoke runs that copy directly. invokeSuspend never suspends and returns Unit after logging.
 */
package app.calnono;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import model.WorkDescriptor;

import kotlin.ResultKt;
import kotlin.Unit;

import state.ConstraintState;

import work.WorkLog;

public final class ConstraintsChangedLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WorkDescriptor constraints;

    public ConstraintsChangedLambda(WorkDescriptor workSpec, Continuation continuation) {
        super(2, continuation);
        this.constraints = workSpec;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The value argument is ignored, so each copy keeps the descriptor of the lambda it came
        // from.
        return new ConstraintsChangedLambda(this.constraints, continuation);
    }

    @Override
    public final Object invoke(Object state, Object completion) {
        // The state is cast, which rejects other types, but it is not kept. The body runs at once,
        // and invoke always returns Unit.INSTANCE.
        ConstraintsChangedLambda constraintsChangedLambda = (ConstraintsChangedLambda) create((ConstraintState) state, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        constraintsChangedLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed result is rethrown here, so the log line is written only when the resumed value
        // is a success.
        ResultKt.throwOnFailure(result);
        WorkLog.get().log(ConstraintTracking.TAG, "Constraints changed for " + this.constraints);
        return Unit.INSTANCE;
    }
}
