/*
 * Forwards window insets into the web page. Each time insets are applied, it converts their sizes
 * from device pixels to CSS pixels and sets them as four --android-inset-* custom properties on
 * the document root for the page's styles to read. It then asks the page for its bottom-bar height
 * again through WebViewValueCallback and returns the insets unchanged.
 */
package app.forge.ui;

import android.view.View;
import android.webkit.WebView;

import com.selnovio.promptforge.MainActivity;

import android.graphics.Insets;

import insets.OnApplyWindowInsetsListener;
import insets.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewInsetsListener implements OnApplyWindowInsetsListener {
    public final MainActivity activity;
    public final float density;

    public WebViewInsetsListener(MainActivity mainActivity, float density) {
        this.activity = mainActivity;
        this.density = density;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int i = MainActivity.FLAG_NONE;
        MainActivity mainActivity = this.activity;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(view, "<anonymous parameter 0>");
        // The type mask passed to getInsets decides which kinds of system insets these four sides
        // cover.
        Insets bars = windowInsetsCompat.mImpl.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(bars, "getInsets(...)");
        // Dividing by density gives CSS pixels: 63 px at density 2.625 becomes 24.0px.
        float scale = this.density;
        StringBuilder sb = new StringBuilder("(function(){var r=document.documentElement.style;");
        // Concatenating a float prints a decimal such as 24.0, which CSS accepts as a length.
        sb.append("r.setProperty('--android-inset-top','" + (bars.top / scale) + "px');");
        sb.append("r.setProperty('--android-inset-bottom','" + (bars.bottom / scale) + "px');");
        sb.append("r.setProperty('--android-inset-left','" + (bars.left / scale) + "px');");
        sb.append("r.setProperty('--android-inset-right','" + (bars.right / scale) + "px');");
        sb.append("})();");
        String script = sb.toString();
        Intrinsics.checkNotNullExpressionValue(script, "toString(...)");
        WebView webView = mainActivity.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // The properties live only in the current document, so a new page needs insets applied
        // again; the page-finished handler requests that.
        webView.evaluateJavascript(script, null);
        WebView webViewForHeight = mainActivity.webView;
        if (webViewForHeight != null) {
            webViewForHeight.evaluateJavascript("(function(){var n=document.querySelector('.pf-bottom');if(!n)return 0;var s=getComputedStyle(n);if(s.display==='none')return 0;return Math.round(n.getBoundingClientRect().height);})();", new WebViewValueCallback(mainActivity));
            // Returning the same object passes the insets on unconsumed.
            return windowInsetsCompat;
        }
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        throw null;
    }
}
