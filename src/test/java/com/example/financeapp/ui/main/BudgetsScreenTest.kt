/*
 * Tests BudgetsScreen and the budgets endpoint using PlanningTestBase's helpers. It covers month
 * summaries with spending and overruns, creating, editing and deleting budgets with validation,
 * and how spent amounts and a month-only budget are computed. Budgets are seeded through save(),
 * which sends a save action, and read back with items() for the current month.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.*
import com.example.financeapp.network.BudgetActionRequest
import org.junit.Assert.assertEquals
import com.example.financeapp.ui.manage.waitInSheet
import org.junit.Test

class BudgetsScreenTest : PlanningTestBase() {
    private val month = MonthHelper.getCurrentMonth()
    /**
     * A period of "monthly" recurs every month; passing a month string, as the last test does,
     * limits the budget to that month.
     */
    private fun save(category: String, amount: String, period: String = "monthly") =
        call { executeBudgetAction(BudgetActionRequest("save", category_id = category, amount = amount, period = period)) }
    private fun items() = call { getBudgets(month = month) }.items

    @Test fun showsMonthSummaryAndCardsAcrossMonths() {
        val acc = account("Banco")
        val casa = category("Casa")
        val luz = category("Luz", parent = casa)
        tx("Conta de luz", "120", acc, category = luz)
        // Spent is 150: the 120 on the Luz child plus this pending 30 on Casa. That is 150 of 200,
        // 75%, with 50 left.
        tx("Gás", "30", acc, status = "pending", category = casa)
        tx("Luz antiga", "500", acc, today.minusMonths(1), category = luz)
        save(casa, "200")
        rule.setContent { BudgetsScreen(onBack = {}) }
        waitFor("${brl(150.0)} de ${brl(200.0)}")
        exists("Despesa · Mensal", "75%", "Restante: ${brl(50.0)}")
        // The monthly budget still applies last month, where the 500 on Luz exceeds it by 300.
        clickIcon("Mês anterior")
        waitFor("${brl(500.0)} de ${brl(200.0)}")
        exists("Excedido em ${brl(300.0)}", "Orçamento estourado!")
        // Two steps forward land on next month, which has no transactions, so 0 is spent.
        clickIcon("Próximo mês"); clickIcon("Próximo mês")
        waitFor("${brl(0.0)} de ${brl(200.0)}")
    }

    @Test fun createsAndEditsBudgetsWithValidation() {
        val casa = category("Casa")
        category("Luz", parent = casa)
        category("Salário", "revenue")
        rule.setContent { BudgetsScreen(onBack = {}) }
        waitFor("Nenhum orçamento definido para este mês.")
        clickFab("Novo Orçamento")
        click("Salvar Orçamento")
        rule.waitInSheet("Selecione uma categoria principal.", "Salvar Orçamento")
        click("Receita"); click("Salário")
        type("Valor do orçamento", "0")
        click("Salvar Orçamento")
        waitFor("Informe um valor válido maior que zero.")
        // Typed in Brazilian format; the edit form later shows it as 3000.5.
        type("Valor do orçamento", "3.000,50")
        click("Salvar Orçamento")
        waitFor("Receita · Mensal")
        clickFab("Novo Orçamento")
        click("Casa"); click("Luz")
        type("Valor do orçamento", "100")
        // The toggle turns this into a one-month budget, stored with the month as its period.
        rule.onNode(isToggleable()).performClick()
        click("Salvar Orçamento")
        waitFor("Despesa · Somente este mês")
        assertEquals(listOf("Casa > Luz" to month, "Salário" to "monthly"), items().map { it.category_name to it.period })
        // Items come ordered with Casa > Luz first, so index 1 is the Salário budget.
        rule.onAllNodesWithContentDescription("Editar orçamento")[1].performClick()
        rule.onNode(hasSetTextAction() and hasText("3000.5")).assertExists()
        type("Valor do orçamento", "2500")
        click("Salvar Orçamento")
        rule.waitUntil(30_000) { items().any { it.category_name == "Salário" && it.budget_amount == 2500.0 } }
    }

    @Test fun deletesBudgetAfterConfirming() {
        save(category("Casa"), "200")
        rule.setContent { BudgetsScreen(onBack = {}) }
        waitFor("Casa")
        clickIcon("Excluir orçamento")
        click("Cancelar")
        waitGone("Excluir Orçamento?")
        clickIcon("Excluir orçamento")
        click("Excluir")
        waitFor("Orçamento excluído.")
        waitFor("Nenhum orçamento definido para este mês.")
        assertEquals(0, items().size)
    }

    @Test fun spentCountsTheCategoryFamilyOfItsTypeAndAMonthBudgetReplacesTheRecurringOne() {
        val acc = account("Banco")
        val casa = category("Casa")
        val salario = category("Salário", "revenue")
        tx("Aluguel", "80", acc, category = category("Aluguel", parent = casa))
        tx("Reembolso", "50", acc, type = "revenue", category = casa)
        tx("Salário", "1200", acc, type = "revenue", category = salario)
        // The month-only 100 replaces the monthly 200 for Casa. Casa's spent is 80: the child
        // Aluguel expense counts, but the 50 revenue on Casa does not, leaving 20 at 80%. Salário
        // spent 1200 of 1000, so -200 remains at 120% and it is over budget. The summary adds 100
        // + 1000 budgeted and 80 + 1200 spent, split into 80 expense and 1200 revenue.
        save(casa, "200"); save(casa, "100", month); save(salario, "1000")
        val r = call { getBudgets(month = month) }
        assertEquals(listOf(listOf(100.0, 80.0, 20.0, 80.0, false, "specific"), listOf(1000.0, 1200.0, -200.0, 120.0, true, "monthly")),
            r.items.map { listOf(it.budget_amount, it.spent_amount, it.remaining_amount, it.percentage, it.is_over_budget, it.period_type) })
        assertEquals(listOf(1100.0, 1280.0, 80.0, 1200.0), r.summary.run { listOf(total_budget, total_spent, expense_spent, revenue_spent) })
    }
}
