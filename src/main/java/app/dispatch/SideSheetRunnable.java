/*
 * A Runnable that holds a target, an int value and an action code. Action 0 reports a font load
 * failure to the callback, passing the value. Any other code settles the side sheet's view toward
 * value, and does nothing when viewRef yields null.
 */
package app.dispatch;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final int value;

    /**
     * The argument order differs from the field order: value comes second and action last.
     */
    public SideSheetRunnable(Object target, int value, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int action = this.action;
        int value = this.value;
        Object target = this.target;
        switch (action) {
            case 0:
                ((FontResultCallback) target).onLoadFailed(value);
                return;
            default:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                View view = sideSheetBehavior.viewRef.get();
                if (view != null) {
                    sideSheetBehavior.startSettling(view, value, false);
                    return;
                }
                return;
        }
    }
}
