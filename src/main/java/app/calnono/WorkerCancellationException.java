/*
 * A cancellation exception that carries only an integer code, fixed at construction, and no
 * message.
 */
package app.calnono;

import java.util.concurrent.CancellationException;

public final class WorkerCancellationException extends CancellationException {
    public final int code;

    public WorkerCancellationException(int i) {
        this.code = i;
    }
}
