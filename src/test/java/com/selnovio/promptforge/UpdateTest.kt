/*
 * Tests the update path against StandInServer. It covers the start's feed check with its dialog
 * and notification, and the install button with and without permission to install. It also covers
 * a download that completes with a matching or wrong SHA-256, the background notification, the
 * once-per-version rule and failing feeds. The feed is pointed at the local server through
 * UpdateUtils.FEED_PROPERTY, which is cleared after each test.
 */
package com.selnovio.promptforge

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.forge.ui.VersionInfo
import notify.UpdateNotifier
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import update.UpdateUtils
import java.io.File
import java.net.ServerSocket
import java.net.URL
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val apk = "PK fake apk".toByteArray()
    /**
     * Lower-case hex SHA-256 of the apk bytes, the form the feed's sha256 field carries.
     */
    private val apkSha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
    private val port = ServerSocket(0).use { it.localPort }
    private val feedUrl = "http://127.0.0.1:$port/api/version"

    /**
     * The defaults serve a 1.4.0 feed with code 12, one above the app's 11, and the apk at
     * /app.apk on the same port. The property is set after start returns, so fetches reach a
     * server that is already listening.
     */
    private fun serve(code: Int = 12, notes: String = "Faster forge", sha: String = apkSha) = server.StandInServer.start(port,
        """{"versionName":"1.4.0","versionCode":$code,"apkUrl":"http://127.0.0.1:$port/app.apk","sha256":"$sha","notes":"$notes"}""".toByteArray(), apk)
        .also { System.setProperty(UpdateUtils.FEED_PROPERTY, feedUrl) }

    @After
    fun clearFeed() {
        System.clearProperty(UpdateUtils.FEED_PROPERTY)
    }

    /** Waits until the start's update check is done and its results are on screen. */
    private fun checked(activity: MainActivity) = activity.also {
        // The empty task can only complete after whatever the start queued ahead of it, and idling
        // then delivers the results that work posted.
        it.backgroundExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun updateDialog(activity: MainActivity): AlertDialog {
        // The dialog appears after a background fetch, so the test polls for it instead of
        // expecting it right after the start.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /** Taps the update dialog's install button, installs from unknown sources being allowed or not. */
    private fun install(activity: MainActivity, allowed: Boolean = true) {
        // canRequestPackageInstalls decides whether the install button downloads at once or first
        // asks for permission.
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(allowed)
        updateDialog(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Plays the download manager: fetches the request's file from the server, then says it is complete. */
    private fun completeDownload(activity: MainActivity): File {
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow("_id")) }
        val request = shadowOf(shadowOf(manager).getRequest(id))
        val file = File(request.destination.path!!)
        // Does the download's work itself: it copies the bytes from the request's URL to its
        // destination, marks the request successful, and broadcasts ACTION_DOWNLOAD_COMPLETE for
        // the activity's receiver.
        file.writeBytes(URL(request.uri.toString()).readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        shadowOf(Looper.getMainLooper()).idle()
        return file
    }

    @Test
    fun aNewerBuildAtStartShowsTheUpdateDialogAndANotification() {
        serve().use {
            // Feed code 12 exceeds 11, so the dialog shows the version name in its title and the
            // notes as its message.
            val dialog = updateDialog(startMain())
            assertEquals("Update available v1.4.0" to "Faster forge", shadowOf(dialog).title.toString() to shadowOf(dialog).message.toString())
            val buttons = dialog.getButton(AlertDialog.BUTTON_POSITIVE).text to dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text
            assertEquals("Install" to "Later", buttons.first.toString() to buttons.second.toString())
            // single() also proves that exactly one notification was posted.
            val notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals(UpdateNotifier.CHANNEL_ID, notification.channelId)
        }
    }

    @Test
    fun aFailingFeedOrNoNewerBuildShowsNoDialogAndEmptyNotesGetTheFixedText() {
        System.setProperty(UpdateUtils.FEED_PROPERTY, feedUrl)
        // The property is set but nothing listens, so the fetch fails and no dialog appears.
        checked(startMain())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // Code 11 is not newer than the app's, yet the check still records its time in
        // last_check_ms.
        serve(code = 11).use { checked(startMain()) }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertTrue(UpdateUtils.prefs(RuntimeEnvironment.getApplication()).getLong("last_check_ms", 0) > 0)
        // Clears last_check_ms and any recorded code from the earlier starts before the next one.
        UpdateUtils.prefs(RuntimeEnvironment.getApplication()).edit().clear().apply()
        serve(notes = "").use {
            // Empty notes are replaced by the app's fixed message text.
            assertEquals("גרסה חדשה של Prompt Forge זמינה להורדה.", shadowOf(updateDialog(startMain())).message.toString())
        }
    }

    @Test
    fun installDownloadsTheApkOrFirstAsksToAllowInstalls() {
        serve().use {
            val activity = startMain()
            // With installs not allowed, the button first opens the permission screen for this
            // package, under request code 4001.
            install(activity, allowed = false)
            val asked = shadowOf(activity).nextStartedActivityForResult
            assertEquals("package:com.selnovio.promptforge" to 4001, asked.intent.dataString to asked.requestCode)
            shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
            // Result code 0 is RESULT_CANCELED, yet the download starts. This shows the activity
            // checks canRequestPackageInstalls again instead of trusting the result code.
            shadowOf(activity).receiveResult(asked.intent, 0, null)
            assertEquals(activity.getString(R.string.update_downloading), ShadowToast.getTextOfLatestToast())
            val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            assertEquals(1, shadowOf(manager).requestCount)
        }
    }

    @Test
    fun aCompleteDownloadWithTheRightHashGoesToTheInstaller() {
        serve().use {
            val activity = startMain()
            install(activity)
            completeDownload(activity)
            // A matching hash leads to an installer intent with the APK MIME type, read permission
            // granted, and a FileProvider URI for the copy named after the version.
            val install = shadowOf(activity).nextStartedActivity
            assertEquals("application/vnd.android.package-archive", install.type)
            assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
            assertEquals("content://com.selnovio.promptforge.fileprovider/updates/prompt-forge-1.4.0.apk", install.dataString)
            // The copy under cacheDir/updates holds exactly the served bytes.
            assertArrayEquals(apk, File(activity.cacheDir, "updates/prompt-forge-1.4.0.apk").readBytes())
        }
    }

    @Test
    fun aDownloadWithTheWrongHashIsDeletedWithAnError() {
        serve(sha = "0".repeat(64)).use {
            val activity = startMain()
            install(activity)
            // Drains earlier intents, so the final check sees only what the hash result started.
            startedActivities(activity)
            val file = completeDownload(activity)
            // A mismatch shows the verification error dialog, deletes the downloaded file and
            // starts no installer.
            assertEquals("שגיאת אימות", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
            assertFalse(file.exists())
            assertTrue(startedActivities(activity).isEmpty())
        }
    }

    @Test
    fun theBackgroundWorkerNotifiesOfANewerBuild() {
        UpdateUtils.prefs(RuntimeEnvironment.getApplication()).edit().putLong("last_check_ms", System.currentTimeMillis()).apply()
        serve().use {
            val activity = startMain()
            // The start requests POST_NOTIFICATIONS, without which newer Android versions drop
            // posted notifications.
            assertTrue(Manifest.permission.POST_NOTIFICATIONS in shadowOf(activity).lastRequestedPermission.requestedPermissions)
            val manager = shadowOf(activity.getSystemService(NotificationManager::class.java))
            // The notification comes from background work, so the test polls until it appears.
            waitFor { manager.allNotifications.isNotEmpty() }
            assertEquals(UpdateNotifier.CHANNEL_ID, manager.allNotifications.single().channelId)
            // The notifier recorded 12, so shouldNotify now refuses that version.
            assertEquals(12, UpdateUtils.prefs(activity).getInt("notified_version_code", 0))
        }
    }

    @Test
    fun aVersionIsNotifiedOnce() {
        val context = RuntimeEnvironment.getApplication()
        val v12 = VersionInfo("1.4.0", 12, "", "/app.apk", "", "", "")
        // 12 is newer and not yet recorded, so true. After the notice it is recorded, so false. 13
        // is newer and not recorded, so true. 11 equals the app's own build, so false.
        assertTrue(UpdateUtils.shouldNotify(context, v12))
        UpdateNotifier.showUpdateNotification(context, v12)
        assertFalse(UpdateUtils.shouldNotify(context, v12))
        assertTrue(UpdateUtils.shouldNotify(context, VersionInfo("1.5.0", 13, "", "/app.apk", "", "", "")))
        assertFalse(UpdateUtils.shouldNotify(context, VersionInfo("1.3.7", 11, "", "/app.apk", "", "", "")))
    }

    @Test
    fun aFeedThatFailsOrIsMalformedGivesNothing() {
        System.setProperty(UpdateUtils.FEED_PROPERTY, feedUrl)
        // No server is listening, so the refused connection gives null.
        assertNull(UpdateUtils.fetchLatest())
        // Text that is not JSON, and a feed missing the required apkUrl, both give null.
        for (feed in listOf("not json", """{"versionName":"1.4.0","versionCode":12}""")) {
            server.StandInServer.start(port, feed.toByteArray(), apk).use { assertNull(UpdateUtils.fetchLatest()) }
        }
        serve().use {
            // The server answers /missing with an error status, so getInputStream throws and the
            // result is null.
            System.setProperty(UpdateUtils.FEED_PROPERTY, "http://127.0.0.1:$port/missing")
            assertNull(UpdateUtils.fetchLatest())
        }
    }
}
