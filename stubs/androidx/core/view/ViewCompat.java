// Stand-in for androidx.core's ViewCompat: the called members, handed on to the framework's insets.
package androidx.core.view;

import android.view.View;

import insets.OnApplyWindowInsetsListener;
import insets.WindowInsetsCompat;

public final class ViewCompat {
    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) ->
                listener.onApplyWindowInsets(v, new WindowInsetsCompat(insets)).mImpl.insets);
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
