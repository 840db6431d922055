/*
 * Schedules background runs of TransactionSyncWorker through WorkManager, either repeating every
 * 15 minutes or once on demand, and both wait for a connected network. Each kind has its own
 * unique work name, so scheduling one never replaces or blocks the other.
 */
package com.example.financeapp.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object SyncManager {
    /**
     * Unique names let WorkManager find earlier requests of the same kind, so the policies below
     * can keep or replace them.
     */
    private const val PERIODIC_SYNC_WORK_NAME = "finance_periodic_sync"
    private const val IMMEDIATE_SYNC_WORK_NAME = "finance_immediate_sync"

    /**
     * Registra a sincronização periódica (a cada 15 minutos) no Android.
     */
    fun setupPeriodicSync(context: Context) {
        // Work stays enqueued but does not start until a network is connected.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Execução recorrente (mínimo do Android é 15 min)
        val workRequest = PeriodicWorkRequestBuilder<TransactionSyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        // With KEEP, repeated calls leave an already scheduled periodic sync and its timing
        // untouched instead of restarting it.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PERIODIC_SYNC_WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            workRequest
            )
    }

    /**
     * Dispara uma sincronização imediata (One-Time), assim que houver rede.
     */
    fun syncNow(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequestBuilder<TransactionSyncWorker>()
            .setConstraints(constraints)
            .build()

        WorkManager.getInstance(context).enqueueUniqueWork(
            IMMEDIATE_SYNC_WORK_NAME,
            ExistingWorkPolicy.REPLACE, // Sobrescreve anteriores para não encher de Workers duplicados
            workRequest
            )
    }
}
