/*
 * Hosts the app's web front end in a locked-down WebView and wraps it with native extras: an
 * optional biometric or device-credential unlock, share and deep-link intake, voice input, and a
 * draggable What's New button. onCreate wires the views to helper listeners that call back into
 * this activity's public fields and methods. Self-update runs as a chain: a throttled background
 * check, then downloadUpdate, then a completion receiver, then verifyAndInstall. The FAB's inset
 * fields are written by listeners and read by updateFabPosition, which must run after they change.
 */
package com.selnovio.promptforge

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.speech.RecognizerIntent
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.ViewConfiguration
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.forge.ui.BiometricAuthCallback
import app.forge.ui.DownloadCompleteReceiver
import app.forge.ui.FabLongClickListener
import app.forge.ui.FabDragListener
import app.forge.ui.MainTaskRunnable
import app.forge.ui.PromptForgeWebViewClient
import app.forge.ui.RefreshInsetsListener
import app.forge.ui.VersionInfo
import app.forge.ui.WebDownloadListener
import app.forge.ui.WebViewInsetsListener
import callbacks.BiometricResultHandler
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dialogs.DialogBuilder
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import notify.UpdateNotifier

class MainActivity : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var swipe: SwipeRefreshLayout
    lateinit var fab: FloatingActionButton
    /**
     * A single thread runs background jobs one at a time, off the main thread.
     */
    val backgroundExecutor = Executors.newSingleThreadExecutor()
    @JvmField
    var pendingUpdate: VersionInfo? = null
    /**
     * Lazy, so the preferences are opened on first use in onCreate, once the activity has a
     * Context.
     */
    val prefs: SharedPreferences by lazy { getSharedPreferences("fab_prefs", MODE_PRIVATE) }
    @JvmField
    var fabScale: Float = 1f
    @JvmField
    var pendingSharedText: String? = null
    @JvmField
    var fabOnLeft = false

    // FAB inset state, kept up to date by the inset listeners
    @JvmField
    var navBarHeightPx = 0
    @JvmField
    var imeHeightPx = 0
    @JvmField
    var startOffsetPx = 0
    @JvmField
    var endOffsetPx = 0
    @JvmField
    var minBottomPx = 0
    @JvmField
    var extraBottomDp = 0f

    /** Verifies the downloaded APK against its SHA-256 (if one is given) and hands it to the installer. */
    fun verifyAndInstall(localUri: String, expectedSha256: String) {
        // A URI with no path component ends the method without installing anything.
        val path = Uri.parse(localUri).path ?: return
        val apk = File(path)
        // With a blank expected hash the digest step is skipped and the file goes straight to the
        // copy and install below.
        if (!expectedSha256.isBlank()) {
            val digest = MessageDigest.getInstance("SHA-256")
            FileInputStream(apk).use { input ->
                val buffer = ByteArray(65536)
                // read returns -1 at end of stream, so the loop hashes every full and partial
                // chunk and then stops.
                var read = input.read(buffer)
                while (read > 0) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // Each byte becomes two lowercase hex digits, so a 32-byte SHA-256 yields 64
            // characters; the comparison ignores case, so an uppercase expected value still
            // matches.
            val actual = digest.digest().joinToString("") { "%02x".format(it) }
            if (!actual.equals(expectedSha256, ignoreCase = true)) {
                // On a mismatch the notice is posted to the UI thread and the downloaded file is
                // deleted before returning, so no install starts.
                runOnUiThread(MainTaskRunnable(this, 0))
                apk.delete()
                return
            }
        }
        // Copy into the cache dir so FileProvider can share it with the package installer
        val target = File(File(cacheDir, "updates"), apk.name)
        target.parentFile?.mkdirs()
        // overwrite = true replaces an earlier copy of the same file name left in the cache.
        apk.copyTo(target, overwrite = true)
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", target)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // The read grant lets the installer open the content URI, and NEW_TASK starts it in its
        // own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    override fun onBackPressed() {
        // Back walks the WebView history first and leaves the activity only when no earlier page
        // remains.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge: opt into drawing behind system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        if (Build.VERSION.SDK_INT >= 28) {
            window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        setContentView(R.layout.activity_main)

        // Biometric / device-credential lock: if the lock is enabled and a session
        // cookie exists, ask the user to unlock.
        run {
            val bioPrefs = getSharedPreferences("maximo_bio", MODE_PRIVATE)
            // A missing value counts as enabled, so the lock is on until it is turned off.
            val enabled = bioPrefs.getBoolean("enabled", true)
            if (!enabled) return@run
            val authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK or
                BiometricManager.Authenticators.DEVICE_CREDENTIAL
            val canAuth = BiometricManager.from(this).canAuthenticate(authenticators)
            // Devices that cannot authenticate with a weak biometric or the device credential skip
            // the lock entirely.
            if (canAuth != BiometricManager.BIOMETRIC_SUCCESS) return@run
            // Only bother asking if a previous session cookie exists.
            val cookie = try {
                CookieManager.getInstance().getCookie("https://app.vendor.example")
            } catch (_: Exception) { null }
            if (cookie == null || cookie.isBlank()) return@run
            val onResult: (Boolean) -> Unit = BiometricResultHandler(1, this)
            // The capability is checked again here; if it no longer succeeds, the result handler
            // is called with true and no prompt is shown.
            if (BiometricManager.from(this).canAuthenticate(authenticators) == BiometricManager.BIOMETRIC_SUCCESS) {
                val executor = ContextCompat.getMainExecutor(this)
                val prompt = BiometricPrompt(this, executor, BiometricAuthCallback(onResult))
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Unlock Prompt Forge")
                    .setAllowedAuthenticators(authenticators)
                    .build()
                prompt.authenticate(promptInfo)
            } else {
                onResult.invoke(true)
            }
        }

        swipe = findViewById(R.id.swipe_refresh)
        webView = findViewById(R.id.web_view)
        fab = findViewById(R.id.fab_whatsnew)

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(webView, true)

        with(webView.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            // LOAD_DEFAULT lets returning users boot from the WebView HTTP disk cache.
            cacheMode = WebSettings.LOAD_DEFAULT
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            allowFileAccess = false
            allowContentAccess = false
            // Security: no file-URL access from JavaScript
            @Suppress("DEPRECATION") run {
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
            }
            setSavePassword(false)
            // Require a user gesture before media playback starts.
            mediaPlaybackRequiresUserGesture = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = true
            }
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            val fontScale = resources.configuration.fontScale
            // The page follows the system font scale, capped: a scale of 1.15 gives 115, while 1.5
            // would give 150 and is held at 130.
            textZoom = (fontScale * 100).toInt().coerceAtMost(130)
            // The app marker is appended to the WebView's default user agent, not substituted for
            // it.
            userAgentString = "$userAgentString PromptForgeApp/1.3.7"
        }

        webView.webViewClient = PromptForgeWebViewClient(this)
        webView.setDownloadListener(WebDownloadListener(this))

        // Two separate RefreshInsetsListener instances are created, one for pull-to-refresh here
        // and one for the FAB's insets below.
        swipe.setOnRefreshListener(RefreshInsetsListener(this))

        // FAB tap — open in-app What's New
        fab.setOnClickListener {
            startActivity(Intent(this, WhatsNewActivity::class.java))
        }

        // Restore FAB position settings
        fabScale = prefs.getFloat("v", 1f).coerceIn(0f, 1f)
        fabOnLeft = prefs.getBoolean("start_side", false)

        // Keep the FAB clear of the system bars and the keyboard
        ViewCompat.setOnApplyWindowInsetsListener(fab, RefreshInsetsListener(this))

        // Long-press and drag handling for the FAB
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        fab.setOnLongClickListener(FabLongClickListener(this))

        // Each Ref is a fresh mutable holder handed to the listener along with the touch slop, so
        // the listener can keep values between touch events.
        fab.setOnTouchListener(FabDragListener(
            Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.FloatRef(), Ref.BooleanRef(), touchSlop, this
        ))

        // Apply system bar insets to the WebView
        val density = resources.displayMetrics.density
        ViewCompat.setOnApplyWindowInsetsListener(webView, WebViewInsetsListener(this, density))

        // Load the start page on a cold start, or when no saved WebView state brings its page back.
        if ((savedInstanceState == null || webView.restoreState(savedInstanceState) == null) && webView.url == null) {
            webView.loadUrl("https://app.vendor.example")
        }
        // Handled after the start page is queued, so a share or deep link replaces it with its own
        // page.
        handleIntent(intent)

        // Show What's New once after updating to this version
        val lastSeenVersion = getSharedPreferences("pf_update", MODE_PRIVATE).getInt("seen_app_version_code", 0)
        // Any stored code below 11 opens What's New, including the default 0 on a fresh install.
        if (lastSeenVersion < 11) {
            startActivity(Intent(this, WhatsNewActivity::class.java))
        }

        // Check for updates at most every 6 hours
        val prefs = getSharedPreferences("pf_update", MODE_PRIVATE)
        val lastCheck = prefs.getLong("last_check_ms", 0L)
        // Six hours is 21,600,000 ms; with the default 0 the first launch always runs the check.
        if (System.currentTimeMillis() - lastCheck >= 6 * 60 * 60 * 1000L) {
            backgroundExecutor.execute(MainTaskRunnable(this, 1))
        }

        // Ensure the notification channel exists for UpdateCheckWorker
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when missing, so settings the user has changed on it are
            // left alone.
            if (nm.getNotificationChannel(UpdateNotifier.CHANNEL_ID) == null) {
                val channel = NotificationChannel(UpdateNotifier.CHANNEL_ID, "Updates", NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = "New versions of Prompt Forge"
                nm.createNotificationChannel(channel)
            }
        }

        // Background update check every 6 hours
        val updateWork = PeriodicWorkRequest.Builder(
            UpdateCheckWorker::class.java, 6, TimeUnit.HOURS
        ).build()
        // KEEP leaves work already queued under this name in place, so each onCreate does not
        // restart the six-hour schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "pf_update_check",
            ExistingPeriodicWorkPolicy.KEEP,
            updateWork,
        )

        // POST_NOTIFICATIONS is a runtime permission on Android 13+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 7001)
        }
    }

    fun downloadUpdate(update: VersionInfo) {
        Toast.makeText(this, R.string.update_downloading, Toast.LENGTH_SHORT).show()
        // A URL not starting with "http" is treated as a path on the app's site and prefixed with
        // its origin.
        val url = if (!update.apkUrl.startsWith("http")) "https://app.vendor.example" + update.apkUrl else update.apkUrl
        val version = update.versionName
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("Prompt Forge v" + version)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "prompt-forge-$version.apk")
        val manager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request)
        // A new receiver is registered for each download; it gets the download id and the update
        // so it can match the broadcast and continue the install.
        registerReceiver(
            DownloadCompleteReceiver(downloadId, manager, this, update),
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
    }

    fun handleIntent(intent: Intent?) {
        if (intent == null) return
        when (intent.action) {
            Intent.ACTION_SEND -> {
                val text = intent.getStringExtra(Intent.EXTRA_TEXT)
                // Blank or missing shared text is ignored and the current page stays.
                if (!text.isNullOrBlank()) {
                    pendingSharedText = text
                    webView.loadUrl("https://app.vendor.example/forge")
                }
            }
            Intent.ACTION_VIEW -> {
                val url = intent.dataString
                if (!url.isNullOrEmpty()) {
                    // Deep links that fail the host check are dropped silently; actions other than
                    // SEND and VIEW do nothing.
                    if (isAllowedDeepLink(url)) {
                        webView.loadUrl(url)
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun isAllowedDeepLink(url: String): Boolean {
        // Any backslash rejects the URL before parsing, so a string that Uri.parse and the WebView
        // might read differently never reaches the host check.
        if (url.contains('\\')) return false
        val uri = Uri.parse(url)
        if (!"https".equals(uri.scheme, ignoreCase = true)) return false
        // Lowercasing with Locale.ROOT makes the host match ignore case under any device locale; a
        // URL with no host is rejected.
        val host = uri.host?.lowercase(Locale.ROOT) ?: return false
        return isOwnHost(host)
    }

    fun updateFabPosition() {
        val density = resources.displayMetrics.density
        // 20dp at density 2 is 40px; the same margin applies to the bottom, the top bound and the
        // chosen side.
        val baseMargin = (20f * density).toInt()
        val lp = fab.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        // When IME visible, suppress the extra bottom offset so FAB doesn't float in mid-air
        val extraBottom = if (imeHeightPx > 0) 0 else (extraBottomDp * density).toInt()
        // The larger of the minimum bottom and the keyboard height wins, so an open keyboard lifts
        // the FAB above it.
        val effectiveBottom = maxOf(minBottomPx, imeHeightPx)
        val targetBottom = effectiveBottom + baseMargin + extraBottom
        // Keep a 56dp zone free at the top
        val answerCardDeadZone = (56 * density).toInt()
        val safeTop = navBarHeightPx + baseMargin + answerCardDeadZone
        // Example: root height 2000, targetBottom 48+40+16=104 and safeTop 48+40+112=200 leave a
        // range of 1696px.
        val fabBound = fab.rootView.height - targetBottom - safeTop
        val slack = fabBound - fab.height
        val emptySlack = if (slack < 0) 0 else slack
        // With a 112px FAB the slack is 1584; scale 1 keeps it at 104, scale 0.5 gives
        // 104+792=896, and scale 0 puts it at the top of the range. Negative slack counts as 0, so
        // the FAB never goes below targetBottom.
        val adapted = targetBottom + ((1f - fabScale) * emptySlack).toInt()
        lp.bottomMargin = adapted
        // Only the margin on the chosen side is set; the other is zeroed so a previous side's
        // margin does not linger.
        if (fabOnLeft) {
            lp.marginStart = baseMargin + startOffsetPx
            lp.marginEnd = 0
            lp.gravity = Gravity.BOTTOM or Gravity.START
        } else {
            lp.marginEnd = baseMargin + endOffsetPx
            lp.marginStart = 0
            lp.gravity = Gravity.BOTTOM or Gravity.END
        }
        fab.layoutParams = lp
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Item ids 1 to 6 are what onOptionsItemSelected switches on; the fourth argument sets
        // their order in the menu.
        menu.add(0, 1, 0, R.string.action_health_check)
        menu.add(0, 2, 1, R.string.action_refresh)
        menu.add(0, 3, 2, R.string.action_whatsnew)
        menu.add(0, 4, 3, R.string.action_open_site)
        menu.add(0, 5, 4, R.string.action_about)
        menu.add(0, 6, 5, R.string.action_voice_search)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        1 -> {
            startActivity(Intent(this, HealthCheckActivity::class.java))
            true
        }
        2 -> { webView.reload(); true }
        3 -> {
            startActivity(Intent(this, WhatsNewActivity::class.java))
            true
        }
        4 -> {
            // Opens the site through whatever app handles the link, outside this WebView.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.vendor.example"))
            startActivity(intent)
            true
        }
        5 -> {
            val builder = DialogBuilder(this)
            val params = builder.params
            params.title = params.context.getText(R.string.about_title)
            params.message = "v1.3.7 (build 11)\nExample Studio"
            params.positiveText = "OK"
            params.positiveListener = null
            builder.create().show()
            true
        }
        6 -> {
            // System speech-to-text; shows a Toast if no recognizer is available.
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
                putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.action_voice_search))
            }
            // Without a speech recognizer, starting the activity throws, and runCatching turns
            // that into the Toast.
            runCatching {
                startActivityForResult(intent, 4002)
            }.onFailure {
                Toast.makeText(this, R.string.voice_search_unavailable, Toast.LENGTH_SHORT).show()
            }
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    @Deprecated("Framework legacy")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returned from the "Install unknown apps" settings — retry the update
        if (requestCode == 4001 && packageManager.canRequestPackageInstalls()) {
            val update = pendingUpdate
            if (update != null) {
                downloadUpdate(update)
            }
        }
        if (requestCode == 4002 && resultCode == RESULT_OK && data != null) {
            val results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            // Only the first, best-ranked recognition result is used; an empty list leaves the
            // page unchanged.
            val spoken = results?.firstOrNull()
            if (spoken != null) {
                webView.loadUrl("https://app.vendor.example/forge")
                pendingSharedText = spoken
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the WebView's history into the bundle that onCreate later passes to restoreState.
        webView.saveState(outState)
    }

    override fun onDestroy() {
        // shutdownNow stops the executor and interrupts a running task before the WebView is
        // destroyed.
        backgroundExecutor.shutdownNow()
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val FLAG_NONE = 0

        /** The app's own hosts, which load inside the WebView: vendor.example and its subdomains. */
        @JvmStatic
        fun isOwnHost(host: String) = host == "vendor.example" || host.endsWith(".vendor.example")
    }
}
