/*
 * Controls the WebView's navigation and page lifecycle for the activity. After each page load it
 * stops the pull-to-refresh spinner, flushes cookies, injects shared text once the forge page
 * loads, re-requests window insets, asks the page for its bottom-bar height (handled by
 * WebViewValueCallback) and queues a fab reposition. Main-frame load errors show a bundled offline
 * page, and links to hosts other than the app's own are handed to an external app.
 */
package app.forge.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selnovio.promptforge.MainActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class PromptForgeWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public PromptForgeWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        SwipeRefreshLayout swipeRefreshLayout = mainActivity.swipe;
        if (swipeRefreshLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipe");
            throw null;
        }
        swipeRefreshLayout.setRefreshing(false);
        // Writes the cookies the page has set to storage immediately.
        CookieManager.getInstance().flush();
        String sharedText = mainActivity.pendingSharedText;
        // Shared text waits in pendingSharedText until a URL containing "/forge" finishes loading,
        // and other pages leave it pending. It is cleared before the injection, so a reload does
        // not insert it twice.
        if (!(sharedText == null || !StringsKt.contains(url, "/forge", false))) {
            mainActivity.pendingSharedText = null;
            // JSONObject.quote makes the text a quoted, escaped string literal, so quotes and line
            // breaks stay inside it. The bubbling input event lets the page's own listeners see
            // the new value.
            webView.evaluateJavascript("(function(){var ta=document.querySelector('textarea');if(ta){ta.value=" + JSONObject.quote(sharedText) + ";ta.dispatchEvent(new Event('input',{bubbles:true}));ta.focus();}})();", null);
        }
        WebView webViewForInsets = mainActivity.webView;
        if (webViewForInsets == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Dispatches window insets again, so the new document, which starts without the inset CSS
        // properties, can receive them.
        ViewCompat.requestApplyInsets(webViewForInsets);
        WebView webViewForHeight = mainActivity.webView;
        if (webViewForHeight != null) {
            // The script returns 0 when .pf-bottom is missing or hidden, and otherwise its rounded
            // height in CSS pixels. The callback receives that result as a string.
            webViewForHeight.evaluateJavascript("(function(){var n=document.querySelector('.pf-bottom');if(!n)return 0;var s=getComputedStyle(n);if(s.display==='none')return 0;return Math.round(n.getBoundingClientRect().height);})();", new WebViewValueCallback(mainActivity));
            FloatingActionButton floatingActionButton = mainActivity.fab;
            if (floatingActionButton != null) {
                // Posted, so updateFabPosition runs later on the UI thread rather than inside this
                // callback.
                floatingActionButton.post(new MainTaskRunnable(mainActivity, 2));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("fab");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        // Failures of sub-resources such as images are ignored; only a failed page load switches
        // to the offline page.
        if (webResourceRequest.isForMainFrame()) {
            webView.loadUrl("file:///android_asset/offline.html");
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        boolean z;
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        String uri = webResourceRequest.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
        // A URI with no host, such as a mailto: link, takes the external branch.
        String host = webResourceRequest.getUrl().getHost();
        // Own hosts stay in the WebView; everything else opens externally.
        if (host != null && MainActivity.isOwnHost(host)) {
            z = false;
        } else {
            try {
                this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
            } catch (ActivityNotFoundException e) {
                // No installed app handles this link: it stays unopened.
            }
            // True stops the WebView from loading the URL itself, even when no app was found to
            // open it.
            z = true;
        }
        return z;
    }
}
