/*
 * Tests GoalsScreen and the goals endpoint. It covers the empty state, progress display, creating
 * and editing with validation, deposits and withdrawals, deletion, and how percentages and the
 * summary are computed. goal() seeds a goal and, when saved is given, adds that amount as funds.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.*
import com.example.financeapp.network.GoalActionRequest
import org.junit.Assert.assertEquals
import com.example.financeapp.ui.manage.waitInSheet
import org.junit.Test

class GoalsScreenTest : PlanningTestBase() {
    private fun goals() = call { getGoals() }.goals
    private fun goal(name: String, target: String, deadline: String? = null, saved: String? = null) = call {
        executeGoalAction(GoalActionRequest("create", name = name, target_amount = target, deadline = deadline))
        // add_funds needs the new goal's id, which is looked up by name.
        saved?.let { executeGoalAction(GoalActionRequest("add_funds", id = getGoals().goals.first { it.name == name }.id, amount = it)) }
    }
    private fun show() = rule.setContent { GoalsScreen(onBack = {}) }

    @Test fun showsEmptyStateThenGoalsWithProgress() {
        show()
        waitFor("Criar Minha Primeira Meta")
        goal("Viagem", "1.000,00", "2099-12-31", "250,00")
        goal("Reserva", "500,00", saved = "500,00")
        // The goals were created after the screen loaded, so it must be refreshed to show them.
        clickIcon("Atualizar")
        waitFor("Viagem")
        // Viagem has 250 of 1000, which is 25% with 750 to go. Reserva has its full 500, so one of
        // two goals is complete.
        exists("Concluída!", "SUAS METAS ATIVAS", brl(250.0), "de ${brl(1000.0)}", "25%", "Faltam ${brl(750.0)}", brl(750.0), "1 de 2")
        waitFor("Prazo: 31/12/2099 · faltam", substring = true)
    }

    @Test fun createsAndEditsGoalWithValidation() {
        show()
        click("Criar Minha Primeira Meta")
        // Validation runs name first, then target amount, then deadline, as the following steps
        // show.
        click("Salvar Meta")
        rule.waitInSheet("Informe o nome da meta.", "Salvar Meta")
        type("Nome da meta", "Bicicleta")
        click("Salvar Meta")
        waitFor("Informe um valor alvo maior que zero.")
        // Typed as cents: 1999 becomes 19,99.
        type("Valor alvo", "1999")
        // 31 February does not exist, so the date is refused even though the format fits.
        type("Data limite (opcional)", "31/02/2030")
        click("Salvar Meta")
        waitFor("Data limite inválida. Use o formato DD/MM/AAAA.")
        type("Data limite (opcional)", "31/12/2030")
        click("Salvar Meta")
        waitFor("de ${brl(19.99)}")
        assertEquals(listOf(19.99, "2030-12-31"), goals().single().let { listOf(it.target_amount, it.deadline) })
        clickIcon("Editar meta")
        rule.onNode(hasSetTextAction() and hasText("19,99")).assertExists()
        rule.onNode(hasSetTextAction() and hasText("31/12/2030")).assertExists()
        type("Nome da meta", "Bike")
        // Clearing the date saves the goal with a null deadline.
        clickIcon("Limpar data")
        click("Salvar Meta")
        rule.waitUntil(30_000) { goals().single().let { it.name == "Bike" && it.target_amount == 19.99 && it.deadline == null } }
    }

    @Test fun depositsAndWithdrawsRefusingMoreThanSaved() {
        goal("Viagem", "1.000,00")
        show()
        click("Aportar")
        type("Valor", "30000")
        click("Confirmar Aporte")
        waitFor("Aporte realizado com sucesso!")
        waitFor(brl(300.0))
        click("Resgatar")
        type("Valor", "50000")
        // 500 is more than the 300 saved, so the withdrawal is refused; the 100 withdrawal after
        // it leaves 200.
        click("Confirmar Resgate")
        rule.waitInSheet("O valor de resgate não pode ser maior que o saldo acumulado!", "Confirmar Resgate")
        type("Valor", "10000")
        click("Confirmar Resgate")
        rule.waitUntil(30_000) { goals().single().current_amount == 200.0 }
        waitFor(brl(200.0))
    }

    @Test fun deletesGoalAfterConfirming() {
        goal("Viagem", "1.000,00")
        show()
        waitFor("Viagem")
        clickIcon("Excluir meta")
        waitFor("Excluir Meta?")
        click("Excluir")
        waitFor("Meta excluída com sucesso.")
        waitFor("Criar Minha Primeira Meta")
        assertEquals(0, goals().size)
    }

    @Test fun progressIsCappedAndSummed() {
        goal("Casa", "1.000,00", today.minusDays(1).toString(), "1.500,00")
        goal("Carro", "3.000,00", today.minusDays(1).toString(), "500,00")
        // Casa saved 1500 of 1000, so it is capped at 100% with nothing remaining, and it is
        // completed and not overdue despite yesterday's deadline. Carro has 500 of 3000, which is
        // 16.67% with 2500 left, and it is overdue. Both deadlines were yesterday, so -1 days
        // remain.
        assertEquals(listOf(listOf(100.0, 0.0, true, false, -1), listOf(16.67, 2500.0, false, true, -1)),
            goals().map { listOf(it.percentage, it.remaining_amount, it.is_completed, it.is_overdue, it.days_remaining) })
        // Savings are summed uncapped: 1500 + 500 = 2000 of 4000, giving 50%.
        assertEquals(listOf(2000.0, 4000.0, 1, 50.0), call { getGoals() }.summary.run { listOf(total_saved, total_target, completed_count, overall_percentage) })
    }
}
