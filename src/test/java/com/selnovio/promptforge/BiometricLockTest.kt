/*
 * Checks that the main screen asks for a biometric unlock at start only when the device can
 * authenticate, a cookie exists for the app host, and the maximo_bio enabled flag has not been set
 * to false. A successful unlock keeps the screen open, while a user cancel finishes it.
 */
package com.selnovio.promptforge

import android.content.Context
import android.hardware.biometrics.BiometricManager
import android.hardware.biometrics.BiometricPrompt
import android.os.Looper
import android.webkit.CookieManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

@RunWith(RobolectricTestRunner::class)
class BiometricLockTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The shadow BiometricManager reports whether authentication is possible, and a session cookie
     * is set for the app host only when cookie is true.
     */
    private fun lockable(canAuthenticate: Boolean = true, cookie: Boolean = true) {
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(canAuthenticate)
        if (cookie) CookieManager.getInstance().setCookie("https://app.vendor.example", "session=1")
    }

    /**
     * The prompt's answer reaches the activity through the main looper, so the looper is idled
     * before isFinishing is read.
     */
    private fun answered(activity: MainActivity) = activity.also { shadowOf(Looper.getMainLooper()).idle() }

    @Test
    fun unlockingLetsTheUserIn() {
        lockable()
        val activity = startMain()
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertFalse(answered(activity).isFinishing)
    }

    @Test
    fun cancellingThePromptClosesTheScreen() {
        lockable()
        val cancelled = startMain()
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "cancelled")
        assertTrue(answered(cancelled).isFinishing)
    }

    @Test
    fun noPromptWithTheLockOffNoCookieOrNoWayToAuthenticate() {
        // State carries over between starts. The first start lacks a cookie; the second has a
        // cookie but cannot authenticate; the third meets both conditions and differs only in the
        // preference being false.
        lockable(cookie = false)
        startMain()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        lockable(canAuthenticate = false)
        startMain()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        lockable()
        context.getSharedPreferences("maximo_bio", Context.MODE_PRIVATE).edit().putBoolean("enabled", false).apply()
        startMain()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
    }
}
