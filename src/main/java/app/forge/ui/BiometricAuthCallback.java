package app.forge.ui;

import androidx.biometric.BiometricPrompt;

import auth.BiometricCallback;

import runtime.Intrinsics;

import support.ResumeTarget;

public final class BiometricAuthCallback extends BiometricCallback {
    public final ResumeTarget continuation;

    public BiometricAuthCallback(ResumeTarget continuation) {
        super(0);
        this.continuation = continuation;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.continuation.resume(Boolean.TRUE);
    }

    @Override
    public final void onAuthenticationError(int i, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        // Codes 5, 10 and 13 are cancellations and leave the prompt pending; any other error ends it without access.
        if (i != 5 && i != 10 && i != 13) {
            this.continuation.resume(Boolean.FALSE);
        }
    }
}
