/*
 * Checks whether a backend's endpoints answer over HTTP and lists one row per check on screen.
 * onCreate wires the buttons and calls startChecks, which clears the list, shows a neutral
 * placeholder row, and then probes four URLs one after another on a background thread. The result
 * list is handed back to the UI thread through DelegatingRunnable. resultsBox must be set in
 * onCreate before any row is added, and onDestroy shuts the worker down.
 */
package com.selnovio.promptforge

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dispatch.DelegatingRunnable
import app.forge.ui.CheckResult
import app.forge.ui.HealthCheckClickListener
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * HealthCheckActivity — עמוד תקינות האפליקציה.
 *
 * בודק שכתובות השרת מגיבות ומציג לכל בדיקה תוצאה ופירוט.
 */
class HealthCheckActivity : AppCompatActivity() {

    /**
     * A single worker thread means a second run queues behind the first instead of overlapping
     * with it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    // כתובת השרת שנבדקת.
    @JvmField
    val baseUrl: String = System.getProperty("promptforge.backendUrl", "https://app-backend.example")

    lateinit var resultsBox: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health_check)

        resultsBox = findViewById(R.id.resultsBox)

        findViewById<Button>(R.id.btnBack).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnRetry).setOnClickListener(HealthCheckClickListener(this, 0))
        findViewById<Button>(R.id.btnOpenApp).setOnClickListener(HealthCheckClickListener(this, 1))

        startChecks()
    }

    override fun onDestroy() {
        executor.shutdownNow()
        super.onDestroy()
    }

    fun startChecks() {
        // Clearing the list first keeps a retry from stacking rows on top of the previous run.
        resultsBox.removeAllViews()
        addResultRow(getString(R.string.health_checking), null, detail = null)

        val checks = listOf(
            "🌐 חיבור לשרת"           to "$baseUrl/",
            "💚 נתיב /health"         to "$baseUrl/health",
            "📡 נתיב API"             to "$baseUrl/api/test",
            "📋 רשימת מודלים"        to "$baseUrl/api/models"
        )

        executor.execute {
            // Each probe can wait about 10s to connect plus 10s to read, so four unreachable URLs
            // can take roughly 80s in total.
            val results = checks.map { (name, url) -> probe(name, url, expectedKeyword = null) }
            runOnUiThread(DelegatingRunnable(this, 4, ArrayList(results)))
        }
    }

    /** מוסיף שורת תוצאה; null במצב "ok" פירושו שורה ניטרלית (לא נצבעת באדום). */
    fun addResultRow(name: String, ok: Boolean?, detail: String?) {
        val row = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 8, 0, 8)
        }
        val nameView = TextView(this).apply {
            text = name
            textSize = 15f
            // Zero width with weight 1 lets the name fill the leftover space, leaving the detail
            // text at its natural width.
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            if (ok == false) setTextColor(getColor(android.R.color.holo_red_dark))
        }
        row.addView(nameView)
        if (detail != null) {
            row.addView(TextView(this).apply {
                text = detail
                textSize = 13f
                setTextColor(getColor(android.R.color.darker_gray))
            })
        }
        resultsBox.addView(row)
    }

    companion object {
        const val ZERO = 0

        /**
         * בודק כתובת אחת: GET עם זמן קצוב, ובודק שהקוד 200 (ושביקשו — שהגוף מכיל מילת מפתח).
         */
        @JvmStatic
        fun probe(name: String, urlStr: String, expectedKeyword: String?): CheckResult {
            return try {
                // A scheme that is not HTTP fails this cast, and the catch below turns that into a
                // failed result.
                val conn = URL(urlStr).openConnection() as HttpURLConnection
                conn.connectTimeout = 10_000
                conn.readTimeout = 10_000

                val t0 = System.currentTimeMillis()
                // Reading responseCode sends the request, so elapsed covers the connect plus the
                // wait for the status line.
                val code = conn.responseCode
                val elapsed = System.currentTimeMillis() - t0

                val body = try {
                    val stream = if (code in 200..399) conn.inputStream else conn.errorStream
                    // A 10,000-character body is cut to its first 4,096 characters, so a keyword
                    // past that point never matches.
                    stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }?.take(4096) ?: ""
                } catch (e: Exception) {
                    ""
                }

                // Only an exact 200 passes; a 204 is reported as "HTTP 204 · 35ms".
                if (code != 200 || (expectedKeyword != null && !body.contains(expectedKeyword))) {
                    CheckResult(name, false, "HTTP $code · ${elapsed}ms")
                } else {
                    CheckResult(name, true, "תקין · ${elapsed}ms")
                }
            } catch (e: Exception) {
                CheckResult(name, false, e.message ?: "שגיאת רשת")
            }
        }
    }
}
