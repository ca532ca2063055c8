// Stand-in for androidx.core's ContextCompat: the called member, handed on to the framework.
package androidx.core.content;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ContextCompat {
    public static Executor getMainExecutor(Context context) {
        // Needs API 28, while ContextCompat's version also serves older ones.
        return context.getMainExecutor();
    }
}
