// Stand-in for ProfileInstaller's delayed install task: no profile is installed under this host.
package profile;

import android.content.Context;

public final class ContextTask implements Runnable {
    public ContextTask(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
