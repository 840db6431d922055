package com.example.financeapp

import android.util.Log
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
        WorkManagerTestInitHelper.initializeTestWorkManager(
            this,
            Configuration.Builder().setMinimumLoggingLevel(Log.DEBUG).setExecutor(SynchronousExecutor()).build()
        )
        super.onCreate()
    }
}
