// Stand-in for androidx.core's WindowCompat: the called member, handed on to the framework.
package androidx.core.view;

import android.os.Build;
import android.view.Window;

public final class WindowCompat {
    public static void setDecorFitsSystemWindows(Window window, boolean decorFitsSystemWindows) {
        // Does nothing below API 30, unlike WindowCompat.
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }
}
