package com.example.financeapp.ui.main

import android.os.Looper
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A month, account or period chosen while an earlier load is still waiting for its reply: that late reply must
 * leave the newer load's state alone (StandIn.lateReply hands it in after the newer request has gone out).
 */
@RunWith(RobolectricTestRunner::class)
class LateRepliesTest {
    @Before fun setUp() {
        StandIn.reset()
        StandIn.login()
    }

    private fun <T> assertIgnored(state: () -> T, first: () -> Unit, second: () -> Unit, earlier: Int = 0) {
        val (shown, after) = StandIn.lateReply(state, first, second, earlier)
        assertSame(shown, after)
        // The newer load's own reply lands before the next case.
        val end = System.currentTimeMillis() + 30_000
        while (state() === shown && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
    }

    @Test fun dashboardKeepsTheMonthChosenLast() {
        val vm = DashboardViewModel()
        assertIgnored({ vm.uiState.value }, vm::nextMonth, vm::nextMonth)
        // A pull to refresh still waiting when the month changes: its reply is neither shown nor cached as that month.
        val (shown, after) = StandIn.lateReply({ vm.uiState.value }, { vm.refreshDashboardData() }, vm::nextMonth)
        assertSame(shown, after)
        assertNull(OfflineDatabaseHelper.getInstance().getDashboardCache(SessionManager.getInstance().getUserId(), vm.getCurrentMonth()))
    }

    @Test fun creditCardsKeepTheMonthChosenLast() {
        val vm = CreditCardsViewModel()
        assertIgnored({ vm.uiState.value }, vm::nextMonth, vm::nextMonth)
    }

    @Test fun reportsKeepTheMonthChosenLast() {
        val vm = ReportsViewModel()
        // Its load asks for transactions, form data and the dashboard, in turn.
        assertIgnored({ vm.uiState.value }, vm::nextMonth, vm::nextMonth, earlier = 2)
    }

    @Test fun extractsKeepTheMonthChosenLast() {
        val bank = BankExtractViewModel()
        assertIgnored({ bank.uiState.value }, bank::nextMonth, bank::nextMonth)
        val category = CategoryExtractViewModel()
        assertIgnored({ category.uiState.value }, category::nextMonth, category::nextMonth)
        val subcategory = SubcategoryExtractViewModel()
        assertIgnored({ subcategory.uiState.value }, subcategory::nextMonth, subcategory::nextMonth)
        val tag = TagExtractViewModel()
        assertIgnored({ tag.uiState.value }, tag::nextMonth, tag::nextMonth)
        val person = PersonExtractViewModel()
        assertIgnored({ person.uiState.value }, person::nextMonth, person::nextMonth)
    }

    @Test fun cashFlowKeepsThePeriodChosenLast() {
        val vm = CashFlowViewModel()
        assertIgnored({ vm.uiState.value }, { vm.setDays(60) }, { vm.setDays(90) })
    }
}
