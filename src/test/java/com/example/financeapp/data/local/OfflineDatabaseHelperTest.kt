/*
 * Exercises OfflineDatabaseHelper's queue of pending transactions and its per-user caches. The
 * instance is new for each test, because TestFinanceApplication clears the singleton field before
 * the app starts.
 */
package com.example.financeapp.data.local

import com.example.financeapp.network.DashboardResponse
import com.example.financeapp.network.EntityOption
import com.example.financeapp.network.FormDataResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OfflineDatabaseHelperTest {
    private val db = OfflineDatabaseHelper.getInstance()

    @Test
    fun queueKeepsPendingAndFailedRowsInOrderUntilDeleted() {
        // Two rows for user "7", only the second with an attachment path. The ids returned are
        // used to check order and to change each row.
        val first = db.insertPendingTransaction("7", "create_account_tx", mapOf("amount" to "10,00"), null)
        val second = db.insertPendingTransaction("7", "create_card_tx", mapOf("amount" to "5,00"), "/tmp/a.jpg")
        // A null error message is stored as "Erro de rede", as the check on lastError below
        // expects.
        db.incrementRetryCount(first, null)
        db.updatePendingTransactionStatus(second, "failed", "Recusada")

        val rows = db.getPendingTransactions()
        assertEquals(listOf(first, second), rows.map { it.id })
        assertEquals(1, rows[0].retryCount)
        assertEquals("Erro de rede", rows[0].lastError)
        // The params map is kept as a JSON object string.
        assertEquals("{\"amount\":\"10,00\"}", rows[0].paramsJson)
        assertEquals("failed" to "Recusada", rows[1].status to rows[1].lastError)
        assertEquals("/tmp/a.jpg", rows[1].attachmentPath)

        // A status outside pending/failed leaves the queue; a deleted row is gone.
        db.updatePendingTransactionStatus(second, "sent")
        db.deletePendingTransaction(first)
        // Both rows are now out of the queue: one is marked sent and the other deleted.
        assertEquals(0, db.getPendingCount())
        assertEquals(emptyList<PendingTransaction>(), db.getPendingTransactions())
    }

    @Test
    fun cachesRoundTripPerUserAndMonth() {
        // A form-data cache with one account option and the other lists empty must come back equal
        // to itself.
        val form = FormDataResponse(true, null, listOf(EntityOption("1", "Banco")), emptyList(), emptyList(), emptyList(), emptyList())
        db.saveFormDataCache("7", form)
        db.saveDashboardCache("7", "2026-03", DashboardResponse(success = true, saldo_contas = 12.5))

        assertEquals(form, db.getFormDataCache("7"))
        // A null user id has no cache and reads back as null.
        assertNull(db.getFormDataCache(null))
        assertEquals(12.5, db.getDashboardCache("7", "2026-03")!!.saldo_contas, 0.0)
        // The dashboard cache is keyed by user and month, so a different month for the same user
        // finds nothing.
        assertNull(db.getDashboardCache("7", "2026-04"))
    }
}
