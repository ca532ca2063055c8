/*
 * With no intent, setup runs the whole start, and the last page the WebView loads is the app's
 * start page with no path added.
 */
package com.selnovio.promptforge

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun mainActivityStartsAndLoadsItsStartPage() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("https://app.vendor.example", shadowOf(activity.webView).lastLoadedUrl)
    }
}
