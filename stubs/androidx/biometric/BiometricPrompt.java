// Stand-in for androidx.biometric's BiometricPrompt: hands on to the framework's
// android.hardware.biometrics.BiometricPrompt and passes its results back to the callback.
package androidx.biometric;

import android.app.Activity;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

public class BiometricPrompt {
    public static class AuthenticationResult {
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errorCode, CharSequence errString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }
    }

    public static class PromptInfo {
        final CharSequence title;
        final int allowedAuthenticators;

        PromptInfo(CharSequence title, int allowedAuthenticators) {
            this.title = title;
            this.allowedAuthenticators = allowedAuthenticators;
        }

        public static class Builder {
            private CharSequence title;
            private int allowedAuthenticators;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            public Builder setAllowedAuthenticators(int allowedAuthenticators) {
                this.allowedAuthenticators = allowedAuthenticators;
                return this;
            }

            public PromptInfo build() {
                // No checks here, while androidx's build throws when the title is empty.
                return new PromptInfo(title, allowedAuthenticators);
            }
        }
    }

    private final Activity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(Activity activity, Executor executor, AuthenticationCallback callback) {
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    public void authenticate(PromptInfo info) {
        new android.hardware.biometrics.BiometricPrompt.Builder(activity)
                .setTitle(info.title)
                .setAllowedAuthenticators(info.allowedAuthenticators)
                .build()
                .authenticate(new CancellationSignal(), executor,
                        new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationError(int errorCode, CharSequence errString) {
                                callback.onAuthenticationError(errorCode, errString);
                            }

                            @Override
                            public void onAuthenticationSucceeded(
                                    android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                                // The result is empty, without the crypto object and
                                // authentication type that androidx's result carries. Failed
                                // attempts are not forwarded, since there is no
                                // onAuthenticationFailed here.
                                callback.onAuthenticationSucceeded(new AuthenticationResult());
                            }
                        });
    }
}
