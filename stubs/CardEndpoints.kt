// Stand-in for the app's API server: credit-card invoices of a month, invoice totals, payments, closing and reopening.
package stubs

import java.time.YearMonth

fun cardEndpoints(r: MutableMap<String, Handler>) {
    r["credit_cards.php"] = ::creditCards
    r["pay_invoice.php"] = ::payInvoice
}

private fun Call.competence() = text("competence", "month")?.let { runCatching { YearMonth.parse(it).toString() }.getOrNull() }

/** What the card's unpaid invoices hold (each invoice's debits - credits - payments): the limit they take. */
private fun Workspace.limitInUse(card: Card) =
    money(txs.filter { it.kind == "card" && it.cardId == card.id }.mapNotNull { it.competence }.distinct().sumOf { invoiceOpenAmount(card.id, it) })

/** network/CreditCardInfo.kt: the card with its invoice of competence month. */
private fun Call.cardJson(k: Card, month: String): Map<String, Any?> {
    val ws = ws
    val items = ws.invoiceItems(k.id, month).sortedWith(newestFirst)
    val total = ws.invoiceTotal(k.id, month)
    val closed = ws.isClosed(k, month)
    val paid = total > 0 && ws.invoicePaid(k.id, month) >= total
    val due = ws.dueDate(k, month)
    val (status, label) = when {
        paid -> "paid" to "Fatura Paga"
        closed && total > 0 && today().isAfter(due) -> "overdue" to "Fatura Vencida"
        closed -> "closed" to "Fatura Fechada"
        else -> "open" to "Fatura Aberta"
    }
    val available = money(k.limit - ws.limitInUse(k))
    val used = if (k.limit <= 0) 0.0 else money(((k.limit - available) / k.limit * 100).coerceIn(0.0, 100.0))
    return linkedMapOf(
        "id" to k.id, "name" to k.name, "card_limit" to k.limit, "available_limit" to available, "fatura_total" to total,
        "expenses_total" to money(items.filter { it.entryType != "credit" }.sumOf { it.amount }),
        "credits_total" to money(items.filter { it.entryType == "credit" }.sumOf { it.amount }),
        "prev_fatura_total" to ws.invoiceTotal(k.id, addMonths(month, -1)),
        "status" to status, "status_label" to label, "is_closed" to closed, "is_paid" to paid,
        "closing_day" to k.closingDay, "due_day" to k.dueDay,
        "closing_date" to ws.closingDate(k, month).toString(), "due_date" to due.toString(),
        "limit_available_pct" to if (k.limit <= 0) 0.0 else money(100 - used), "limit_used_pct" to used,
        "transactions" to items.map { t ->
            val (parent, sub) = ws.categoryNames(t.categoryId)
            linkedMapOf(
                "id" to t.id, "description" to t.description, "amount" to t.amount, "date" to t.date,
                "category" to (parent ?: "Sem categoria"), "subcategory" to sub,
                "category_full" to listOfNotNull(parent, sub).joinToString(" > ").ifEmpty { null },
                "installments" to "${t.installment}/${t.installments}", "tag" to ws.category(t.tagId)?.name, "tag_id" to t.tagId,
                "category_id" to t.categoryId, "person_id" to t.personId, "competence" to t.competence,
                "entry_type" to t.entryType, "credit_card_id" to t.cardId, "attachment" to url(t.attachment)
            )
        }
    )
}

private fun creditCards(c: Call): Any {
    val month = c.competence() ?: YearMonth.now().toString()
    return ok(null, "month" to month, "cards" to c.ws.cards.sortedWith(cardOrder).map { c.cardJson(it, month) })
}

private fun payInvoice(c: Call): Any {
    val ws = c.ws
    val card = ws.card(c.text("credit_card_id")) ?: fail("Cartão não encontrado.")
    val competence = c.competence() ?: fail("Competência inválida.")
    if (c.isGet) {
        if (c.p("action") != "get_invoice_total") fail("Ação inválida.")
        return ok(null, "total" to ws.invoiceOpenAmount(card.id, competence), "is_closed" to ws.isClosed(card, competence), "competence" to competence)
    }
    c.requireWrite()
    val key = "${card.id}|$competence"
    return when (c.p("action")) {
        "pay_invoice" -> {
            val account = ws.account(c.text("account_id")) ?: fail("Selecione a conta de pagamento.")
            val amount = parseAmount(c.p("amount"))?.takeIf { it > 0 } ?: fail("Informe um valor válido maior que zero.")
            val date = c.text("date")?.let { parseDate(it) ?: fail("Data inválida.") } ?: today().toString()
            ws.txs += Tx(c.store.nextId(), "invoice_payment", c.text("description") ?: "Pagamento de Fatura", amount, "expense", "paid", date,
                accountId = account.id, cardId = card.id, competence = competence)
            if (c.bool("close_invoice") == true) ws.closedInvoices[key] = true
            ok("Fatura paga com sucesso!")
        }
        "close_invoice" -> { ws.closedInvoices[key] = true; ok("Fatura fechada com sucesso!") }
        "open_invoice" -> { ws.closedInvoices[key] = false; ok("Fatura reaberta com sucesso!") }
        else -> fail("Ação inválida.")
    }
}
