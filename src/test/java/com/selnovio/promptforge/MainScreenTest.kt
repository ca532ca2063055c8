/*
 * Drives MainActivity under Robolectric with ScriptRecordingWebView registered as the WebView
 * shadow, so every injected script can be counted. The tests call the WebViewClient callbacks by
 * hand, because the shadow WebView does not load pages. Covered are the settings, text injected
 * from sharing and voice search, deep-link filtering, restoring the page after recreation, link
 * routing and the offline page, pull to refresh, back, the options menu and downloads.
 */
package com.selnovio.promptforge

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.speech.RecognizerIntent
import android.view.MotionEvent
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebViewClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecordingWebView::class])
class MainScreenTest {
    /**
     * setup runs the whole start. A non-null intent starts the screen the way a share or a link
     * would.
     */
    private fun start(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    @Test
    fun webViewIsSetUpForTheWebApp() {
        val activity = start().get()
        val settings = activity.webView.settings
        assertTrue(settings.javaScriptEnabled && settings.domStorageEnabled)
        // The app's marker and its 1.3.7 version name are appended to WebView's default user
        // agent, so only the suffix is checked.
        assertTrue(settings.userAgentString.endsWith(" PromptForgeApp/1.3.7"))
        // SHORT_EDGES lets the window extend into the display cutout.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            activity.window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun sharedTextOpensForgeAndFillsTheTextareaOnce() {
        // The text contains quotes, to prove they are escaped inside the injected script.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Write a \"haiku\"")
        val activity = start(share).get()
        val web = shadowOf(activity.webView)
        // A share opens the forge page directly instead of the start page.
        assertEquals("https://app.vendor.example/forge", web.lastLoadedUrl)
        web.webViewClient.onPageFinished(activity.webView, "https://app.vendor.example/forge")
        // Two finished loads, yet exactly one filling script: the shared text is used up by the
        // first load, so a reload does not fill the textarea again.
        web.webViewClient.onPageFinished(activity.webView, "https://app.vendor.example/forge")
        // Each quote in the text must appear as a backslash and a quote inside the JavaScript
        // string literal.
        assertEquals(1, scriptsOf(activity.webView).count { it.contains("ta.value=\"Write a \\\"haiku\\\"\"") })
    }

    @Test
    fun deepLinksLoadOnlyHttpsLinksOfTheAppsHosts() {
        val controller = start()
        val web = shadowOf(controller.get().webView)
        // newIntent hands a link to the running screen. An https link on the app host loads as
        // given.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor.example/p/42")))
        assertEquals("https://app.vendor.example/p/42", web.lastLoadedUrl)
        // Each of these is ignored and the earlier page stays: plain http, another host, a host
        // that merely begins with the app's domain, a backslash before @ in the authority, and an
        // unrelated hosting domain.
        for (link in listOf("http://app.vendor.example/x", "https://evil.example/x", "https://vendor.example.evil.example/",
                "https://app.vendor.example\\@evil.example/", "https://someone.vercel.app/")) {
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            // link is the assertion message, so a failure names the link that got through.
            assertEquals(link, "https://app.vendor.example/p/42", web.lastLoadedUrl)
        }
    }

    @Test
    fun aRecreatedScreenShowsItsPageAgain() {
        val controller = start()
        // The WebView gets a current page; after recreate, the new instance has to load that page
        // again rather than the start page.
        shadowOf(controller.get().webView).pushEntryToHistory("https://app.vendor.example/p/42")
        controller.recreate()
        assertEquals("https://app.vendor.example/p/42", shadowOf(controller.get().webView).lastLoadedUrl)
    }

    @Test
    fun ownLinksStayInsideOthersOpenOutsideAndErrorsShowTheOfflinePage() {
        val activity = start().get()
        val client = shadowOf(activity.webView).webViewClient
        // false keeps the app host's pages inside the WebView. A path that merely contains the
        // domain name on another host still counts as outside.
        assertFalse(client.shouldOverrideUrlLoading(activity.webView, request("https://app.vendor.example/forge")))
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://someone.vercel.app/vendor.example")))
        // Outside links go to an ACTION_VIEW intent, and true stops the WebView from loading them
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("https://docs.other.example/")))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://docs.other.example/", opened.action to opened.dataString)
        // With checkActivities on, startActivity throws when nothing resolves the intent. The
        // unknown scheme therefore shows that this failure is caught and the link is still
        // reported as handled.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, request("no-app-handles:x")))
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A sub-resource error must leave the page as it was, so the last loaded URL is still the
        // start page.
        client.onReceivedError(activity.webView, request("https://app.vendor.example/img.png", mainFrame = false), error)
        assertEquals("https://app.vendor.example", shadowOf(activity.webView).lastLoadedUrl)
        // A main-frame error replaces the page with the bundled offline page.
        client.onReceivedError(activity.webView, request("https://app.vendor.example/"), error)
        assertEquals("file:///android_asset/offline.html", shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun pullingDownReloadsAndAFinishedPageStopsTheSpinner() {
        val activity = start().get()
        // A press followed by a 290-pixel downward drag is far enough for SwipeRefreshLayout to
        // fire onRefresh, which reloads once and leaves the spinner running.
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 10f, 0)
        val pull = MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100f, 300f, 0)
        activity.swipe.dispatchTouchEvent(down)
        activity.swipe.dispatchTouchEvent(pull)
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
        assertTrue(activity.swipe.isRefreshing)
        // A finished page turns the spinner off, so the refresh indicator ends with the load.
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, "https://app.vendor.example/")
        assertFalse(activity.swipe.isRefreshing)
    }

    @Test
    fun backGoesBackInTheWebViewElseLeaves() {
        val activity = start().get()
        // With WebView history, back steps back once and keeps the screen; without history, back
        // finishes the activity.
        shadowOf(activity.webView).setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, shadowOf(activity.webView).goBackInvocations)
        assertFalse(activity.isFinishing)
        shadowOf(activity.webView).setCanGoBack(false)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun optionsMenuItemsDoTheirJobs() {
        val activity = start().get()
        val screen = shadowOf(activity)
        // Drains the intents the start already queued, so that nextStartedActivity below returns
        // only what the menu clicks start.
        startedActivities(activity)
        // clickMenuItem takes item ids. 1 opens the health check, 2 reloads, 3 opens What's New, 4
        // sends the start page out, 5 shows About, and 6 starts voice search.
        screen.clickMenuItem(1)
        assertEquals(HealthCheckActivity::class.java.name, screen.nextStartedActivity.component?.className)
        screen.clickMenuItem(2)
        assertEquals(1, shadowOf(activity.webView).reloadInvocations)
        screen.clickMenuItem(3)
        assertEquals(WhatsNewActivity::class.java.name, screen.nextStartedActivity.component?.className)
        screen.clickMenuItem(4)
        // The start page goes to another app as intent data instead of loading in the WebView.
        assertEquals("https://app.vendor.example", screen.nextStartedActivity.dataString)
        screen.clickMenuItem(5)
        val about = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The About text carries build 11, the same number as UpdateUtils.VERSION_CODE.
        assertEquals("About Prompt Forge" to "v1.3.7 (build 11)\nExample Studio", about.title.toString() to about.message.toString())
    }

    @Test
    fun voiceSearchFillsTheForgeOrSaysItIsUnavailable() {
        val activity = start().get()
        val screen = shadowOf(activity)
        screen.clickMenuItem(6)
        val asked = screen.nextStartedActivityForResult
        // Request code 4002 matches the speech result back to voice search; the install-permission
        // request in UpdateTest uses 4001.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH to 4002, asked.intent.action to asked.requestCode)
        val spoken = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("a poem about rain"))
        // The first recognized phrase opens the forge page, and once that page finishes loading
        // the phrase is injected as a quoted string.
        screen.receiveResult(asked.intent, Activity.RESULT_OK, spoken)
        assertEquals("https://app.vendor.example/forge", shadowOf(activity.webView).lastLoadedUrl)
        shadowOf(activity.webView).webViewClient.onPageFinished(activity.webView, "https://app.vendor.example/forge")
        assertTrue(scriptsOf(activity.webView).any { it.contains("\"a poem about rain\"") })

        // With activity checks on, no recognizer resolves the intent, so starting recognition
        // fails and a toast reports that voice search is unavailable.
        shadowOf(activity.application).checkActivities(true)
        screen.clickMenuItem(6)
        assertEquals(activity.getString(R.string.voice_search_unavailable), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pageDownloadsGoToDownloadManagerWithCookiesAndUserAgent() {
        val activity = start().get()
        // The cookie is set for the download URL itself, so the listener can read it back for the
        // Cookie header.
        CookieManager.getInstance().setCookie("https://app.vendor.example/files/report.pdf", "session=abc")
        shadowOf(activity.webView).downloadListener.onDownloadStart("https://app.vendor.example/files/report.pdf",
            "UA/1", "attachment; filename=\"report.pdf\"", "application/pdf", 1234)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The shadow DownloadManager lists the queued request, and its _id column selects it for
        // getRequest.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow("_id")) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        assertTrue(request.requestHeaders.map { it.first to it.second }.containsAll(listOf("Cookie" to "session=abc", "User-Agent" to "UA/1")))
        // The destination is the public Downloads folder, with the name taken from
        // Content-Disposition.
        assertTrue(request.destination.path!!.endsWith("${Environment.DIRECTORY_DOWNLOADS}/report.pdf"))
        // The toast is download_started formatted with the guessed file name.
        assertEquals("Downloading report.pdf…", ShadowToast.getTextOfLatestToast())
    }
}
