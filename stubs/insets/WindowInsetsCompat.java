// Stand-in for androidx.core's WindowInsetsCompat: wraps the framework's WindowInsets.
package insets;

import android.view.WindowInsets;

public final class WindowInsetsCompat {
    public final InsetsImpl mImpl;

    public WindowInsetsCompat(WindowInsets insets) {
        this.mImpl = new InsetsImpl(insets);
    }
}
