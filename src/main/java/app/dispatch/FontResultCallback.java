/*
 * Implemented by callers that want a font request's outcome, split into success and failure.
 */
package app.dispatch;

import android.graphics.Typeface;

/** Told how a font request ended: the loaded typeface, or the failure's reason code. */
public interface FontResultCallback {
    void onTypefaceLoaded(Typeface typeface);

    void onLoadFailed(int reason);
}
