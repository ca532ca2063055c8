/*
 * Reads the bundled changelog and adds three TextViews per entry to changesBox, in file order.
 * Then it stores this build's version code under seen_app_version_code in the update preferences.
 * Because that write sits in onCreate, it happens on every open, including when a configuration
 * change recreates the screen.
 */
package com.selnovio.promptforge

import android.graphics.Typeface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.forge.ui.ChangeEntry
import org.json.JSONArray
import update.UpdateUtils

/** Lists the changes shipped in assets/changelog.json and records that build 11's were seen. */
class WhatsNewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_new)
        val changesBox = findViewById<LinearLayout>(R.id.changesBox)
        for (entry in loadChanges()) {
            changesBox.addView(TextView(this).apply {
                // The small header line joins version, date and kind with middle dots, above the
                // bold title.
                text = "${entry.version} · ${entry.date} · ${entry.kind}"
                textSize = 13f
            })
            changesBox.addView(TextView(this).apply {
                text = entry.title
                textSize = 17f
                setTypeface(null, Typeface.BOLD)
            })
            changesBox.addView(TextView(this).apply {
                // Each note becomes its own bullet line. An empty notes array still adds an empty
                // view, and the 24 px bottom padding separates entries.
                text = entry.notes.joinToString("\n") { "• $it" }
                setPadding(0, 0, 0, 24)
            })
        }
        UpdateUtils.prefs(this).edit().putInt("seen_app_version_code", UpdateUtils.VERSION_CODE).apply()
    }

    private fun loadChanges(): List<ChangeEntry> {
        // The whole asset is read at once. A missing file, invalid JSON or a required key absent
        // from an entry throws out of onCreate, while notes may be empty.
        val entries = JSONArray(assets.open("changelog.json").bufferedReader().use { it.readText() })
        return (0 until entries.length()).map { i ->
            val entry = entries.getJSONObject(i)
            val notes = entry.getJSONArray("notes")
            ChangeEntry(
                entry.getString("version"), entry.getInt("versionCode"), entry.getString("date"),
                entry.getString("kind"), entry.getString("title"),
                ArrayList((0 until notes.length()).map { notes.getString(it) }),
            )
        }
    }
}
