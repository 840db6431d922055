/*
 * Tests CashFlowScreen and the cash-flow forecast. commitments() seeds one account with a balance
 * of 1000 and four pending entries around today. The tests check the projected balances, the
 * warnings, the timeline filters and the one-day panel.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.*
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Test

class CashFlowScreenTest : PlanningTestBase() {
    private fun day(n: Long, pattern: String = "dd/MM") = today.plusDays(n).format(DateTimeFormatter.ofPattern(pattern))

    /**
     * Seeds an overdue 100, then -300 on day 2, +500 on day 5 and -2000 on day 10, and returns the
     * account for later entries.
     */
    private fun commitments(): String {
        val acc = account("Banco", "1000")
        tx("Luz", "100", acc, today.minusDays(3), status = "pending")
        tx("Aluguel", "300", acc, today.plusDays(2), status = "pending")
        tx("Freela", "500", acc, today.plusDays(5), type = "revenue", status = "pending")
        tx("Seguro", "2000", acc, today.plusDays(10), status = "pending")
        return acc
    }

    @Test fun projectsTheChosenPeriodWithTimelineFilterAndRefresh() {
        val acc = commitments()
        rule.setContent { CashFlowScreen(onBack = {}) }
        waitFor("Risco de saldo negativo")
        exists("Saldo atual", brl(1000.0), brl(-900.0), "Menor saldo (${day(10, "dd/MM/yyyy")})",
            "1 compromisso(s) vencido(s) somando ${brl(100.0)}", "Hoje", day(2), day(10))
        rule.onNodeWithText(day(1)).assertDoesNotExist()
        click("Todos os dias")
        waitFor(day(1))
        click("Com compromissos")
        // Within 7 days the balance stays positive and the warning shown is about overdue entries.
        // Day 10's -2000 drops out, so 1100 is shown.
        click("7 dias")
        waitFor("Atenção aos vencidos")
        exists(brl(1100.0))
        rule.onNodeWithText(day(10)).assertDoesNotExist()
        tx("Bônus", "50", acc, today.plusDays(6), type = "revenue", status = "pending")
        clickIcon("Atualizar")
        // The 50 revenue on day 6 falls inside the window: 1100 + 50.
        waitFor(brl(1150.0))
    }

    @Test fun inspectsOneDayThenClosesThePanel() {
        commitments()
        rule.setContent { CashFlowScreen(onBack = {}) }
        click("Hoje")
        waitFor("Luz")
        // The overdue Luz is booked today: 1000 - 100 = 900.
        exists("- ${brl(100.0)}", "Saldo projetado: ${brl(900.0)}")
        clickIcon("Fechar")
        waitGone("Luz")
        click("Todos os dias")
        click(day(1))
        waitFor("Nenhum compromisso programado para este dia. O saldo permanece estável.")
    }

    @Test fun projectionRunsFromTodaysBalanceThroughEachDay() {
        commitments()
        val response = call { getCashFlowForecast(days = 12) }
        val balances = response.timeline.associate { it.date to it.projected_balance }
        assertEquals(12, response.timeline.size)
        assertEquals(listOf(900.0, 900.0, 600.0, 1100.0, 1100.0, -900.0, -900.0),
            listOf(0, 1, 2, 5, 9, 10, 11).map { balances.getValue(today.plusDays(it.toLong()).toString()) })
        with(response.summary!!) {
            // Expenses total 100 + 300 + 2000 = 2400, and the minimum of -900 makes the status
            // danger.
            assertEquals(listOf(1000.0, -900.0, 500.0, 2400.0, -900.0, today.plusDays(10).toString(), 1100.0, today.plusDays(5).toString(), "danger"),
                listOf(current_balance, final_projected_balance, total_revenues, total_expenses, min_balance, min_balance_date, max_balance, max_balance_date, health_status))
        }
    }
}
