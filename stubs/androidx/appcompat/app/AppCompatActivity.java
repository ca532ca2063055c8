// Stand-in for androidx.appcompat's AppCompatActivity: the framework Activity does the work here.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Extends the plain framework Activity, unlike AppCompatActivity, which extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
