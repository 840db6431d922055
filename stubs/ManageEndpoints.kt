// Stand-in for the app's API server: accounts, people, categories, credit cards, members and notes management.
package stubs

fun manageEndpoints(r: MutableMap<String, Handler>) {
    r["manage_accounts.php"] = ::manageAccounts
    r["manage_people.php"] = ::managePeople
    r["manage_categories.php"] = ::manageCategories
    r["manage_credit_cards.php"] = ::manageCreditCards
    r["members.php"] = ::members
    r["notes.php"] = ::notes
}

private val MEMBER_ROLES = setOf("admin", "member", "viewer")

/** The row an action works on: null for "create", the one named by id for "update"/"delete". */
private fun <T> Call.target(existing: (String?) -> T?, notFound: String): T? = when (p("action")) {
    "create" -> null
    "update", "delete" -> existing(p("id")) ?: fail(notFound)
    else -> fail("Ação inválida.")
}

private fun manageAccounts(c: Call): Any {
    val ws = c.ws
    if (c.isGet) return ok(null, "accounts" to ws.accounts.sortedWith(accountOrder).map { ws.accountJson(it) })
    c.requireWrite()
    val old = c.target(ws::account, "Conta não encontrada.")
    if (old != null && c.p("action") == "delete") {
        if (ws.txCount(old.id) > 0) fail("Esta conta possui lançamentos e não pode ser excluída.")
        ws.accounts.remove(old)
        ws.cards.filter { it.accountId == old.id }.forEach { it.accountId = null }
        return ok("Conta excluída com sucesso!")
    }
    val name = c.text("name") ?: fail("Informe o nome da conta.")
    val initial = c.p("initial_balance")?.let { if (it.isEmpty()) 0.0 else parseAmount(it) ?: fail("Saldo inicial inválido.") } ?: old?.initialBalance ?: 0.0
    val a = old ?: Account(c.store.nextId(), name, "checking", 0.0, false).also { ws.accounts += it }
    a.name = name
    a.type = c.text("type") ?: a.type
    a.initialBalance = initial
    c.bool("is_favorite")?.let { a.isFavorite = it }
    return ok("Conta salva com sucesso!")
}

private fun managePeople(c: Call): Any {
    val ws = c.ws
    if (c.isGet) {
        val type = c.text("type")
        val q = c.text("q")?.lowercase()
        val people = ws.people.filter { p ->
            (type == null || p.type == type) &&
                (q == null || listOfNotNull(p.name, p.email, p.phone, p.documentNumber).any { q in it.lowercase() })
        }.sortedBy { it.name.lowercase() }
        return ok(null, "people" to people.map {
            linkedMapOf("id" to it.id, "name" to it.name, "type" to it.type, "email" to it.email, "phone" to it.phone,
                "document_type" to it.documentType, "document_number" to it.documentNumber, "notes" to it.notes,
                "is_active" to it.active)
        })
    }
    c.requireWrite()
    val old = c.target(ws::person, "Pessoa não encontrada.")
    if (old != null && c.p("action") == "delete") {
        if (ws.txs.any { it.personId == old.id }) fail("Esta pessoa possui lançamentos e não pode ser excluída.")
        ws.people.remove(old)
        return ok("Pessoa excluída com sucesso!")
    }
    val name = c.text("name") ?: fail("Informe o nome.")
    val type = c.text("type") ?: fail("Informe o tipo.")
    val p = old ?: Person(c.store.nextId(), name, type).also { ws.people += it }
    p.name = name; p.type = type
    p.email = c.text("email"); p.phone = c.text("phone"); p.notes = c.text("notes")
    p.documentType = c.text("document_type"); p.documentNumber = c.text("document_number")
    return ok("Pessoa salva com sucesso!")
}

private fun manageCategories(c: Call): Any {
    val ws = c.ws
    fun item(k: Category) = linkedMapOf("id" to k.id, "name" to k.name, "type" to k.type, "parent_id" to k.parentId,
        "is_system" to k.isSystem, "subcategories_count" to ws.categories.count { it.parentId == k.id })
    if (c.isGet) {
        val all = ws.categories.sortedBy { it.name.lowercase() }
        return ok(null, "categories" to all.filter { it.type != "tag" && it.parentId == null }.map(::item),
            "subcategories" to all.filter { it.parentId != null }.map(::item),
            "tags" to all.filter { it.type == "tag" }.map(::item))
    }
    c.requireWrite()
    val old = c.target(ws::category, "Categoria não encontrada.")
    if (old?.isSystem == true) fail("Categorias do sistema não podem ser alteradas ou excluídas.")
    if (old != null && c.p("action") == "delete") {
        if (ws.categories.any { it.parentId == old.id }) fail("Esta categoria possui subcategorias e não pode ser excluída.")
        if (ws.txs.any { it.categoryId == old.id || it.tagId == old.id })
            fail(if (old.type == "tag") "Esta tag possui lançamentos e não pode ser excluída." else "Esta categoria possui lançamentos e não pode ser excluída.")
        ws.categories.remove(old)
        ws.budgets.removeAll { it.categoryId == old.id }
        return ok(if (old.type == "tag") "Tag excluída com sucesso!" else "Categoria excluída com sucesso!")
    }
    val name = c.text("name") ?: fail("Informe o nome.")
    // A subcategory is made only on create and never moved; it takes its parent's type.
    val parent = if (old != null) ws.category(old.parentId) else c.text("parent_id")?.let { id ->
        ws.category(id)?.takeIf { it.parentId == null && it.type != "tag" } ?: fail("Categoria principal não encontrada.")
    }
    val type = parent?.type ?: c.text("type") ?: old?.type ?: fail("Informe o tipo.")
    if (type !in setOf("expense", "revenue", "tag")) fail("Tipo inválido.")
    if (type == "tag" && old != null && ws.categories.any { it.parentId == old.id }) fail("Tipo inválido.")
    val k = old ?: Category(c.store.nextId(), name, type, parent?.id).also { ws.categories += it }
    k.name = name; k.type = type
    ws.categories.filter { it.parentId == k.id }.forEach { it.type = type }
    return ok(when { type == "tag" -> "Tag salva com sucesso!"; parent != null -> "Subcategoria salva com sucesso!"; else -> "Categoria salva com sucesso!" })
}

private fun manageCreditCards(c: Call): Any {
    val ws = c.ws
    if (c.isGet) return ok(null,
        "cards" to ws.cards.sortedWith(cardOrder).map { k ->
            linkedMapOf("id" to k.id, "name" to k.name, "card_limit" to k.limit, "closing_day" to k.closingDay,
                "due_day" to k.dueDay, "is_favorite" to k.isFavorite, "account_id" to k.accountId,
                "account_name" to ws.account(k.accountId)?.name, "transactions_count" to ws.txs.count { it.cardId == k.id })
        },
        "accounts" to ws.accounts.sortedWith(accountOrder).map { option(it.id, it.name, it.type, null, it.isFavorite) })
    c.requireWrite()
    val old = c.target(ws::card, "Cartão não encontrado.")
    if (old != null && c.p("action") == "delete") {
        if (ws.txs.any { it.cardId == old.id }) fail("Este cartão possui lançamentos e não pode ser excluído.")
        ws.cards.remove(old)
        ws.closedInvoices.keys.removeAll { it.startsWith("${old.id}|") }
        return ok("Cartão excluído com sucesso!")
    }
    val name = c.text("name") ?: fail("Informe o nome do cartão.")
    val limit = c.p("card_limit")?.let { if (it.isEmpty()) 0.0 else parseAmount(it)?.takeIf { v -> v >= 0 } ?: fail("Limite inválido.") } ?: old?.limit ?: 0.0
    val closing = c.p("closing_day")?.let { it.toIntOrNull() ?: 0 } ?: old?.closingDay ?: 1
    val due = c.p("due_day")?.let { it.toIntOrNull() ?: 0 } ?: old?.dueDay ?: 10
    if (closing !in 1..31) fail("Dia de fechamento inválido.")
    if (due !in 1..31) fail("Dia de vencimento inválido.")
    // The form sends its full state, so an absent account_id means no payment account.
    val account = c.text("account_id")?.let { ws.account(it) ?: fail("Conta não encontrada.") }
    val k = old ?: Card(c.store.nextId(), name, limit, closing, due, null, false).also { ws.cards += it }
    k.name = name; k.limit = limit; k.closingDay = closing; k.dueDay = due; k.accountId = account?.id
    c.bool("is_favorite")?.let { k.isFavorite = it }
    return ok("Cartão salvo com sucesso!")
}

private fun members(c: Call): Any {
    val u = c.user
    val ws = c.ws
    val users = c.store.users
    if (c.isGet) {
        val owner = users.first { it.id == ws.ownerId }
        return ok(null,
            "workspace" to linkedMapOf("name" to ws.name, "owner_id" to owner.id, "owner_name" to owner.name,
                "owner_email" to owner.email, "owner_avatar" to c.url(owner.avatar), "is_owner" to u.isOwner,
                "current_user_role" to u.role, "can_manage_members" to u.canManageMembers),
            "members" to users.filter { it.ownerId == ws.ownerId && !it.isOwner }.sortedBy { it.name.lowercase() }.map { m ->
                linkedMapOf("id" to m.id, "name" to m.name, "email" to m.email, "member_role" to m.role,
                    "subscription_status" to if (m.active) "active" else "inactive", "last_login_at" to m.lastLoginAt,
                    "created_at" to m.createdAt, "avatar" to c.url(m.avatar), "is_active" to m.active)
            })
    }
    if (!u.canManageMembers) fail("Você não tem permissão para gerenciar os membros deste workspace.")
    fun password() = c.raw("password").orEmpty().also { if (it.length < 6) fail("A senha deve ter pelo menos 6 caracteres.") }
    fun role() = c.text("member_role").also { if (it !in MEMBER_ROLES) fail("Função inválida.") }!!
    when (c.p("action")) {
        "invite" -> {
            val name = c.text("name") ?: fail("Informe o nome.")
            val email = c.text("email")?.takeIf { emailRegex.matches(it) } ?: fail("Informe um e-mail válido.")
            val password = password()
            if (c.store.userByEmail(email) != null) fail("Este e-mail já está cadastrado.")
            val role = if (c.text("member_role") == null) "member" else role()
            users += User(c.store.nextId(), name, email, password, ws.ownerId, role)
            return ok("Membro convidado com sucesso!")
        }
        "rename_workspace" -> {
            ws.name = c.text("workspace_name") ?: fail("Informe o nome do workspace.")
            return ok("Workspace renomeado com sucesso!")
        }
    }
    val m = users.find { it.id == c.p("member_id") && it.ownerId == ws.ownerId } ?: fail("Membro não encontrado.")
    if (m.isOwner) fail("O proprietário do workspace não pode ser alterado.")
    if (m === u) fail("Você não pode alterar o seu próprio acesso.")
    return when (c.p("action")) {
        "update_role" -> { m.role = role(); ok("Função atualizada com sucesso!") }
        "toggle_status" -> { m.active = !m.active; ok(if (m.active) "Membro reativado." else "Membro desativado.") }
        "reset_password" -> { m.password = password(); ok("Senha redefinida com sucesso!") }
        "remove" -> {
            users.remove(m)
            c.store.tokens.values.removeAll { it == m.id }
            ok("Membro removido do workspace.")
        }
        else -> fail("Ação inválida.")
    }
}

private fun notes(c: Call): Any {
    val ws = c.ws
    if (c.isGet) {
        val category = c.text("category")
        val list = ws.notes.filter { category == null || it.category == category }
            .sortedWith(compareBy<Note> { !it.pinned }.thenByDescending { it.updatedAt }.thenByDescending { it.id })
        return ok(null, "notes" to list.map {
            linkedMapOf("id" to it.id, "user_id" to it.userId, "title" to it.title, "content" to it.content,
                "category" to it.category, "is_pinned" to it.pinned, "created_at" to it.createdAt, "updated_at" to it.updatedAt)
        }, "categories" to ws.notes.map { it.category }.filter { it.isNotBlank() }.distinct().sorted(), "total" to list.size)
    }
    c.requireWrite()
    val action = c.p("action")
    if (action !in setOf("create", "update", "toggle_pin", "delete")) fail("Ação inválida.")
    val n = if (action == "create") null else ws.notes.find { it.id.toString() == c.p("id") } ?: fail("Anotação não encontrada.")
    when (action) {
        "toggle_pin" -> { n!!.pinned = !n.pinned; return ok(if (n.pinned) "Anotação fixada!" else "Anotação desafixada!") }
        "delete" -> { ws.notes.remove(n); return ok("Anotação excluída!") }
    }
    val title = c.p("title") ?: n?.title.orEmpty()
    val content = c.p("content") ?: n?.content.orEmpty()
    if (title.isBlank() && content.isBlank()) fail("Informe um título ou um conteúdo.")
    val category = c.p("category") ?: n?.category.orEmpty()
    val pinned = c.bool("is_pinned") ?: n?.pinned ?: false
    if (n == null) ws.notes += Note(c.store.nextId().toInt(), c.user.id, title, content, category, pinned)
    else { n.title = title; n.content = content; n.category = category; n.pinned = pinned; n.updatedAt = now() }
    return ok("Anotação salva!")
}
