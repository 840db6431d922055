// Stand-in for the app's API server: bank extract (extrato.php) and the category, subcategory, tag and person reports.
package stubs

import java.time.YearMonth

fun reportsEndpoints(r: MutableMap<String, Handler>) {
    r["extrato.php"] = ::bankExtract
    r["reports_analytics.php"] = ::reportsAnalytics
}

private fun Call.month() = text("month")?.takeIf { runCatching { YearMonth.parse(it) }.isSuccess } ?: YearMonth.now().toString()

/** Paid movements of one account in the month (the favourite or first account when none is named), with running balance. */
private fun bankExtract(c: Call): Any {
    val ws = c.ws
    val month = c.month()
    val accounts = ws.accounts.sortedWith(accountOrder)
    val account = c.text("account_id")?.let { ws.account(it) ?: fail("Conta não encontrada.") } ?: accounts.firstOrNull()
    val start = "$month-01"
    val end = endOfMonth(month)
    val opening = account?.let { ws.balance(it, YearMonth.parse(month).atDay(1).minusDays(1).toString()) } ?: 0.0
    val moves = ws.accountTxs().filter { it.accountId == account?.id && it.status == "paid" && it.date in start..end }
        .sortedWith(compareBy({ it.date }, { it.id.toInt() }))
    var running = opening
    val movements = moves.map { running = money(running + it.signed); c.movementJson(it, running) }
    val inflow = money(moves.filter { it.type == "revenue" }.sumOf { it.amount })
    val outflow = money(moves.filter { it.type == "expense" }.sumOf { it.amount })
    return ok(
        null, "month" to month, "start_date" to start, "end_date" to end, "account_id" to (account?.id ?: ""),
        "saldo_anterior" to opening, "total_entradas" to inflow, "total_saidas" to outflow,
        "saldo_final" to money(opening + inflow - outflow),
        "accounts" to accounts.map { linkedMapOf("id" to it.id, "name" to it.name, "initial_balance" to it.initialBalance, "is_favorite" to it.isFavorite) },
        "movements" to movements
    )
}

/** network/BankExtractMovement.kt; an invoice payment lists the invoice's card purchases as children. */
private fun Call.movementJson(t: Tx, running: Double): Map<String, Any?> {
    val (parent, sub) = ws.categoryNames(t.categoryId)
    val category = when (t.kind) { "transfer" -> "Transferência"; "invoice_payment" -> "Fatura do cartão"; else -> parent ?: "Sem categoria" }
    val children = if (t.kind != "invoice_payment" || t.cardId == null || t.competence == null) emptyList()
    else ws.invoiceItems(t.cardId!!, t.competence!!).sortedBy { it.date }.map { i ->
        val (p, s) = ws.categoryNames(i.categoryId)
        linkedMapOf("title" to i.description, "meta" to "${formatDate(i.date).take(5)} · ${i.installment}/${i.installments}",
            "amount" to i.amount, "dir" to if (i.entryType == "credit") 1 else -1, "status" to i.status, "category" to p, "subcategory" to s)
    }
    return linkedMapOf(
        "id" to t.id, "date" to t.date, "formatted_date" to formatDate(t.date), "title" to t.description.ifBlank { category },
        "account_name" to (ws.account(t.accountId)?.name ?: ""), "category" to category, "subcategory" to sub,
        "category_full" to listOfNotNull(category, sub).joinToString(" > "), "person_name" to ws.person(t.personId)?.name,
        "tag_name" to ws.category(t.tagId)?.name, "dir" to if (t.type == "revenue") 1 else -1, "amount" to t.amount,
        "kind" to t.kind, "running_balance" to running, "children" to children
    )
}

/** Rows grouped by key, each with its total, largest first. */
private fun <K> List<Tx>.buckets(key: (Tx) -> K) =
    groupBy(key).map { (k, l) -> Triple(k, money(l.sumOf { it.amount }), l) }.sortedByDescending { it.second }

/**
 * Reports count the month's entries (account entries by date, card purchases by invoice competence, paid or pending;
 * no transfers or invoice payments) of the asked type, card purchases unless include_cards=0.
 */
private fun reportsAnalytics(c: Call): Any {
    val ws = c.ws
    val month = c.month()
    val type = c.text("type")?.takeIf { it == "expense" || it == "revenue" }
    fun entries(m: String, t: String?) = ws.monthEntries(m).filter { (t == null || it.type == t) && (it.kind != "card" || c.p("include_cards") != "0") }
    val rows = entries(month, type ?: "expense")
    val total = money(rows.sumOf { it.amount })
    fun count(sum: Double, n: Int) = arrayOf("total" to sum, "percentage" to pct(sum, total), "count" to n)
    return when (c.p("report")) {
        "category" -> ok(
            null, "report" to "category", "month" to month, "type" to (type ?: "expense"), "total_period" to total,
            "prev_period_total" to money(entries(addMonths(month, -1), type ?: "expense").sumOf { it.amount }), "total_count" to rows.size,
            "categories" to rows.buckets { ws.category(it.categoryId)?.let { k -> ws.category(k.parentId) ?: k } }.map { (cat, sum, l) ->
                linkedMapOf("category_id" to (cat?.id ?: "none"), "category_name" to (cat?.name ?: "Sem categoria"), *count(sum, l.size),
                    "subcategories" to l.buckets { ws.category(it.categoryId)?.takeIf { k -> k.parentId != null } }.map { (sub, s, sl) ->
                        linkedMapOf("subcategory_id" to (sub?.id ?: cat?.id ?: "none"), "subcategory_name" to (sub?.name ?: "Sem subcategoria"),
                            "total" to s, "count" to sl.size)
                    })
            }
        )
        "subcategory" -> {
            val parents = ws.categories.filter { it.parentId == null && it.type == (type ?: "expense") }.sortedBy { it.name.lowercase() }
            val parent = c.text("category_id")?.let { id -> parents.find { it.id == id } ?: fail("Categoria não encontrada.") }
                ?: parents.firstOrNull { p -> rows.any { it.categoryId in ws.familyIds(p.id) } } ?: parents.firstOrNull()
            val inParent = rows.filter { parent != null && it.categoryId in ws.familyIds(parent.id) }
            val grand = money(inParent.sumOf { it.amount })
            ok(
                null, "report" to "subcategory", "month" to month, "type" to (type ?: "expense"), "category_id" to (parent?.id ?: ""),
                "grand_total" to grand, "total_count" to inParent.size,
                "parent_options" to parents.map { linkedMapOf("id" to it.id, "name" to it.name) },
                "subcategories" to inParent.buckets { ws.category(it.categoryId)!! }.map { (k, sum, l) ->
                    linkedMapOf("subcategory_id" to k.id, "subcategory_name" to if (k.parentId != null) k.name else "Sem subcategoria",
                        "parent_id" to parent!!.id, "parent_name" to parent.name, "is_sub" to (k.parentId != null), "total" to sum,
                        "percentage" to pct(sum, grand), "count" to l.size,
                        "transactions" to l.sortedBy { it.date }.map { t ->
                            linkedMapOf("id" to t.id, "description" to t.description, "amount" to t.amount, "date" to t.date, "type" to t.type,
                                "category_id" to t.categoryId, "origin" to if (t.kind == "card") "card" else "account", "source" to ws.source(t))
                        })
                }
            )
        }
        "tag" -> {
            val (tagged, untagged) = rows.partition { ws.category(it.tagId)?.type == "tag" }
            ok(
                null, "report" to "tag", "month" to month, "type" to (type ?: "expense"), "total_period" to total, "total_count" to rows.size,
                "untagged" to untagged.takeIf { it.isNotEmpty() }?.let { l ->
                    money(l.sumOf { it.amount }).let { linkedMapOf("tag_id" to "untagged", "tag_name" to "Sem tag", *count(it, l.size)) }
                },
                "tags" to tagged.buckets { ws.category(it.tagId)!! }.map { (tag, sum, l) -> linkedMapOf("tag_id" to tag.id, "tag_name" to tag.name, *count(sum, l.size)) }
            )
        }
        "person" -> {
            val all = entries(month, type)
            val expense = money(all.filter { it.type == "expense" }.sumOf { it.amount })
            val revenue = money(all.filter { it.type == "revenue" }.sumOf { it.amount })
            val period = money(expense + revenue)
            fun item(id: String, name: String, personType: String?, l: List<Tx>): Map<String, Any?> {
                val e = money(l.filter { it.type == "expense" }.sumOf { it.amount })
                val r = money(l.filter { it.type == "revenue" }.sumOf { it.amount })
                return linkedMapOf("person_id" to id, "person_name" to name, "person_type" to personType, "total_expense" to e,
                    "total_revenue" to r, "total_net" to money(r - e), "total" to money(e + r), "percentage" to pct(e + r, period),
                    "count" to l.size, "transactions" to l.sortedBy { it.date }.map { t ->
                        val p = ws.person(t.personId)
                        linkedMapOf("id" to t.id, "description" to t.description, "amount" to t.amount, "date" to t.date, "type" to t.type,
                            "person_id" to p?.id, "person_name" to p?.name, "person_type" to p?.type,
                            "origin" to if (t.kind == "card") "card" else "account",
                            "category_name" to ws.categoryNames(t.categoryId).toList().filterNotNull().joinToString(" > ").ifEmpty { null },
                            "source" to ws.source(t))
                    })
            }
            val (assigned, unassigned) = all.partition { ws.person(it.personId) != null }
            ok(
                null, "report" to "person", "month" to month, "type" to (type ?: "all"), "total_period" to period,
                "total_expense" to expense, "total_revenue" to revenue, "total_count" to all.size,
                "unassigned" to unassigned.takeIf { it.isNotEmpty() }?.let { item("unassigned", "Sem contato", null, it) },
                "people" to assigned.buckets { ws.person(it.personId)!! }.map { (p, _, l) -> item(p.id, p.name, p.type, l) }
            )
        }
        else -> fail("Relatório inválido.")
    }
}

/** The account or card a movement went through. */
private fun Workspace.source(t: Tx) = (if (t.kind == "card") card(t.cardId)?.name else account(t.accountId)?.name) ?: ""
