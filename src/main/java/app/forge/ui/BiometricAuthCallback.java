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
        // Codes 5, 10 and 13 are cancellations and leave the prompt pending; any other error ends it without access.
        if (i != 5 && i != 10 && i != 13) {
            this.continuation.invoke(Boolean.FALSE);
        }
    }
}
