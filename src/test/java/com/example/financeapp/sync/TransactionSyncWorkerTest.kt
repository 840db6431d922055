package com.example.financeapp.sync

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.financeapp.StandIn
import com.example.financeapp.data.local.OfflineDatabaseHelper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionSyncWorkerTest {
    private fun runWorker() = runBlocking {
        TestListenableWorkerBuilder<TransactionSyncWorker>(ApplicationProvider.getApplicationContext()).build().doWork()
    }

    @Test
    fun rejectedItemIsMarkedFailedAndANetworkErrorAsksForRetry() {
        StandIn.reset()
        val user = StandIn.login()
        val db = OfflineDatabaseHelper.getInstance()
        val fields = mapOf(
            "user_id" to user.id, "action" to "create_account_tx", "amount" to "0", "date" to "2024-05-10",
            "description" to "Sem valor", "type" to "expense", "status" to "paid", "installments" to "1"
        )
        val id = db.insertPendingTransaction(user.id, "create_account_tx", fields, null)

        assertEquals(Result.success(), runWorker())
        val failed = db.getPendingTransactions().single { it.id == id }
        assertEquals(listOf("failed", "Informe um valor válido maior que zero."), listOf(failed.status, failed.lastError))

        StandIn.server.unreachable = true
        val result = try { runWorker() } finally { StandIn.server.unreachable = false }
        assertEquals(Result.retry(), result)
        val queued = db.getPendingTransactions().single { it.id == id }
        assertEquals(listOf("pending", 1), listOf(queued.status, queued.retryCount))
    }
}
