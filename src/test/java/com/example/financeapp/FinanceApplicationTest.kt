package com.example.financeapp

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FinanceApplicationTest {
    @Test
    fun starts() {
        assertNotNull(WorkManager.getInstance(ApplicationProvider.getApplicationContext()))
    }
}
