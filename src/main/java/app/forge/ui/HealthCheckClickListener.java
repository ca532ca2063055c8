/*
 * One click listener class serving two buttons of the health-check screen, with kind choosing the
 * action. It either restarts the checks on the activity or opens the activity's baseUrl plus
 * "/app" in whatever app handles a VIEW intent.
 */
package app.forge.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selnovio.promptforge.HealthCheckActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HealthCheckClickListener implements View.OnClickListener {
    // 0 reruns the checks, any other value opens the web app.
    public final int kind;
    public final HealthCheckActivity activity;

    /**
     * The parameters come in the order activity, then kind, the reverse of the field order.
     */
    public HealthCheckClickListener(HealthCheckActivity healthCheckActivity, int i) {
        this.kind = i;
        this.activity = healthCheckActivity;
    }

    @Override
    public final void onClick(View view) {
        HealthCheckActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                int i = HealthCheckActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startChecks();
                return;
            }
            default: {
                int i = HealthCheckActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The path is joined to baseUrl as plain text; no URL building or encoding is
                // applied.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.baseUrl + "/app")));
                return;
            }
        }
    }
}
