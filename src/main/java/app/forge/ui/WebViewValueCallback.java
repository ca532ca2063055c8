/*
 * Receives the bottom-bar height returned by the page script and parses it into a float. When the
 * value differs from the stored extraBottomDp, it saves the new value and repositions the floating
 * button.
 */
package app.forge.ui;

import android.webkit.ValueCallback;

import com.selnovio.promptforge.MainActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebViewValueCallback implements ValueCallback {
    public final MainActivity activity;

    public WebViewValueCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        int i = MainActivity.FLAG_NONE;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // Height reported by the page script; anything unparsable counts as 0.
        float value = 0.0f;
        if (str != null) {
            String text = StringsKt.trim((CharSequence) str).toString();
            // Results arrive as JSON text, so a string result comes wrapped in quotes, which are
            // stripped here: "48" with its quotes becomes 48. A JavaScript null arrives as the
            // text null, fails to parse and counts as 0.
            if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
                text = text.substring(1, text.length() - 1);
                Intrinsics.checkNotNullExpressionValue(text, "substring(...)");
            }
            Float f = StringsKt.toFloatOrNull(text);
            if (f != null) {
                value = f;
            }
        }
        // Exact float comparison, so only a changed value triggers updateFabPosition and identical
        // reports cause no new layout.
        if (value != mainActivity.extraBottomDp) {
            mainActivity.extraBottomDp = value;
            mainActivity.updateFabPosition();
        }
    }
}
