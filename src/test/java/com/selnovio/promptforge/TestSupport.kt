/*
 * Gives the tests ways to start the main screen, see every script its WebView is asked to run, and
 * wait for background results by pumping the main looper. They can also hand requests to the
 * WebViewClient and stop a local HTTP server even when the block throws. ScriptRecordingWebView is
 * active only in tests whose @Config lists it as a shadow.
 */
package com.selnovio.promptforge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.sun.net.httpserver.HttpServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Starts MainActivity as the launcher would, through its whole start. */
fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Records every script the WebView is asked to run; Robolectric's own shadow keeps only the last. */
@Implements(WebView::class)
class ScriptRecordingWebView : ShadowWebView() {
    // Kept per WebView, since each view has its own shadow instance.
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Calling super keeps the base shadow's handling of the script and the callback.
        super.evaluateJavascript(script, callback)
    }
}

/**
 * extract only yields this type when ScriptRecordingWebView is the registered shadow; otherwise
 * the cast fails.
 */
fun scriptsOf(webView: WebView): List<String> = Shadow.extract<ScriptRecordingWebView>(webView).scripts

/** Runs the main looper until the condition holds: the app's background threads post their results there. */
fun waitFor(condition: () -> Boolean) {
    // The wait gives up after 15 seconds, when check throws IllegalStateException. Each round
    // idles the main looper and then sleeps 20 ms so that background threads can post.
    val deadline = System.currentTimeMillis() + 15_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * Only url and mainFrame vary. Every request is a GET with a user gesture, no redirect and no
 * headers.
 */
fun request(url: String, mainFrame: Boolean = true): WebResourceRequest = object : WebResourceRequest {
    override fun getUrl(): Uri = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = true
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** Every activity started since the last call, newest first; the first start also asks for POST_NOTIFICATIONS. */
fun startedActivities(activity: Activity): List<Intent> = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

/** Lets `use {}` stop a server stand-in at once. */
fun <T> HttpServer.use(block: (HttpServer) -> T): T = try { block(this) } finally { stop(0) }
