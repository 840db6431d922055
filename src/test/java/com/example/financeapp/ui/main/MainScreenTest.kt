/*
 * Checks the app's main screen against data the tests first create through TransactionApi, with
 * pt-BR money and date texts. The first class draws MainScreen with a Compose test rule on
 * Robolectric and records what it hands to onNavigate and onLogout. Most tests create data before
 * show(), because the screen loads once when drawn and shows later data only after a pull to
 * refresh or a month change. The second class drives DashboardViewModel and CreditCardsViewModel
 * directly, polling their uiState while it idles the main looper. Each test starts from
 * StandIn.reset and StandIn.login, so ids and totals start fresh.
 */
package com.example.financeapp.ui.main

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.navigation3.runtime.NavKey
import com.example.financeapp.AddTransaction
import com.example.financeapp.Settings
import com.example.financeapp.StandIn
import com.example.financeapp.TransactionList
import com.example.financeapp.Transfer
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.CreditCardActionRequest
import com.example.financeapp.network.DashboardApi
import com.example.financeapp.network.DashboardResponse
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import com.example.financeapp.ui.manage.waitInSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A getter, so every use asks NetworkModule.retrofit for a TransactionApi again rather than
 * keeping one.
 */
private val api get() = NetworkModule.retrofit.create(TransactionApi::class.java)
/**
 * ISO yyyy-MM-dd text from LocalDate.toString, taken once when the file loads and used as the
 * default transaction date.
 */
private val today = LocalDate.now().toString()
/**
 * The month the dashboard opens on; every other month in these tests is counted from it with
 * MonthHelper.addMonths.
 */
private val month = MonthHelper.getCurrentMonth()
/** Next month's invoice: with closing day 10 it is open whatever today is. */
private val next = MonthHelper.addMonths(month, 1)

/**
 * Every account starts with 1000, which the balance checks below build on (1000 + 500 revenue
 * shows R$ 1.500,00).
 */
private fun account(favorite: Boolean = false) = runBlocking {
    api.executeAccountAction(AccountActionRequest("create", name = "Conta Corrente", initial_balance = "1000", is_favorite = favorite))
}

/** A card (closing day 10, due day 20) and its id. */
private fun card(): String = runBlocking {
    // single() throws unless exactly one card exists, so a test may call card() only once after
    // the reset.
    api.executeCreditCardAction(CreditCardActionRequest("create", name = "Nubank", card_limit = "1000", closing_day = 10, due_day = 20))
    api.getFormData().credit_cards.single().id
}

/** Posts add_transaction.php as the app does (multipart text parts). */
private fun addTx(vararg fields: Pair<String, String>) = runBlocking {
    // Each field becomes a text/plain part, and the assert makes a rejected post fail here, while
    // data is being made, not later as a missing text.
    assertTrue(api.addTransaction(fields.associate { (k, v) -> k to v.toRequestBody("text/plain".toMediaType()) }).success)
}

/**
 * No account_id is sent. Paid and dated today unless told otherwise, so entry("Aluguel", "200",
 * "expense", "pending") makes a pending expense due today.
 */
private fun entry(description: String, amount: String, type: String, status: String = "paid", date: String = today) =
    addTx("action" to "create_account_tx", "amount" to amount, "date" to date, "description" to description, "type" to type, "status" to status)

/**
 * The amount is the purchase total split over the installments: TV 200 in 2 adds 100 to this
 * invoice and 100 to the next one (400 = 300 + 100 below).
 */
private fun purchase(description: String, amount: String, competence: String = next, installments: String = "1") =
    addTx("action" to "create_card_tx", "amount" to amount, "date" to today, "description" to description,
        "competence" to competence, "installments" to installments)

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainScreenTest {
    // The v2 rule: the screen's own loads resume on the main thread, as in PlanningTestBase.
    @get:Rule val rule = createComposeRule()
    // Every key passed to onNavigate, in call order; leadsToTheOtherScreensAndLogsOut compares the
    // whole list.
    private val navigated = mutableListOf<NavKey>()
    private var loggedOut = false

    @Before fun setUp() {
        StandIn.reset()
        StandIn.login()
    }

    // setContent can run only once per rule, so each test calls show() at most once.
    private fun show() = rule.setContent { MainScreen(onNavigate = { navigated += it }, onLogout = { loggedOut = true }) }
    // Waits up to 30 s for any node whose whole text equals the given one.
    private fun await(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)

    /** MainScreen's "Cartões" tab, moved to next month's invoice once this month's has loaded (a late reply would replace it). */
    private fun openNextInvoice(expect: String = "Fatura: R$ 300,00") {
        show()
        rule.onNodeWithText("Cartões").performClick()
        // Waits for the first load to end, with a card or with none, before stepping. A step taken
        // before that could be overwritten by the first load's late reply.
        rule.waitUntil(30_000) { listOf("Pagar fatura", "Nenhum cartão cadastrado").any { rule.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() } }
        rule.onNodeWithContentDescription("Próximo mês").performClick()
        await(MonthHelper.formatDisplay(next))
        await(expect)
    }

    // Balance 1000 + 500 = 1500. The pending 200 is left out of the balance but counted in
    // Despesas and in Pendentes, and the purchase for this month makes the open invoices R$
    // 300,00.
    @Test fun showsTheMonthDashboardAndMovesBetweenMonths() {
        account(favorite = true)
        card()
        entry("Salário", "500", "revenue")
        entry("Aluguel", "200", "expense", "pending")
        purchase("Mercado", "300", competence = month)
        show()
        listOf("Olá, Ana Souza", "Saldo total", "R$ 1.500,00", "Receitas R$ 500,00", "Despesas R$ 200,00",
            "Faturas abertas: R$ 300,00", "Pendentes: 1 (R$ 200,00)").forEach(::await)
        val list = rule.onNodeWithTag("dashboard")
        // performScrollToNode brings each row into the lazy list before it is checked, and fails
        // if no row has that text.
        listOf("Sem categoria 100,0% · R$ 500,00", "Conta Corrente", "Salário", "Aluguel",
            "${MonthHelper.formatDisplay(month)}: receitas R$ 500,00, despesas R$ 200,00, saldo R$ 300,00"
        ).forEach { list.performScrollToNode(hasText(it)) }
        // Tapping the chart's first bar selects five months earlier.
        rule.onNodeWithTag("monthlyFlowChart").performTouchInput { click(Offset(2f, centerY)) }
        await("${MonthHelper.formatDisplay(MonthHelper.addMonths(month, -5))}: receitas R$ 0,00, despesas R$ 0,00, saldo R$ 0,00")

        // Scrolls back up until the month header is composed, before its arrows are tapped.
        list.performScrollToNode(hasText(MonthHelper.formatDisplay(month)))
        rule.onNodeWithContentDescription("Próximo mês").performClick()
        await(MonthHelper.formatDisplay(next))
        // All entries are dated today, so the next month has no revenue.
        await("Receitas R$ 0,00")
        rule.onNodeWithContentDescription("Mês anterior").performClick()
        await("Receitas R$ 500,00")
    }

    @Test fun pullToRefreshLoadsNewData() {
        account()
        show()
        await("Receitas R$ 0,00")
        // Added after the first load, so it appears only once the swipe reloads the dashboard.
        entry("Viagem", "1720,50", "expense")
        rule.onNodeWithTag("dashboard").performTouchInput { swipeDown() }
        await("Despesas R$ 1.720,50")
        // 1000 - 1720,50 leaves -720,50, shown with the sign before R$.
        await("-R$ 720,50") // a negative balance, written as the transaction list writes it
    }

    @Test fun bellShowsUnreadNotificationsAndTappingOneMarksItRead() {
        account()
        // A pending expense due tomorrow makes one unread notification, shown as the bell's badge
        // "1" and listed as "Conta a vencer".
        entry("Conta de luz", "80", "expense", "pending", LocalDate.now().plusDays(1).toString())
        show()
        await("1") // the bell's badge
        rule.onNodeWithContentDescription("Notificações").performClick()
        await("Conta a vencer")
        rule.onNodeWithText("Conta a vencer").performClick()
        // The server's unread_count drops to 0 first. The badge goes only after that, when the
        // screen reloads.
        rule.waitUntil(30_000) { runBlocking { api.getNotifications().unread_count } == 0 }
        rule.waitUntil(30_000) { rule.onAllNodes(hasText("1")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun leadsToTheOtherScreensAndLogsOut() {
        show()
        await("Nova transação")
        // The click order here sets the order of the keys checked below.
        listOf("Nova transação", "Transações", "Transferir").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithContentDescription("Ajustes").performClick()
        rule.onNodeWithContentDescription("Sair").performClick()
        assertEquals(listOf(AddTransaction, TransactionList, Transfer, Settings), navigated)
        assertTrue(loggedOut)
    }

    @Test fun cardsTabShowsEachCardsInvoiceOfTheMonth() {
        // The card and purchases are made after the tab shows no cards. The month steps reload it,
        // so the new data shows without a refresh.
        openNextInvoice("Nenhum cartão cadastrado")
        card()
        purchase("Mercado", "300")
        purchase("TV", "200", installments = "2")
        rule.onNodeWithContentDescription("Mês anterior").performClick()
        await("Fatura: R$ 0,00")
        rule.onNodeWithContentDescription("Próximo mês").performClick()
        // Limit 1000 less the 300 and the full 200 gives R$ 500,00 available, 50% used. Closing
        // and due dates are days 10 and 20 of that month.
        listOf("Fatura: R$ 400,00", "Nubank", "Fatura Aberta", "Limite: R$ 1.000,00 · Disponível: R$ 500,00", "50% usado · 50% disponível",
            "Fecha em ${formatDateBr("$next-10")} · Vence em ${formatDateBr("$next-20")}", "Mercado", "TV").forEach(::await)
        // Substring match, since the row carries more text than its category and installment 1/2.
        rule.waitUntilAtLeastOneExists(hasText("Sem categoria · 1/2", substring = true), 30_000)

        // The month after holds only the second TV installment (100), with the earlier month's 400
        // as the previous invoice.
        rule.onNodeWithContentDescription("Próximo mês").performClick()
        await("Fatura: R$ 100,00")
        await("Fatura anterior: R$ 400,00")
        // Made after the load, so only the pull to refresh on cardsList brings it in: 100 + 50 =
        // 150.
        purchase("Livro", "50", competence = MonthHelper.addMonths(next, 1))
        rule.onNodeWithTag("cardsList").performTouchInput { swipeDown() }
        await("Fatura: R$ 150,00")
    }

    @Test fun paysAnInvoiceFromAnAccount() {
        account()
        val cardId = card()
        purchase("Mercado", "300")
        openNextInvoice()
        rule.onNodeWithText("Pagar fatura").performClick()
        // The pay sheet opens with the invoice total already in the amount field.
        await("300,00") // the invoice total fills the amount
        rule.onNodeWithText("Confirmar pagamento").performScrollTo().performClick()
        // Confirming before an account is picked shows the prompt passed to waitInSheet.
        rule.waitInSheet("Selecione a conta de pagamento.", "Confirmar pagamento")
        rule.onNodeWithText("Conta: Selecionar conta").performScrollTo().performClick()
        rule.onNodeWithText("Conta Corrente").performScrollTo().performClick()
        rule.onNodeWithText("Confirmar pagamento").performScrollTo().performClick()
        await("Fatura Paga")
        runBlocking {
            // 1000 - 300 paid. The invoice then has nothing left to pay.
            assertEquals(700.0, api.getManageAccounts().accounts.single().current_balance, 0.001)
            assertEquals(0.0, api.getInvoiceTotal(creditCardId = cardId, competence = next).total, 0.001)
        }
        // "Início" shows the balance after the payment.
        rule.onNodeWithText("Início").performClick()
        // Switching tabs reloads the dashboard with the paid balance.
        await("R$ 700,00")
    }

    @Test fun closesAndReopensAnInvoice() {
        card()
        purchase("Mercado", "300")
        openNextInvoice()
        rule.onNodeWithText("Fechar fatura").performClick()
        await("Fatura Fechada")
        rule.onNodeWithText("Reabrir fatura").performClick()
        await("Fatura Aberta")
    }

    @Test fun editsACardPurchase() {
        card()
        purchase("Mercado", "300")
        openNextInvoice()
        rule.onNodeWithContentDescription("Editar").performClick()
        await("Editar compra")
        // hasSetTextAction picks the editable field and not the list row that shows the same text.
        rule.onNode(hasText("Mercado") and hasSetTextAction()).performTextReplacement("Supermercado")
        // Zero is refused with the message below, and the field then reads "0,00", which the next
        // match looks for.
        rule.onNode(hasText("300,00") and hasSetTextAction()).performTextReplacement("0")
        rule.onNodeWithText("Salvar Alterações").performScrollTo().performClick()
        rule.waitInSheet("Informe um valor válido maior que zero.", "Salvar Alterações")
        // The digits are read as cents: 12345 becomes R$ 123,45 on the invoice.
        rule.onNode(hasText("0,00") and hasSetTextAction()).performTextReplacement("12345")
        rule.onNodeWithText("Salvar Alterações").performScrollTo().performClick()
        await("Supermercado")
        await("Fatura: R$ 123,45")
    }

    @Test fun deletesACardPurchaseAfterConfirming() {
        card()
        purchase("Mercado", "300")
        openNextInvoice()
        // The icon only opens the confirm dialog. Its "Excluir" button deletes the purchase.
        rule.onNodeWithContentDescription("Excluir").performClick()
        await("Excluir Lançamento")
        rule.onNodeWithText("Excluir").performClick()
        await("Nenhuma compra nesta fatura.")
        await("Fatura: R$ 0,00")
    }
}

/** The rules the dashboard and the card invoices rest on, through their ViewModels. */
@RunWith(RobolectricTestRunner::class)
class MainScreenRulesTest {
    /**
     * Fresh data and a logged-in session for every test, as in the screen tests above.
     */
    @Before fun setUp() {
        StandIn.reset()
        StandIn.login()
    }

    /**
     * Up to 1500 tries 20 ms apart, about 30 s, idling the main looper each time so posted work
     * runs. It returns the first non-null value (a non-local return out of repeat) and fails
     * otherwise.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        error("timed out")
    }

    /**
     * Null until the state is Success, which keeps await polling.
     */
    private fun DashboardViewModel.loaded() = await { (uiState.value as? DashboardUiState.Success)?.data }

    /**
     * Crosses a year: 2024-12 then 2025-01. getCurrentMonth already reads the new month before
     * that month's reply has come.
     */
    @Test fun nextAndPreviousStepFromTheMonthLoaded() {
        val vm = DashboardViewModel()
        vm.fetchDashboardData(month = "2024-12")
        // The inner await waits for any Success. The outer one keeps polling until that Success
        // holds the month asked for.
        await { vm.loaded().takeIf { it.month == "2024-12" } }
        vm.nextMonth()
        assertEquals("2025-01", vm.getCurrentMonth())
        await { vm.loaded().takeIf { it.month == "2025-01" } }
        vm.previousMonth()
        await { vm.loaded().takeIf { it.month == "2024-12" } }
    }

    /**
     * A cache row for this user and month is saved before the ViewModel exists.
     */
    @Test fun showsTheCachedDashboardBeforeTheServerReplies() {
        OfflineDatabaseHelper.getInstance()
            .saveDashboardCache(SessionManager.getInstance().getUserId(), month, DashboardResponse(success = true, user_name = "Do cache"))
        val vm = DashboardViewModel()
        vm.fetchDashboardData()
        // Read without idling, so the cached data must be in uiState as soon as fetchDashboardData
        // returns. The server's reply then replaces it.
        assertEquals("Do cache", (vm.uiState.value as DashboardUiState.Success).data.user_name)
        await { vm.loaded().takeIf { it.user_name == "Ana Souza" } }
    }

    @Test fun timeoutAndNoNetworkHaveTheirOwnTexts() {
        fun errorFor(e: Exception): String {
            val vm = DashboardViewModel()
            // Puts a DashboardApi that always throws into the private dashboardApi field by
            // reflection, on a new ViewModel for each exception.
            DashboardViewModel::class.java.getDeclaredField("dashboardApi").apply { isAccessible = true }.set(vm, object : DashboardApi {
                override suspend fun getDashboardData(userId: String?, month: String?): DashboardResponse = throw e
            })
            vm.fetchDashboardData(month = "2020-01")
            return await { (vm.uiState.value as? DashboardUiState.Error)?.message }
        }
        assertEquals("A conexão demorou para responder. Toque em tentar novamente.", errorFor(SocketTimeoutException()))
        assertEquals("Sem conexão com a internet. Verifique seu sinal e tente novamente.", errorFor(UnknownHostException()))
    }

    @Test fun invoiceTotalAndAvailableLimitFollowPurchasesAndPayments() {
        account()
        val cardId = card()
        // The 300 adds 100 to next month's invoice, and the 50 adds all of itself to the same
        // invoice: total 150.
        purchase("Geladeira", "300", installments = "3") // 100 on this invoice and on each of the next two
        purchase("Mercado", "50")
        val vm = CreditCardsViewModel()
        fun loaded() = await { (vm.uiState.value as? CreditCardsUiState.Success)?.cards?.single() }
        vm.loadCards(next)
        var c = loaded()
        assertEquals(150.0, c.fatura_total, 0.001)
        // The other invoices' 200 still counts against the limit, so 350 is used, 35% of 1000.
        assertEquals(650.0, c.available_limit, 0.001) // all 350 still to pay holds the limit
        assertEquals(35.0, c.limit_used_pct, 0.001)
        var total: Double? = null
        // The total comes back through the callback, so it stays null until then and await polls
        // for it.
        vm.getInvoiceTotalForMonth(cardId, next) { t, _ -> total = t }
        assertEquals(150.0, await { total }, 0.001)

        var paid: Boolean? = null
        val accountId = runBlocking { api.getFormData().accounts.single().id }
        vm.payCardInvoice(cardId, accountId, "150.00", today, next, "") { ok, _ -> paid = ok }
        assertTrue(await { paid })
        // Polls until a reload shows the invoice paid. Only the 200 still owed then holds the
        // limit, leaving 800.
        c = await { loaded().takeIf { it.is_paid } }
        assertEquals("Fatura Paga", c.status_label)
        assertEquals(800.0, c.available_limit, 0.001)
        total = null
        vm.getInvoiceTotalForMonth(cardId, next) { t, _ -> total = t }
        assertEquals(0.0, await { total }, 0.001)
    }
}
