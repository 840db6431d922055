// Stand-in for the app's API server: login, form data, transactions, transfer, dashboard, notifications, profile.
package stubs

import java.time.YearMonth
import java.util.Base64

fun coreEndpoints(r: MutableMap<String, Handler>) {
    r["login.php"] = ::login
    r["get_form_data.php"] = ::formData
    r["add_transaction.php"] = ::addTransaction
    r["transactions.php"] = ::transactions
    r["transaction_actions.php"] = ::transactionActions
    r["transfer.php"] = ::transfer
    r["dashboard.php"] = ::dashboard
    r["notifications.php"] = ::notifications
    r["profile.php"] = ::profile
}

private val MONTH_LABELS = listOf("Jan", "Fev", "Mar", "Abr", "Mai", "Jun", "Jul", "Ago", "Set", "Out", "Nov", "Dez")

// ---- JSON shapes shared by several endpoints ----

/** network/User.kt */
fun Call.userJson(u: User) = linkedMapOf(
    "id" to u.id, "name" to u.name, "email" to u.email, "role" to "user", "avatar" to url(u.avatar),
    "owner_id" to u.ownerId, "data_user_id" to u.ownerId, "member_role" to u.role,
    "workspace_name" to store.workspaceOf(u).name, "is_owner" to u.isOwner, "can_write" to u.canWrite,
    "can_manage_members" to u.canManageMembers
)

/** network/AccountItem.kt; balance from paid movements dated up to upTo (all if null). */
fun Workspace.accountJson(a: Account, upTo: String? = null) = balance(a, upTo).let { b ->
    linkedMapOf(
        "id" to a.id, "name" to a.name, "type" to a.type, "initial_balance" to a.initialBalance,
        "current_balance" to b, "balance" to b, "is_favorite" to a.isFavorite, "transactions_count" to txCount(a.id)
    )
}

/** network/TransactionInfo.kt (account movements). */
fun Call.txJson(t: Tx): Map<String, Any?> {
    val (parent, sub) = ws.categoryNames(t.categoryId)
    val category = if (t.isTransfer) "Transferência" else parent
    return linkedMapOf(
        "id" to t.id, "description" to t.description, "amount" to t.amount, "type" to t.type, "status" to t.status,
        "date" to t.date, "account_name" to ws.account(t.accountId)?.name, "category" to category, "subcategory" to sub,
        "category_full" to listOfNotNull(category, sub).joinToString(" > ").ifEmpty { null },
        "tag" to ws.category(t.tagId)?.name, "tag_id" to t.tagId, "category_id" to t.categoryId,
        "account_id" to t.accountId, "person_id" to t.personId, "is_transfer" to t.isTransfer,
        "transfer_direction" to if (t.isTransfer) (if (t.type == "revenue") "in" else "out") else null,
        "attachment" to url(t.attachment)
    )
}

/** network/EntityOption.kt */
fun option(id: String, name: String, type: String? = null, parentId: String? = null, favorite: Boolean = false) =
    linkedMapOf("id" to id, "name" to name, "type" to type, "parent_id" to parentId, "is_favorite" to favorite)

fun pct(part: Double, total: Double) = if (total == 0.0) 0.0 else money(part / total * 100)

/** The movement and, for a transfer, its other leg. */
fun Workspace.withPair(t: Tx) = txs.filter { it.id == t.id || (t.isTransfer && it.groupId == t.groupId) }

// ---- endpoints ----

private fun login(c: Call): Any {
    val email = c.text("email")
    val password = c.raw("senha", "password")
    if (email == null || password.isNullOrEmpty()) fail("Preencha todos os campos.")
    val u = c.store.userByEmail(email)?.takeIf { it.password == password } ?: fail("E-mail ou senha inválidos.")
    if (!u.active) fail("Seu acesso a este workspace foi desativado. Fale com o administrador.")
    u.lastLoginAt = now()
    return ok("Login realizado com sucesso!", "token" to c.store.newToken(u), "user" to c.userJson(u))
}

private fun formData(c: Call): Any {
    val ws = c.ws
    val categories = ws.categories.filter { it.type != "tag" }
        .sortedWith(compareBy({ ws.categoryNames(it.id).first?.lowercase() }, { it.parentId != null }, { it.name.lowercase() }))
    return ok(
        null,
        "accounts" to ws.accounts.sortedWith(accountOrder).map { option(it.id, it.name, it.type, null, it.isFavorite) },
        "credit_cards" to ws.cards.sortedWith(cardOrder).map { option(it.id, it.name, null, null, it.isFavorite) },
        "categories" to categories.map { option(it.id, it.name, it.type, it.parentId) },
        "tags" to ws.categories.filter { it.type == "tag" }.sortedBy { it.name.lowercase() }.map { option(it.id, it.name, "tag") },
        "people" to ws.people.filter { it.active }.sortedBy { it.name.lowercase() }.map { option(it.id, it.name, it.type) }
    )
}

/** total split into n parts of whole cents; the last part takes the remainder. */
private fun split(total: Double, n: Int): List<Double> {
    val each = Math.floor(total * 100 / n) / 100
    return List(n) { if (it == n - 1) money(total - each * (n - 1)) else each }
}

private fun addTransaction(c: Call): Any {
    c.requireWrite()
    val ws = c.ws
    val action = c.p("action") ?: "create_account_tx"
    if (action !in setOf("create_account_tx", "create_card_tx", "update_account_tx", "update_card_tx")) fail("Ação inválida.")
    val amount = parseAmount(c.p("amount"))?.takeIf { it > 0 } ?: fail("Informe um valor válido maior que zero.")
    val date = parseDate(c.p("date")) ?: fail("Data inválida.")
    val categoryId = c.text("category_id")?.also { if (ws.category(it)?.type !in setOf("expense", "revenue")) fail("Categoria não encontrada.") }
    val personId = c.text("person_id")?.also { ws.person(it) ?: fail("Pessoa não encontrada.") }
    val tagId = c.text("tag_id")?.also { if (ws.category(it)?.type != "tag") fail("Tag não encontrada.") }
    val type = c.text("type") ?: "expense"
    val status = c.text("status") ?: "paid"
    if (type !in setOf("expense", "revenue")) fail("Tipo inválido.")
    if (status !in setOf("paid", "pending")) fail("Status inválido.")
    val competence = c.text("competence")?.let { runCatching { YearMonth.parse(it).toString() }.getOrNull() ?: fail("Competência inválida.") }
    val card = c.text("credit_card_id")?.let { ws.card(it) ?: fail("Cartão não encontrado.") }
    val account = c.text("account_id")?.let { ws.account(it) ?: fail("Conta não encontrada.") }
    val attachment by lazy { c.files["attachment"]?.takeIf { it.bytes.isNotEmpty() }?.let { c.store.saveFile("attachment", it.name, it.contentType, it.bytes) } }
    val description = c.p("description").orEmpty()

    if (action.startsWith("create")) {
        val n = (c.p("installments")?.filter(Char::isDigit)?.toIntOrNull() ?: 1).coerceIn(1, 120) // "3" or "3x"
        val parts = split(amount, n)
        val isCard = action == "create_card_tx"
        val theCard = if (isCard) card ?: ws.cards.sortedWith(cardOrder).firstOrNull() ?: fail("Cadastre um cartão de crédito primeiro.") else null
        val theAccount = if (isCard) null else account ?: ws.accounts.sortedWith(accountOrder).firstOrNull() ?: fail("Cadastre uma conta primeiro.")
        val first = theCard?.let { competence ?: ws.competenceFor(it, date) }
        var groupId: String? = null
        for (i in 0 until n) {
            // Card: one entry per invoice, same purchase date. Account: monthly entries, later ones pending.
            val t = if (theCard != null) Tx(c.store.nextId(), "card", description, parts[i], "expense", "paid", date,
                cardId = theCard.id, competence = addMonths(first!!, i.toLong()))
            else Tx(c.store.nextId(), "transaction", description, parts[i], type, if (i == 0) status else "pending",
                java.time.LocalDate.parse(date).plusMonths(i.toLong()).toString(), accountId = theAccount!!.id)
            groupId = groupId ?: t.id
            t.groupId = groupId; t.installment = i + 1; t.installments = n
            t.categoryId = categoryId; t.personId = personId; t.tagId = tagId; t.attachment = attachment
            ws.txs += t
        }
        return ok("Lançamento salvo com sucesso!")
    }
    val t = ws.tx(c.p("id")) ?: fail("Lançamento não encontrado.")
    if (action == "update_account_tx") {
        if (t.kind != "transaction") fail("Este lançamento não pode ser editado aqui.")
        t.type = type; t.status = status
        account?.let { t.accountId = it.id }
    } else {
        if (t.kind != "card") fail("Este lançamento não é de cartão.")
        card?.let { t.cardId = it.id }
        competence?.let { t.competence = it }
    }
    t.description = c.p("description") ?: t.description
    t.amount = amount; t.date = date
    if ("category_id" in c.params) t.categoryId = categoryId
    if ("person_id" in c.params) t.personId = personId
    if ("tag_id" in c.params) t.tagId = tagId
    if (c.bool("remove_attachment") == true) t.attachment = null
    attachment?.let { t.attachment = it }
    return ok("Lançamento atualizado com sucesso.")
}

private fun transactions(c: Call): Any {
    val ws = c.ws
    val month = c.text("month")
    val accountId = c.text("account_id")?.takeIf { it != "all" }
    val type = c.text("type")?.takeIf { it != "all" }
    val status = c.text("status")?.takeIf { it != "all" }
    val rows = ws.accountTxs().filter {
        (month == null || it.date.startsWith(month)) && (accountId == null || it.accountId == accountId) &&
            (type == null || it.type == type) && (status == null || it.status == status)
    }.sortedWith(newestFirst)
    fun sum(transfer: Boolean, type: String) = money(rows.filter { it.isTransfer == transfer && it.type == type }.sumOf { it.amount })
    val revenue = sum(false, "revenue")
    val expense = sum(false, "expense")
    val tIn = sum(true, "revenue")
    val tOut = sum(true, "expense")
    val limit = c.int("limit") ?: 50
    val offset = c.int("offset") ?: 0
    return ok(
        null, "total" to rows.size, "total_revenue" to revenue, "total_expense" to expense,
        "total_pending" to rows.count { it.status == "pending" },
        "transfers_in" to tIn, "transfers_out" to tOut, "transfers_net" to money(tIn - tOut),
        "transfers_volume" to if (accountId != null) money(tIn + tOut) else tOut,
        "period_balance" to money(revenue - expense + if (accountId != null) tIn - tOut else 0.0),
        "limit" to limit, "offset" to offset,
        "transactions" to rows.drop(offset).take(limit).map { c.txJson(it) }
    )
}

private fun transactionActions(c: Call): Any {
    c.requireWrite()
    val ws = c.ws
    val t = ws.tx(c.text("transaction_id", "id") ?: fail("Informe a transação.")) ?: fail("Transação não encontrada.")
    return when (c.p("action")) {
        "toggle_status" -> {
            val status = if (t.status == "paid") "pending" else "paid"
            ws.withPair(t).forEach { it.status = status }
            ok("Status atualizado", "status" to status, "transaction_id" to t.id)
        }
        "delete" -> {
            ws.txs.removeAll(ws.withPair(t).toSet())
            ok("Transação excluída", "status" to null, "transaction_id" to t.id)
        }
        else -> fail("Ação inválida.")
    }
}

private fun transfer(c: Call): Any {
    c.requireWrite()
    val ws = c.ws
    val from = ws.account(c.text("source_account_id", "conta_origem_id")) ?: fail("Conta de origem não encontrada.")
    val to = ws.account(c.text("destination_account_id", "conta_destino_id")) ?: fail("Conta de destino não encontrada.")
    if (from.id == to.id) fail("A conta de origem e destino não podem ser a mesma.")
    val amount = parseAmount(c.p("amount", "valor"))?.takeIf { it > 0 } ?: fail("Informe um valor válido maior que zero.")
    val date = c.text("date", "data")?.let { parseDate(it) ?: fail("Data inválida.") } ?: today().toString()
    val description = c.text("description", "descricao") ?: "Transferência entre contas"
    val out = Tx(c.store.nextId(), "transfer", description, amount, "expense", "paid", date, accountId = from.id)
    out.groupId = out.id
    ws.txs += out
    ws.txs += Tx(c.store.nextId(), "transfer", description, amount, "revenue", "paid", date, accountId = to.id, groupId = out.id)
    return ok("Transferência realizada com sucesso!")
}

private fun dashboard(c: Call): Any {
    val ws = c.ws
    val u = c.user
    val month = c.text("month")?.takeIf { runCatching { YearMonth.parse(it) }.isSuccess } ?: YearMonth.now().toString()
    val accounts = ws.accounts.sortedWith(accountOrder)
    val monthTxs = ws.accountTxs().filter { it.date.startsWith(month) }
    // Revenue and expense of a month: account movements without transfers (as transactions.php totals).
    fun flow(m: String) = ws.accountTxs().filter { !it.isTransfer && it.date.startsWith(m) }.let { l ->
        money(l.filter { it.type == "revenue" }.sumOf { it.amount }) to money(l.filter { it.type == "expense" }.sumOf { it.amount })
    }
    val (revenue, expense) = flow(month)
    val pending = monthTxs.filter { it.status == "pending" && !it.isTransfer }
    // Spending by parent category: account entries of the month and card purchases of the month's invoice.
    val spending = ws.monthEntries(month).filter { it.type == "expense" }
    val total = money(spending.sumOf { it.amount })
    val byParent = spending.groupBy { t -> ws.category(t.categoryId)?.let { ws.category(it.parentId) ?: it } }
        .map { (cat, l) -> cat to money(l.sumOf { it.amount }) }.sortedByDescending { it.second }
    return ok(
        null, "month" to month,
        "saldo_contas" to money(accounts.sumOf { ws.balance(it, endOfMonth(month)) }),
        "total_receitas" to revenue, "total_despesas" to expense,
        "faturas_abertas" to money(ws.cards.sumOf { ws.invoiceOpenAmount(it.id, month) }),
        "user_name" to u.name, "user_email" to u.email, "user_avatar" to c.url(u.avatar),
        "main_account_name" to accounts.firstOrNull()?.name, "accounts_count" to accounts.size,
        "pending_count" to pending.size, "pending_total" to money(pending.sumOf { it.amount }),
        "recent_transactions" to monthTxs.sortedWith(newestFirst).take(10).map { c.txJson(it) },
        "accounts" to accounts.map { ws.accountJson(it, endOfMonth(month)) },
        "monthly_flow_chart" to (5 downTo 0).map { i ->
            val m = addMonths(month, -i.toLong())
            val (r, e) = flow(m)
            linkedMapOf("month" to m, "label" to MONTH_LABELS[YearMonth.parse(m).monthValue - 1], "revenue" to r,
                "expense" to e, "balance" to money(r - e), "is_current" to (i == 0))
        },
        "category_distribution_chart" to linkedMapOf("total" to total, "categories" to byParent.map { (cat, sum) ->
            linkedMapOf("name" to (cat?.name ?: "Sem categoria"), "total" to sum, "percentage" to pct(sum, total), "color" to (cat?.color ?: "#6366F1"))
        })
    )
}

/** Raises notifications from the data (pending bills due soon or overdue, budget overruns, goals reached), each once. */
private fun Workspace.raiseNotifications(store: Store) {
    val todayIso = today().toString()
    val soon = today().plusDays(3).toString()
    val wanted = linkedMapOf<String, List<String>>() // key -> type, title, message
    for (t in txs.filter { it.kind == "transaction" && it.status == "pending" && it.type == "expense" }.sortedBy { it.date }) {
        val what = "${t.description.ifBlank { "Conta" }} (${brl(t.amount)})"
        if (t.date < todayIso) wanted["overdue:${t.id}"] = listOf("danger", "Conta vencida", "$what venceu em ${formatDate(t.date)}.")
        else if (t.date <= soon) wanted["due:${t.id}"] = listOf("warning", "Conta a vencer", "$what vence em ${formatDate(t.date)}.")
    }
    val month = YearMonth.now().toString()
    for (b in budgetsFor(month)) {
        val cat = category(b.categoryId)?.takeIf { it.type == "expense" } ?: continue
        val spent = spent(cat.id, month)
        if (spent > b.amount) wanted["budget:${b.id}:$month"] = listOf("warning", "Orçamento estourado", "${cat.name}: ${brl(spent)} de ${brl(b.amount)} neste mês.")
    }
    for (g in goals) if (g.target > 0 && g.current >= g.target) wanted["goal:${g.id}"] = listOf("success", "Meta atingida!", "Parabéns! Você concluiu a meta ${g.name}.")
    notifications.removeAll { it.key != null && !it.read && it.key !in wanted }
    val have = notifications.mapNotNull { it.key }.toSet()
    for ((key, v) in wanted) if (key !in have) notifications += Notification(store.nextId(), key, v[1], v[2], v[0])
}

private fun notifications(c: Call): Any {
    val ws = c.ws
    if (!c.isGet) {
        val n by lazy { ws.notifications.find { it.id == c.p("notification_id") } ?: fail("Notificação não encontrada.") }
        return when (c.p("action")) {
            "mark_read" -> { n.read = true; ok("Notificação marcada como lida.") }
            "mark_all_read" -> { ws.notifications.forEach { it.read = true }; ok("Notificações marcadas como lidas.") }
            "delete" -> { ws.notifications.remove(n); ok("Notificação removida.") }
            else -> fail("Ação inválida.")
        }
    }
    ws.raiseNotifications(c.store)
    val all = ws.notifications.sortedWith(compareByDescending<Notification> { it.createdAt }.thenByDescending { it.id.toInt() })
    val shown = all.filter { c.p("unread_only") != "true" || !it.read }.take(c.int("limit") ?: 30)
    return ok(null, "unread_count" to all.count { !it.read }, "notifications" to shown.map {
        linkedMapOf("id" to it.id, "title" to it.title, "message" to it.message, "type" to it.type, "icon" to it.icon,
            "action_url" to it.actionUrl, "is_read" to it.read, "created_at" to it.createdAt)
    })
}

private fun profile(c: Call): Any {
    val u = c.user
    if (c.isGet) return ok(null, "user" to c.userJson(u))
    return when (c.p("action")) {
        "update_profile" -> {
            val name = c.text("name") ?: fail("Informe o nome.")
            val email = c.text("email")?.takeIf { emailRegex.matches(it) } ?: fail("Informe um e-mail válido.")
            if (c.store.userByEmail(email).let { it != null && it !== u }) fail("Este e-mail já está cadastrado.")
            u.name = name; u.email = email
            ok("Perfil atualizado com sucesso!", "user" to c.userJson(u))
        }
        "update_password" -> {
            if (c.raw("current_password") != u.password) fail("A senha atual está incorreta.")
            val new = c.raw("new_password").orEmpty()
            if (new.length < 6) fail("A nova senha deve ter pelo menos 6 caracteres.")
            if (new != c.raw("confirm_password")) fail("A confirmação não confere com a nova senha.")
            u.password = new
            ok("Senha alterada com sucesso!")
        }
        "update_avatar" -> {
            val data = c.text("avatar_base64", "avatar", "photo_data_url", "photoDataUrl") ?: fail("Imagem inválida.")
            val type = Regex("^data:([^;,]+)").find(data)?.groupValues?.get(1) ?: "image/jpeg"
            val bytes = runCatching { Base64.getMimeDecoder().decode(data.substringAfter("base64,")) }.getOrNull()
                ?.takeIf { it.isNotEmpty() } ?: fail("Imagem inválida.")
            u.avatar = c.store.saveFile("avatar", null, type, bytes)
            ok("Foto de perfil atualizada!", "avatar" to c.url(u.avatar))
        }
        "remove_avatar" -> { u.avatar = null; ok("Foto de perfil removida.", "avatar" to null) }
        else -> fail("Ação inválida.")
    }
}
