/*
 * Robolectric tests of MainActivity's floating button and the WhatsNewActivity it starts. A tap,
 * or the first start after an update, opens What's New. That screen lists the changes and stores
 * the version code as seen in "pf_update", so later starts skip it. A drag snaps the button to the
 * nearer side and saves its place in "fab_prefs" for the next start, and a long press resets it.
 * Its bottom margin follows the system bars, the keyboard and a page bar height that the web view
 * reports back.
 */
package com.selnovio.promptforge

import android.content.Context
import android.graphics.Insets
import android.os.Looper
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowInsets
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.forge.ui.WebViewValueCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecordingWebView::class])
class WhatsNewTest {
    /**
     * The activity keeps the button's place in this file under "v" and "start_side". Tests seed it
     * before startMain or read it after a gesture.
     */
    private val fabPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("fab_prefs", Context.MODE_PRIVATE)

    /**
     * Gravity gives the corner: BOTTOM|START when the button is on the left, and BOTTOM|END for
     * the default right side.
     */
    private fun gravityOf(activity: MainActivity) = (activity.fab.layoutParams as CoordinatorLayout.LayoutParams).gravity

    /** Presses the button at (x0, y0), moves to (x1, y1) and lets go there. */
    private fun drag(activity: MainActivity, x0: Float, y0: Float, x1: Float, y1: Float) {
        // Drains the activities started so far, such as the What's New a first start opens, so
        // that a later nextStartedActivity check sees only what the gesture started.
        startedActivities(activity)
        activity.fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0))
        activity.fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0))
        activity.fab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0))
        // Runs the work the gesture posted to the main looper before the asserts read its results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tappingTheButtonOpensWhatsNewWhichListsTheChangesAndRecordsThem() {
        val activity = startMain()
        startedActivities(activity)
        activity.fab.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        val whatsNew = Robolectric.buildActivity(WhatsNewActivity::class.java, opened).setup().get()
        val changes = whatsNew.findViewById<LinearLayout>(R.id.changesBox)
        assertEquals("1.3.7 · 2026-08-01 · feature", (changes.getChildAt(0) as TextView).text.toString())
        assertTrue((changes.getChildAt(2) as TextView).text.startsWith("• The What's New button"))
        // Opening the screen stores 11 as seen. The default 0 would mean nothing was recorded.
        assertEquals(11, whatsNew.getSharedPreferences("pf_update", Context.MODE_PRIVATE).getInt("seen_app_version_code", 0))
    }

    @Test
    fun whatsNewOpensByItselfOnceAfterTheUpdate() {
        // single fails on zero starts of What's New or on two, so a first start must open it
        // exactly once.
        val opened = startedActivities(startMain()).single { it.component?.className == WhatsNewActivity::class.java.name }
        Robolectric.buildActivity(WhatsNewActivity::class.java, opened).setup()
        assertTrue(startedActivities(startMain()).none { it.component?.className == WhatsNewActivity::class.java.name })
    }

    @Test
    fun longPressPutsTheButtonBackAndSaysSo() {
        // Seeds a saved place on the start side before the activity reads it.
        fabPrefs.edit().putFloat("v", 0.3f).putBoolean("start_side", true).apply()
        val activity = startMain()
        activity.updateFabPosition()
        assertEquals(Gravity.BOTTOM or Gravity.START, gravityOf(activity))
        activity.fab.performLongClick()
        assertEquals(Gravity.BOTTOM or Gravity.END, gravityOf(activity))
        // The defaults are the opposite of the expected values, so the pair matches only if the
        // reset wrote 1f and false.
        assertEquals(1f to false, fabPrefs.getFloat("v", 0f) to fabPrefs.getBoolean("start_side", true))
        assertEquals(activity.getString(R.string.fab_reset_done), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun draggingSnapsToTheNearerSideAndTheNextStartRestoresIt() {
        val activity = startMain()
        // The release at x = 20 is near the left edge, so the button snaps to the start side. The
        // move from y = 400 up to 200 is far past the touch slop, so no tap fires.
        drag(activity, 300f, 400f, 20f, 200f)
        assertTrue(activity.fabOnLeft)
        assertEquals(Gravity.BOTTOM or Gravity.START, gravityOf(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        val saved = fabPrefs.getFloat("v", 1f)
        // A reset stores 1f, so the drag must leave a value in [0, 1) with the start side set.
        assertTrue(saved in 0f..<1f && fabPrefs.getBoolean("start_side", false))
        val next = startMain()
        assertEquals(true to saved, next.fabOnLeft to next.fabScale)
    }

    @Test
    fun aMoveWithinTheTouchSlopStaysATap() {
        val activity = startMain()
        // A 2 by 1 pixel move stays within the touch slop, so the release counts as a tap: the
        // button stays on the right and What's New starts.
        drag(activity, 20f, 20f, 22f, 21f)
        assertFalse(activity.fabOnLeft)
        assertEquals(WhatsNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theButtonKeepsClearOfBarsKeyboardAndThePagesBottomBar() {
        val activity = startMain()
        val density = activity.resources.displayMetrics.density
        val margin = (20 * density).toInt()
        val bars = WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(0, 24, 0, 48)).build()
        activity.fab.dispatchApplyWindowInsets(bars)
        val lp = { activity.fab.layoutParams as CoordinatorLayout.LayoutParams }
        // The bottom margin is the 48 px bottom bar plus the 20 dp margin. The 24 px top bar plays
        // no part.
        assertEquals(48 + margin, lp().bottomMargin)
        activity.webView.dispatchApplyWindowInsets(bars)
        // The page receives the bar height in CSS pixels, 48 / density, as --android-inset-bottom.
        assertTrue(scriptsOf(activity.webView).any { it.contains("'--android-inset-bottom','${48 / density}px'") })
        // Answers the web view's script with 64, the page's bottom bar height in dp. It is
        // converted to pixels and added to the margin.
        shadowOf(activity.webView).lastEvaluatedJavascriptCallback.onReceiveValue("64")
        assertEquals(48 + margin + (64 * density).toInt(), lp().bottomMargin)
        val keyboard = WindowInsets.Builder(bars).setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 600)).build()
        activity.fab.dispatchApplyWindowInsets(keyboard)
        // With the keyboard up, the margin is the 600 px keyboard plus the margin alone. Neither
        // the 48 px bar nor the 64 dp page bar is added on top.
        assertEquals(600 + margin, lp().bottomMargin)
    }

    @Test
    fun thePagesBottomBarHeightIsReadQuotedOrBareAndElseCountsAsZero() {
        val activity = startMain()
        // Feeds the callback directly with the forms a script result can arrive in: quoted, padded
        // with spaces, or the literal null.
        val callback = WebViewValueCallback(activity)
        callback.onReceiveValue("\"12.5\"")
        assertEquals(12.5f, activity.extraBottomDp)
        callback.onReceiveValue(" 40 ")
        assertEquals(40f, activity.extraBottomDp)
        // The literal null counts as a height of zero.
        callback.onReceiveValue("null")
        assertEquals(0f, activity.extraBottomDp)
    }
}
