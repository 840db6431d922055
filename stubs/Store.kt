// Stand-in for the app's API server: the in-memory data behind the stub endpoints (not the real server).
package stubs

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.util.Locale

/** A login. The workspace owner has ownerId == id; invited members point at their owner. */
class User(
    val id: String, var name: String, var email: String, var password: String, val ownerId: String,
    var role: String, var active: Boolean = true, var avatar: String? = null,
    val createdAt: String = now(), var lastLoginAt: String? = null
) {
    val isOwner get() = role == "owner"
    val canWrite get() = role != "viewer"
    val canManageMembers get() = role == "owner" || role == "admin"
}

class Account(val id: String, var name: String, var type: String, var initialBalance: Double, var isFavorite: Boolean)
class Card(
    val id: String, var name: String, var limit: Double, var closingDay: Int, var dueDay: Int,
    var accountId: String?, var isFavorite: Boolean
)
/** type "expense"/"revenue" (subcategories carry their parent's type) or "tag". */
class Category(
    val id: String, var name: String, var type: String, var parentId: String? = null,
    val isSystem: Boolean = false, var color: String = "#6366F1", var icon: String = "category"
)
class Person(
    val id: String, var name: String, var type: String, var email: String? = null, var phone: String? = null,
    var documentType: String? = null, var documentNumber: String? = null, var notes: String? = null, var active: Boolean = true
)

/**
 * One movement. kind: "transaction" (account entry), "transfer" (one leg; the pair shares groupId; "expense" leg
 * = out, "revenue" leg = in), "invoice_payment" (paid expense on accountId settling cardId/competence), "card"
 * (card purchase on cardId/competence, entryType "debit", or "credit" for a refund; no accountId).
 * Installments share groupId and carry installment/installments.
 */
class Tx(
    val id: String, var kind: String, var description: String, var amount: Double, var type: String,
    var status: String, var date: String, var accountId: String? = null, var cardId: String? = null,
    var competence: String? = null, var categoryId: String? = null, var personId: String? = null,
    var tagId: String? = null, var entryType: String = "debit", var installment: Int = 1, var installments: Int = 1,
    var groupId: String? = null, var attachment: String? = null, val createdAt: String = now()
) {
    val onAccount get() = kind != "card"
    val isTransfer get() = kind == "transfer"
    /** +amount for money in, -amount for money out (account view), debit - credit for cards. */
    val signed get() = if (type == "revenue") amount else -amount
}

/** period: "monthly" (recurring) or "YYYY-MM" (that month only, replacing the recurring one). */
class Budget(val id: String, var categoryId: String, var amount: Double, var period: String)
class Goal(
    val id: String, var name: String, var target: Double, var current: Double = 0.0, var deadline: String? = null,
    var description: String? = null, val createdAt: String = now()
)
class Note(
    val id: Int, val userId: String, var title: String, var content: String, var category: String,
    var pinned: Boolean, val createdAt: String = now(), var updatedAt: String = createdAt
)
/** key: set on notifications raised from the data, so each is raised once. */
class Notification(
    val id: String, val key: String?, val title: String, val message: String, val type: String,
    val icon: String? = null, val actionUrl: String? = null, var read: Boolean = false, val createdAt: String = now()
)
class Upload(val name: String, val contentType: String, val bytes: ByteArray)

/** All data of one workspace; every row belongs to the workspace owner (ownerId). */
class Workspace(val ownerId: String, var name: String) {
    val accounts = mutableListOf<Account>()
    val cards = mutableListOf<Card>()
    val categories = mutableListOf<Category>()
    val people = mutableListOf<Person>()
    val txs = mutableListOf<Tx>()
    val budgets = mutableListOf<Budget>()
    val goals = mutableListOf<Goal>()
    val notes = mutableListOf<Note>()
    val notifications = mutableListOf<Notification>()
    /** Manual closed flag of an invoice, key "cardId|YYYY-MM" (pay_invoice close/open). */
    val closedInvoices = mutableMapOf<String, Boolean>()

    fun account(id: String?) = accounts.find { it.id == id }
    fun card(id: String?) = cards.find { it.id == id }
    fun category(id: String?) = categories.find { it.id == id }
    fun person(id: String?) = people.find { it.id == id }
    fun tx(id: String?) = txs.find { it.id == id }

    /** Account movements (everything but card purchases). */
    fun accountTxs() = txs.filter { it.onAccount }
    /** Initial balance + paid movements (entries, transfer legs, invoice payments) dated up to upTo (all if null). */
    fun balance(a: Account, upTo: String? = null) = money(a.initialBalance +
        txs.filter { it.accountId == a.id && it.onAccount && it.status == "paid" && (upTo == null || it.date <= upTo) }.sumOf { it.signed })
    fun txCount(accountId: String) = txs.count { it.accountId == accountId }

    /** (parent name, subcategory name) of a category id; parent only for a top-level one. */
    fun categoryNames(id: String?): Pair<String?, String?> {
        val c = category(id) ?: return null to null
        val parent = category(c.parentId) ?: return c.name to null
        return parent.name to c.name
    }
    /** A category and its subcategories. */
    fun familyIds(id: String) = categories.filter { it.parentId == id }.map { it.id } + id

    /** Entries that count as revenue/expense of a month for reports and budgets: account entries by date, card purchases by competence. */
    fun monthEntries(month: String) = txs.filter {
        (it.kind == "transaction" && it.date.startsWith(month)) || (it.kind == "card" && it.competence == month)
    }
    fun spent(categoryId: String, month: String, type: String = "expense"): Double {
        val ids = familyIds(categoryId)
        return money(monthEntries(month).filter { it.categoryId in ids && it.type == type }.sumOf { it.amount })
    }
    /** Budgets applying to a month: one per category, a month-specific one replacing the recurring one. */
    fun budgetsFor(month: String) = budgets.filter { it.period == month || it.period == "monthly" }
        .groupBy { it.categoryId }.values.map { list -> list.find { it.period == month } ?: list.first() }

    // ---- credit-card invoices (competence = invoice month YYYY-MM) ----
    fun invoiceItems(cardId: String, competence: String) = txs.filter { it.kind == "card" && it.cardId == cardId && it.competence == competence }
    /** Debits - credits of the invoice. */
    fun invoiceTotal(cardId: String, competence: String) = money(invoiceItems(cardId, competence).sumOf { if (it.entryType == "credit") -it.amount else it.amount })
    fun invoicePaid(cardId: String, competence: String) = money(txs.filter { it.kind == "invoice_payment" && it.cardId == cardId && it.competence == competence }.sumOf { it.amount })
    fun invoiceOpenAmount(cardId: String, competence: String) = money(maxOf(0.0, invoiceTotal(cardId, competence) - invoicePaid(cardId, competence)))
    fun dueDate(card: Card, competence: String): LocalDate = YearMonth.parse(competence).let { it.atDay(minOf(card.dueDay, it.lengthOfMonth())) }
    /** Closing day of the competence month, or of the month before when closing_day >= due_day. */
    fun closingDate(card: Card, competence: String): LocalDate {
        val ym = YearMonth.parse(competence).let { if (card.closingDay >= card.dueDay) it.minusMonths(1) else it }
        return ym.atDay(minOf(card.closingDay, ym.lengthOfMonth()))
    }
    fun isClosed(card: Card, competence: String) = closedInvoices["${card.id}|$competence"] ?: today().isAfter(closingDate(card, competence))
    /** The first invoice that closes on or after the purchase date. */
    fun competenceFor(card: Card, date: String): String {
        val d = LocalDate.parse(date)
        var ym = YearMonth.from(d)
        while (closingDate(card, ym.toString()).isBefore(d)) ym = ym.plusMonths(1)
        return ym.toString()
    }
}

class Store {
    val users = mutableListOf<User>()
    /** token -> user id */
    val tokens = mutableMapOf<String, String>()
    /** owner id -> workspace */
    val workspaces = mutableMapOf<String, Workspace>()
    /** stored uploads (attachments, avatars) by file name, served at uploads/<name> */
    val files = mutableMapOf<String, Upload>()
    private var seq = 0

    init { reset() }

    fun nextId(): String = (++seq).toString()

    /** Drops everything and reloads stubs/seed.json (or the file named by -Dstubs.seed). */
    @Synchronized fun reset() {
        users.clear(); tokens.clear(); workspaces.clear(); files.clear(); seq = 0
        val seed = JsonParser.parseString(seedText()).asJsonObject
        for (e in seed.getAsJsonArray("users")) {
            val o = e.asJsonObject
            val u = User(o.s("id")!!, o.s("name")!!, o.s("email")!!, o.s("password")!!, o.s("owner_id") ?: o.s("id")!!, o.s("role") ?: "owner")
            users += u
            if (u.isOwner) workspaces[u.id] = Workspace(u.id, o.s("workspace_name") ?: "Meu Workspace")
        }
        seq = users.maxOf { it.id.toIntOrNull() ?: 0 }
    }

    private fun seedText(): String {
        val f = File(System.getProperty("stubs.seed") ?: "stubs/seed.json")
        if (f.exists()) return f.readText()
        return (Store::class.java.classLoader.getResource("stubs/seed.json") ?: Store::class.java.getResource("/seed.json"))
            ?.readText() ?: error("stubs/seed.json not found")
    }

    fun workspaceOf(u: User) = workspaces.getValue(u.ownerId)
    fun userByEmail(email: String?) = users.find { it.email.equals(email?.trim(), ignoreCase = true) }

    fun newToken(u: User): String {
        val token = ByteArray(32).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[token] = u.id
        return token
    }

    /** The caller: Bearer token, else X-User-Id, else user_id. An unknown token or no active user gives HTTP 401. */
    fun caller(authorization: String?, headerId: String?, paramId: String?): User {
        val token = authorization?.removePrefix("Bearer")?.trim()?.ifBlank { null }
        val id = if (token != null) tokens[token] ?: fail("Sessão expirada. Faça login novamente.", 401)
        else headerId?.ifBlank { null } ?: paramId
        return users.find { it.id == id && it.active } ?: fail("Usuário não identificado.", 401)
    }

    /** Stores bytes and returns the file name (served at uploads/<name>). */
    fun saveFile(prefix: String, original: String?, contentType: String, bytes: ByteArray): String {
        val ext = original?.substringAfterLast('.', "")?.takeIf { it.length in 1..5 } ?: contentType.substringAfter('/').take(4)
        val name = "${prefix}_${nextId()}.$ext"
        files[name] = Upload(name, contentType, bytes)
        return name
    }
}

/** A business refusal: answered as HTTP [status] with {"success":false,"message":...}. */
class Refusal(message: String, val status: Int = 200) : Exception(message)
fun fail(message: String, status: Int = 200): Nothing = throw Refusal(message, status)

private fun JsonObject.s(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString

val accountOrder = compareBy<Account>({ !it.isFavorite }, { it.name.lowercase() })
val cardOrder = compareBy<Card>({ !it.isFavorite }, { it.name.lowercase() })
val newestFirst = compareByDescending<Tx> { it.date }.thenByDescending { it.id.toInt() }
val emailRegex = Regex("""[^@\s]+@[^@\s]+\.[^@\s]+""")

fun today(): LocalDate = LocalDate.now()
fun now(): String = LocalDateTime.now().withNano(0).toString().replace('T', ' ')
fun money(d: Double) = Math.round(d * 100) / 100.0
fun brl(d: Double) = String.format(Locale.forLanguageTag("pt-BR"), "R$ %,.2f", d)
fun addMonths(month: String, n: Long) = YearMonth.parse(month).plusMonths(n).toString()
fun endOfMonth(month: String) = YearMonth.parse(month).atEndOfMonth().toString()
fun formatDate(date: String) = date.split('-').reversed().joinToString("/")

/** "YYYY-MM-DD" or "DD/MM/YYYY" -> "YYYY-MM-DD"; null if not a date. */
fun parseDate(s: String?): String? {
    val t = s?.trim() ?: return null
    val iso = Regex("""(\d{2})/(\d{2})/(\d{4})""").matchEntire(t)?.destructured?.let { (d, m, y) -> "$y-$m-$d" } ?: t.take(10)
    return runCatching { LocalDate.parse(iso).toString() }.getOrNull()
}

/** 1234.56, "1234.56", "1234,56", "1.234,56", "R$ 1.234,56", "1.0E7" -> Double; null if not a number. */
fun parseAmount(s: String?): Double? {
    var t = s?.replace(Regex("[^0-9,.eE-]"), "") ?: return null
    if (t.contains(',')) t = t.replace(".", "").replace(',', '.')
    else if (t.count { it == '.' } > 1) t = t.replace(".", "")
    return t.toDoubleOrNull()?.let(::money)
}
