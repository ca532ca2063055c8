/*
 * Receives the prompt's outcome: false finishes the held activity, true leaves it running, and
 * Unit is returned either way.
 */
package callbacks;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The biometric lock's result for a screen (kind 1: the main screen): refused access closes it. */
public final class BiometricResultHandler implements Function1<Boolean, Unit> {
    public final int kind;
    public final Activity activity;

    public BiometricResultHandler(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Unit invoke(Boolean granted) {
        if (!granted) {
            this.activity.finish();
        }
        return Unit.INSTANCE;
    }
}
