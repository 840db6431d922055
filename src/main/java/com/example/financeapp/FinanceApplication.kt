/*
 * Runs at process start: it initializes the session and offline database first, then schedules
 * periodic sync.
 */
package com.example.financeapp

import android.app.Application
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.sync.SyncManager

open class FinanceApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        SessionManager.init(this)
        OfflineDatabaseHelper.init(this)

        SyncManager.setupPeriodicSync(this)
        // A sync is also started at once on each process launch, besides the periodic schedule.
        SyncManager.syncNow(this)
    }
}
