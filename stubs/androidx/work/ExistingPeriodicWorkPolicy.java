// Stand-in for androidx.work's ExistingPeriodicWorkPolicy: KEEP leaves a name already scheduled as it is.
package androidx.work;

/**
 * Only KEEP, while WorkManager also offers REPLACE and UPDATE.
 */
public enum ExistingPeriodicWorkPolicy {
    KEEP
}
