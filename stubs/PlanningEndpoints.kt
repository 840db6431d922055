// Stand-in for the app's API server: budgets, goals, pending bills and the cash-flow projection.
package stubs

import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

fun planningEndpoints(r: MutableMap<String, Handler>) {
    r["budgets.php"] = ::budgets
    r["goals.php"] = ::goals
    r["pending_bills.php"] = ::pendingBills
    r["cash_flow.php"] = ::cashFlow
}

private val WEEKDAYS = listOf("Seg", "Ter", "Qua", "Qui", "Sex", "Sáb", "Dom")

private fun Workspace.categoryLabel(id: String?) = categoryNames(id).toList().filterNotNull().joinToString(" > ")

// ---- budgets.php ----

private fun budgets(c: Call): Any {
    val ws = c.ws
    if (c.isGet) {
        val month = c.text("month")?.takeIf { runCatching { YearMonth.parse(it) }.isSuccess } ?: YearMonth.now().toString()
        val items = ws.budgetsFor(month).mapNotNull { b ->
            val cat = ws.category(b.categoryId)?.takeIf { it.type != "tag" } ?: return@mapNotNull null
            val parent = ws.category(cat.parentId)
            val spent = ws.spent(cat.id, month, cat.type)
            linkedMapOf(
                "id" to b.id, "category_id" to cat.id, "category_name" to ws.categoryLabel(cat.id), "parent_id" to parent?.id,
                "parent_name" to parent?.name, "raw_name" to cat.name, "type" to cat.type, "category_icon" to cat.icon,
                "category_color" to cat.color, "budget_amount" to b.amount, "spent_amount" to spent,
                "remaining_amount" to money(b.amount - spent), "percentage" to pct(spent, b.amount), "is_over_budget" to (spent > b.amount),
                "period_type" to if (b.period == "monthly") "monthly" else "specific", "period" to b.period
            )
        }.sortedBy { (it["category_name"] as String).lowercase() }
        fun sum(type: String?, key: String) = money(items.filter { type == null || it["type"] == type }.sumOf { it[key] as Double })
        val summary = linkedMapOf<String, Any>()
        for ((prefix, type) in listOf("total" to null, "expense" to "expense", "revenue" to "revenue")) {
            val budget = sum(type, "budget_amount")
            val spent = sum(type, "spent_amount")
            summary += listOf("${prefix}_budget" to budget, "${prefix}_spent" to spent, "${prefix}_remaining" to money(budget - spent),
                (if (type == null) "percentage" else "${prefix}_percentage") to pct(spent, budget))
            if (type != "revenue") summary[if (type == null) "is_over_budget" else "expense_is_over"] = spent > budget
        }
        summary["items_count"] = items.size
        val categories = ws.categories.filter { it.type != "tag" }
            .sortedWith(compareBy({ ws.categoryNames(it.id).first?.lowercase() }, { it.parentId != null }, { it.name.lowercase() }))
            .map { linkedMapOf("id" to it.id, "name" to it.name, "type" to it.type, "parent_id" to it.parentId, "icon" to it.icon, "color" to it.color) }
        return ok(null, "month" to month, "summary" to summary, "items" to items, "available_categories" to categories)
    }
    c.requireWrite()
    return when (c.p("action")) {
        "save" -> {
            val cat = ws.category(c.text("category_id"))?.takeIf { it.type != "tag" } ?: fail("Selecione uma categoria principal.")
            val amount = parseAmount(c.p("amount", "budget_amount"))?.takeIf { it > 0 } ?: fail("Informe um valor válido maior que zero.")
            val period = c.text("period", "target_month") ?: "monthly"
            if (period != "monthly" && runCatching { YearMonth.parse(period) }.isFailure) fail("Período inválido.")
            val b = ws.budgets.find { it.categoryId == cat.id && it.period == period }
                ?: Budget(c.store.nextId(), cat.id, amount, period).also { ws.budgets += it }
            b.amount = amount
            ok("Orçamento salvo!")
        }
        "delete" -> {
            val id = c.text("id", "budget_id")
            if (!ws.budgets.removeIf { it.id == id }) fail("Orçamento não encontrado.")
            ok("Orçamento excluído.")
        }
        else -> fail("Ação inválida.")
    }
}

// ---- goals.php ----

private fun goalJson(g: Goal): Map<String, Any?> {
    val completed = g.target > 0 && g.current >= g.target
    val deadline = g.deadline?.let(LocalDate::parse)
    return linkedMapOf(
        "id" to g.id, "name" to g.name, "target_amount" to g.target, "current_amount" to g.current,
        "remaining_amount" to money(maxOf(0.0, g.target - g.current)), "percentage" to minOf(100.0, pct(g.current, g.target)),
        "deadline" to g.deadline, "deadline_formatted" to g.deadline?.let(::formatDate),
        "days_remaining" to deadline?.let { ChronoUnit.DAYS.between(today(), it).toInt() },
        "is_overdue" to (deadline != null && deadline.isBefore(today()) && !completed), "is_completed" to completed,
        "created_at" to g.createdAt
    )
}

private fun goals(c: Call): Any {
    val ws = c.ws
    if (c.isGet) {
        val saved = money(ws.goals.sumOf { it.current })
        val target = money(ws.goals.sumOf { it.target })
        return ok(null, "summary" to linkedMapOf(
            "total_saved" to saved, "total_target" to target, "goals_count" to ws.goals.size,
            "completed_count" to ws.goals.count { it.target > 0 && it.current >= it.target }, "overall_percentage" to pct(saved, target)
        ), "goals" to ws.goals.map(::goalJson))
    }
    c.requireWrite()
    val action = c.p("action")
    val goal by lazy { ws.goals.find { it.id == c.text("id", "goal_id") } ?: fail("Meta não encontrada.") }
    return when (action) {
        "create", "update" -> {
            val name = c.text("name") ?: fail("Informe o nome da meta.")
            val target = parseAmount(c.p("target_amount", "targetAmount"))?.takeIf { it > 0 } ?: fail("Informe um valor alvo maior que zero.")
            val deadline = c.text("deadline")?.let { parseDate(it) ?: fail("Data limite inválida. Use o formato DD/MM/AAAA.") }
            val g = if (action == "update") goal else Goal(c.store.nextId(), name, target).also { ws.goals += it }
            g.name = name; g.target = target; g.deadline = deadline
            ok("Meta salva com sucesso!")
        }
        "add_funds", "withdraw_funds" -> {
            val amount = parseAmount(c.p("amount", "amount_str"))?.takeIf { it > 0 } ?: fail("Informe um valor válido maior que zero.")
            val deposit = action == "add_funds"
            if (!deposit && amount > goal.current) fail("O valor de resgate não pode ser maior que o saldo acumulado!")
            goal.current = money(goal.current + if (deposit) amount else -amount)
            ok(if (deposit) "Aporte realizado com sucesso!" else "Resgate realizado com sucesso!")
        }
        "delete" -> { ws.goals.remove(goal); ok("Meta excluída com sucesso.") }
        else -> fail("Ação inválida.")
    }
}

// ---- pending_bills.php ----

private fun pendingBills(c: Call): Any {
    val ws = c.ws
    if (!c.isGet) {
        c.requireWrite()
        if (c.p("action") != "mark_paid") fail("Ação inválida.")
        val t = ws.tx(c.text("transaction_id", "txId", "tx_id"))?.takeIf { it.kind == "transaction" } ?: fail("Lançamento não encontrado.")
        t.status = "paid"
        return ok("Conta liquidada com sucesso!")
    }
    val type = c.text("type") ?: "all"
    val now = today()
    val within: (LocalDate) -> Boolean = when (c.text("due") ?: "all") {
        "overdue" -> { d -> d.isBefore(now) }
        "upcoming" -> { d -> !d.isBefore(now) }
        "today" -> { d -> d == now }
        "week" -> { d -> !d.isBefore(now) && !d.isAfter(now.plusDays(7)) }
        "month" -> { d -> !d.isBefore(now) && !d.isAfter(now.plusDays(30)) }
        else -> { _ -> true }
    }
    val bills = ws.txs.filter { it.kind == "transaction" && it.status == "pending" && (type == "all" || it.type == type) && within(LocalDate.parse(it.date)) }
        .sortedWith(compareBy<Tx> { it.date }.thenBy { it.id.toInt() })
    val (overdue, upcoming) = bills.partition { LocalDate.parse(it.date).isBefore(now) }
    fun json(t: Tx) = linkedMapOf(
        "id" to t.id, "description" to t.description, "amount" to t.amount, "type" to t.type, "status" to t.status,
        "date" to t.date, "date_formatted" to formatDate(t.date), "days_diff" to ChronoUnit.DAYS.between(now, LocalDate.parse(t.date)).toInt(),
        "is_overdue" to LocalDate.parse(t.date).isBefore(now), "account_name" to (ws.account(t.accountId)?.name ?: "Conta Padrão"),
        "category_name" to ws.categoryLabel(t.categoryId).ifEmpty { "Geral" }, "person_name" to ws.person(t.personId)?.name
    )
    fun total(l: List<Tx>, type: String) = money(l.filter { it.type == type }.sumOf { it.amount })
    val summary = linkedMapOf(
        "overdue_count" to overdue.size, "upcoming_count" to upcoming.size, "total_count" to bills.size,
        "overdue_expense" to total(overdue, "expense"), "overdue_revenue" to total(overdue, "revenue"),
        "upcoming_expense" to total(upcoming, "expense"), "upcoming_revenue" to total(upcoming, "revenue"),
        "total_expense" to total(bills, "expense"), "total_revenue" to total(bills, "revenue"),
        "net_balance" to money(total(bills, "revenue") - total(bills, "expense"))
    )
    return ok(null, "summary" to summary, "overdue" to overdue.map(::json), "upcoming" to upcoming.map(::json), "all" to bills.map(::json))
}

// ---- cash_flow.php ----

private class Commitment(val id: String, val description: String, val amount: Double, val type: String, val date: LocalDate)

private fun cashFlow(c: Call): Any {
    val ws = c.ws
    val days = (c.int("days") ?: 30).coerceIn(1, 365)
    val start = today()
    // Pending account entries and the open amounts of card invoices, on their due dates.
    val commitments = ws.txs.filter { it.kind == "transaction" && it.status == "pending" }
        .map { Commitment(it.id, it.description, it.amount, it.type, LocalDate.parse(it.date)) } +
        ws.cards.flatMap { card ->
            ws.txs.filter { it.kind == "card" && it.cardId == card.id }.mapNotNull { it.competence }.distinct().map { comp ->
                Commitment("invoice-${card.id}-$comp", "Fatura ${card.name}", ws.invoiceOpenAmount(card.id, comp), "expense", ws.dueDate(card, comp))
            }.filter { it.amount > 0 }
        }
    val overdue = commitments.filter { it.date.isBefore(start) }
    val current = money(ws.accounts.sumOf { ws.balance(it) })
    var balance = current
    val timeline = (0 until days).map { i ->
        val date = start.plusDays(i.toLong())
        // Overdue commitments still to settle count on today.
        val items = commitments.filter { it.date == date || (i == 0 && it.date.isBefore(start)) }.sortedBy { it.date }
        val revenues = money(items.filter { it.type == "revenue" }.sumOf { it.amount })
        val expenses = money(items.filter { it.type == "expense" }.sumOf { it.amount })
        balance = money(balance + revenues - expenses)
        linkedMapOf(
            "date" to date.toString(), "day_label" to if (i == 0) "Hoje" else formatDate(date.toString()).take(5),
            "day_name" to WEEKDAYS[date.dayOfWeek.value - 1], "projected_balance" to balance, "revenues" to revenues,
            "expenses" to expenses, "net" to money(revenues - expenses), "items_count" to items.size,
            "items" to items.map { linkedMapOf("id" to it.id, "description" to it.description, "amount" to it.amount, "type" to it.type) }
        )
    }
    val min = timeline.minBy { it["projected_balance"] as Double }
    val max = timeline.maxBy { it["projected_balance"] as Double }
    val minBalance = min["projected_balance"] as Double
    val revenues = money(timeline.sumOf { it["revenues"] as Double })
    val expenses = money(timeline.sumOf { it["expenses"] as Double })
    val (status, title, message) = when {
        minBalance < 0 -> Triple("danger", "Risco de saldo negativo", "O saldo projetado fica negativo em ${formatDate(min["date"] as String)}.")
        overdue.isNotEmpty() -> Triple("warning", "Atenção aos vencidos", "Há compromissos vencidos aguardando baixa.")
        else -> Triple("safe", "Fluxo saudável", "Seu saldo permanece positivo em todo o período.")
    }
    return ok(null, "days" to days, "summary" to linkedMapOf(
        "current_balance" to current, "final_projected_balance" to balance, "total_revenues" to revenues,
        "total_expenses" to expenses, "net_result" to money(revenues - expenses),
        "min_balance" to minBalance, "min_balance_date" to min["date"], "max_balance" to max["projected_balance"], "max_balance_date" to max["date"],
        "health_status" to status, "status_title" to title, "status_message" to message, "has_overdue" to overdue.isNotEmpty(),
        "overdue_count" to overdue.size, "overdue_total" to money(overdue.sumOf { it.amount })
    ), "timeline" to timeline)
}
