// Stand-in for WorkManager's WorkTimer limiter: the launcher it stops work through.
package limits;

import runtime.WorkToken;

public class WorkTimeLimiter {
    public interface Launcher {
        void stopWork(WorkToken token, int reason);
    }

    public Launcher launcher;
}
