package com.example.financeapp

import android.util.Log
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper

/**
 * The host's part that Android runs before FinanceApplication.onCreate: on a device the androidx.startup
 * provider initialises WorkManager; here it is WorkManager's test initialiser, with work run synchronously.
 * robolectric.properties makes Robolectric create this application.
 */
class TestFinanceApplication : FinanceApplication() {
    override fun onCreate() {
        // Each test starts the app as a new process would: the previous test's singletons are gone.
        for (singleton in listOf(SessionManager::class.java, OfflineDatabaseHelper::class.java)) {
            singleton.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build()
        )
        super.onCreate()
    }
}
