/*
 * Checks PendingBillsScreen with PlanningTestBase's rule and helpers: bills are made through the
 * API, the screen is drawn, and its grouping, filters and settle action are checked against what
 * it shows and what the server holds.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.*
import org.junit.Assert.assertEquals
import org.junit.Test

class PendingBillsScreenTest : PlanningTestBase() {
    /**
     * Luz is 5 days late, Internet due in 3, Cliente a revenue due in 20, and Mercado already
     * paid, so it is not listed. 100 + 90 gives the 190 payable, and 400 - 190 gives 210.
     */
    @Test fun listsBillsByTypeAndDueWindow() {
        val acc = account("Banco")
        tx("Luz", "100", acc, today.minusDays(5), status = "pending")
        tx("Internet", "90", acc, today.plusDays(3), status = "pending")
        tx("Cliente", "400", acc, today.plusDays(20), type = "revenue", status = "pending")
        tx("Mercado", "50", acc)
        rule.setContent { PendingBillsScreen(onBack = {}) }
        waitFor("Luz")
        exists("VENCIDAS (1)", "A VENCER (2)", "Internet", "Cliente", brl(190.0), brl(400.0), brl(210.0), "${today.minusDays(5).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy"))} · vencida há 5 dia(s)")
        rule.onNodeWithText("Mercado").assertDoesNotExist()
        click("A receber")
        waitGone("Luz")
        exists("Cliente")
        // With "A receber" still chosen, the only bill is 20 days out, so the 7-day window is
        // empty.
        click("Próximos 7 dias")
        waitFor("Tudo em dia!")
        click("Todas"); click("Vencidas")
        waitFor("Luz")
        rule.onNodeWithText("Internet").assertDoesNotExist()
    }

    @Test fun settlesBillThenItLeavesTheListAndCountsInTheBalance() {
        val acc = account("Banco", "1000")
        tx("Luz", "100", acc, today.minusDays(2), status = "pending")
        rule.setContent { PendingBillsScreen(onBack = {}) }
        click("Dar baixa")
        waitFor("Processando...")
        waitFor("Conta liquidada com sucesso!")
        waitFor("Tudo em dia!")
        // The settled bill now counts as paid: 1000 - 100 = 900.
        assertEquals(900.0, call { getManageAccounts() }.accounts.single().current_balance, 0.0)
    }
}
