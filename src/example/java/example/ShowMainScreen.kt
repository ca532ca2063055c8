/*
 * Boots MainActivity under Robolectric from the launcher intent and prints its title, loaded page,
 * menu titles, action bar title and button text. It then lets the start's background work finish
 * and idles the main looper, so that any dialog that work raises is printed as well.
 */
package example

import android.content.Intent
import android.os.Looper
import com.selnovio.promptforge.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf

/** Starts the app as the launcher would and prints what its main screen holds. Not part of the tests. */
@RunWith(RobolectricTestRunner::class)
class ShowMainScreen {
    @Test
    fun show() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // FLAG_ACTIVITY_NEW_TASK is added as a launcher start carries it; setup() runs the start
        // through resume, so the WebView has already been given its first page.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get()
        val menu = RoboMenu(activity)
        // The menu is filled by calling onCreateOptionsMenu directly on a RoboMenu, so its items
        // can be listed by index.
        activity.onCreateOptionsMenu(menu)
        println("Screen: ${activity.javaClass.simpleName}, title \"${activity.title}\"")
        println("WebView page: ${shadowOf(activity.webView).lastLoadedUrl}")
        println("Options menu: " + (0 until menu.size()).joinToString(", ") { menu.getItem(it).title })
        println("Action bar: ${activity.actionBar?.title}")
        println("What's New button: \"${activity.fab.text}\"")
        // get() on an empty task submitted to backgroundExecutor returns once the work queued
        // there before it has run; idling the main looper then delivers anything that work posted
        // back, such as a dialog.
        activity.backgroundExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it) }
        println("Dialog: " + (dialog?.let { "${it.title} / ${it.message}" } ?: "none"))
    }
}
