/*
 * Turns the outcome of a biometric prompt into one boolean passed to onResult: true on success and
 * false on any error.
 */
package app.forge.ui;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    /**
     * Invoked at most once per finished prompt, because failed attempts that keep the prompt open
     * are not overridden and so report nothing.
     */
    public final Function1 onResult;

    public BiometricAuthCallback(Function1 onResult) {
        this.onResult = onResult;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.onResult.invoke(Boolean.TRUE);
    }

    @Override
    public final void onAuthenticationError(int i, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        // Any error, a cancellation (codes 5, 10 and 13) too, ends the prompt without access.
        this.onResult.invoke(Boolean.FALSE);
    }
}
