/*
 * Checks what the app's start leaves behind under Robolectric: the session and the offline
 * database singletons are ready to use, and both named sync jobs are queued with WorkManager.
 */
package com.example.financeapp

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FinanceApplicationTest {
    @Test
    fun startInitialisesSessionDatabaseAndSync() {
        // Both throw when FinanceApplication.onCreate has not initialised them.
        assertFalse(SessionManager.getInstance().isLoggedIn())
        // A new database has no pending transactions, so the count is 0.
        assertEquals(0, OfflineDatabaseHelper.getInstance().getPendingCount())

        val workManager = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
        // Each unique work name must have exactly one work, in ENQUEUED state. The name is the
        // assertion message, so a failure says which job is wrong.
        for (name in listOf("finance_periodic_sync", "finance_immediate_sync")) {
            val infos = workManager.getWorkInfosForUniqueWork(name).get()
            assertEquals(name, listOf(WorkInfo.State.ENQUEUED), infos.map { it.state })
        }
    }
}
