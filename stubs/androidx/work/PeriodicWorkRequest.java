// Stand-in for androidx.work's PeriodicWorkRequest: which worker to run, and how often.
package androidx.work;

import java.util.concurrent.TimeUnit;

public final class PeriodicWorkRequest {
    final Class<? extends Worker> workerClass;
    final long repeatInterval;
    final TimeUnit unit;

    PeriodicWorkRequest(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
        this.workerClass = workerClass;
        this.repeatInterval = repeatInterval;
        this.unit = unit;
    }

    public static final class Builder {
        private final PeriodicWorkRequest request;

        public Builder(Class<? extends Worker> workerClass, long repeatInterval, TimeUnit unit) {
            // The interval stays as given, while WorkManager raises intervals under 15 minutes to
            // 15.
            this.request = new PeriodicWorkRequest(workerClass, repeatInterval, unit);
        }

        public PeriodicWorkRequest build() {
            return request;
        }
    }
}
