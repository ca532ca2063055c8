/*
 * doWork runs on WorkManager's background thread, where the blocking feed fetch is allowed.
 */
package com.selnovio.promptforge

import android.content.Context
import androidx.work.Worker
import notify.UpdateNotifier
import update.UpdateUtils

/** The periodic background update check: fetch the feed and notify once per newer version. */
class UpdateCheckWorker(context: Context) : Worker(context) {

    override fun doWork(): Result {
        val latest = UpdateUtils.fetchLatest()
        if (latest != null && UpdateUtils.shouldNotify(applicationContext, latest)) {
            UpdateNotifier.showUpdateNotification(applicationContext, latest)
        }
        // Success is returned on every path, including a null fetch, so no retry is ever
        // requested.
        return Result.success()
    }
}
