/*
 * Runs HealthCheckActivity against StandInServer on a free local port, with the activity's backend
 * URL redirected there through a system property. It checks the summary row and the four probe
 * rows for a running and a stopped server, then the retry, open-app and back buttons. Finally it
 * checks the probe's rules on HTTP status and keyword position.
 */
package com.selnovio.promptforge

import android.content.Intent
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HealthCheckTest {
    /**
     * Port 0 asks the system for a free port, and the socket is closed at once. Nothing listens
     * there until serve runs, which is what lets the failing cases happen.
     */
    private val port = ServerSocket(0).use { it.localPort }
    private val baseUrl = "http://127.0.0.1:$port"

    /**
     * The first payload is the body served at /api/version, as the keyword probes show; the apk
     * payload is empty here.
     */
    private fun serve(feed: String = "{}") = StandInServer.start(port, feed.toByteArray(), ByteArray(0))

    @After
    fun clearBackend() {
        // System properties outlive a test within the JVM, so the URL is cleared after each test.
        System.clearProperty("promptforge.backendUrl")
    }

    private fun open(): HealthCheckActivity {
        System.setProperty("promptforge.backendUrl", baseUrl)
        return Robolectric.buildActivity(HealthCheckActivity::class.java).setup().get()
    }

    /**
     * A row is either a ViewGroup whose first child holds the text, or a TextView read directly.
     */
    private fun firstText(view: android.view.View) = ((view as? ViewGroup)?.getChildAt(0) ?: view).let { (it as TextView).text.toString() }

    /** The summary line and one row per probe, once the probes are done. */
    private fun results(activity: HealthCheckActivity): List<String> {
        // Five children means the summary plus one row per probe. Until then the box may hold only
        // the single in-progress row.
        waitFor { activity.resultsBox.childCount == 5 }
        return (0 until 5).map { firstText(activity.resultsBox.getChildAt(it)) }
    }

    @Test
    fun allFourProbesPassAgainstTheRunningServerAndFailAgainstAStoppedOne() {
        // use stops the server before the second open, so the same port refuses connections and
        // all four probes fail.
        val passing = serve().use {
            results(open())
        }
        assertEquals("✓ הכל תקין (4/4)", passing[0])
        assertTrue(passing.drop(1).all { it.startsWith("✓ ") })
        val failing = results(open())
        assertEquals("נכשל: 4 מתוך 4", failing[0])
        assertTrue(failing.drop(1).all { it.startsWith("✗ ") })
    }

    @Test
    fun retryRunsTheChecksAgainBackClosesAndTheThirdButtonOpensTheWebApp() {
        val activity = open()
        assertEquals("נכשל: 4 מתוך 4", results(activity)[0])
        serve().use {
            activity.findViewById<Button>(R.id.btnRetry).performClick()
            // Right after the click, the old rows are replaced by the one checking row, and the
            // probes run again in the background.
            assertEquals(1, activity.resultsBox.childCount)
            assertEquals(activity.getString(R.string.health_checking), firstText(activity.resultsBox.getChildAt(0)))
            assertEquals("✓ הכל תקין (4/4)", results(activity)[0])
        }
        activity.findViewById<Button>(R.id.btnOpenApp).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The open-app button starts an ACTION_VIEW intent for the backend URL with /app appended.
        assertEquals(Intent.ACTION_VIEW to "$baseUrl/app", opened.action to opened.dataString)
        activity.findViewById<Button>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun probePassesOnlyHttp200WithTheKeywordInTheFirst4096Characters() {
        // With nothing listening, the probe fails and still puts a reason in detail.
        assertFalse(HealthCheckActivity.probe("down", "$baseUrl/health", null).let { it.pass || it.detail.isEmpty() })
        serve("x".repeat(5000) + "needle").use {
            val ok = HealthCheckActivity.probe("health", "$baseUrl/health", "ok")
            assertTrue(ok.pass && ok.detail.endsWith("ms"))
            // The body has 5000 x characters before needle, so the keyword lies past the first
            // 4096 characters and the probe fails, while xxx is found at the start.
            assertFalse(HealthCheckActivity.probe("late keyword", "$baseUrl/api/version", "needle").pass)
            assertTrue(HealthCheckActivity.probe("early keyword", "$baseUrl/api/version", "xxx").pass)
            val missing = HealthCheckActivity.probe("missing", "$baseUrl/missing", null)
            assertFalse(missing.pass)
            // A 404 fails even with no keyword required, and detail then starts with the status.
            assertTrue(missing.detail.startsWith("HTTP 404 · "))
        }
    }
}
