package app.forge.ui;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Function1 continuation;

    public BiometricAuthCallback(Function1 continuation) {
        super();
        this.continuation = continuation;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.continuation.invoke(Boolean.TRUE);
    }

    @Override
    public final void onAuthenticationError(int i, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        // Any error, a cancellation (codes 5, 10 and 13) too, ends the prompt without access.
        this.continuation.invoke(Boolean.FALSE);
    }
}
