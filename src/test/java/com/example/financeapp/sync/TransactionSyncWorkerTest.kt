/*
 * Runs TransactionSyncWorker's doWork directly on items queued as an offline save would queue
 * them. It checks three outcomes: an item the server rejects, a network error, and a worker
 * stopped while it waits for a reply.
 */
package com.example.financeapp.sync

import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker.Result
import androidx.work.testing.TestListenableWorkerBuilder
import com.example.financeapp.StandIn
import com.example.financeapp.data.local.OfflineDatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransactionSyncWorkerTest {
    /**
     * doWork is called directly, outside WorkManager's scheduling and constraints.
     */
    private fun runWorker() = runBlocking {
        TestListenableWorkerBuilder<TransactionSyncWorker>(ApplicationProvider.getApplicationContext()).build().doWork()
    }

    private val db get() = OfflineDatabaseHelper.getInstance()

    /** Queues an account expense for the logged-in owner, as the offline save does. */
    private fun queue(amount: String, description: String): Long {
        StandIn.reset()
        val user = StandIn.login()
        val fields = mapOf(
            "user_id" to user.id, "action" to "create_account_tx", "amount" to amount, "date" to "2024-05-10",
            "description" to description, "type" to "expense", "status" to "paid", "installments" to "1"
        )
        return db.insertPendingTransaction(user.id, "create_account_tx", fields, null)
    }

    @Test
    fun rejectedItemIsMarkedFailedAndANetworkErrorAsksForRetry() {
        val id = queue("0", "Sem valor")

        // A rejected item does not fail the run. The item stays in the list, marked failed and
        // holding the server's message.
        assertEquals(Result.success(), runWorker())
        val failed = db.getPendingTransactions().single { it.id == id }
        assertEquals(listOf("failed", "Informe um valor válido maior que zero."), listOf(failed.status, failed.lastError))

        // With the server unreachable, the failed item is sent again. The run asks for a retry,
        // and the item goes back to pending with retryCount 1.
        StandIn.server.unreachable = true
        val result = try { runWorker() } finally { StandIn.server.unreachable = false }
        assertEquals(Result.retry(), result)
        val queued = db.getPendingTransactions().single { it.id == id }
        assertEquals(listOf("pending", 1), listOf(queued.status, queued.retryCount))
    }

    @Test
    fun aStoppedWorkerLeavesItsItemQueued() {
        val id = queue("10", "Padaria")
        val worker = TestListenableWorkerBuilder<TransactionSyncWorker>(ApplicationProvider.getApplicationContext()).build()

        // Stopped (as when its network constraint is lost) while the upload waits for the reply.
        StandIn.holdingReplies {
            runBlocking {
                // The worker runs on the IO dispatcher, so this thread stays free to poll the
                // queue.
                val work = launch(Dispatchers.IO) { worker.doWork() }
                // A syncing item is out of the queue's list.
                while (db.getPendingTransactions().any { it.id == id }) Thread.sleep(10)
                // Cancelling while the upload waits plays the part of WorkManager stopping the
                // worker.
                work.cancelAndJoin()
            }
        }
        // A cancelled upload must put the item back as pending rather than leave it out of the
        // queue.
        assertEquals("pending", db.getPendingTransactions().single { it.id == id }.status)
    }
}
