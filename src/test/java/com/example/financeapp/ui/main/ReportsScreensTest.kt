/*
 * Checks the reports hub and two of its extracts against data made through ReportData. ReportData
 * posts through the app's own TransactionApi and looks each new item up by name to return its id.
 * Each test draws one screen and passes callbacks that record what the hub asks to open. It then
 * waits on texts with see() and checks running balances and category shares. Every test resets and
 * logs in first, so names are unique and the month sums start from zero.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.CategoryActionRequest
import com.example.financeapp.network.CreditCardActionRequest
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.PersonActionRequest
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.TransferRequest
import kotlinx.coroutines.runBlocking
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Test data made through the stand-in's endpoints with the app's own API; each maker returns the new id. */
internal object ReportData {
    /**
     * A getter, so each helper asks NetworkModule.retrofit for its TransactionApi again.
     */
    private val api get() = NetworkModule.retrofit.create(TransactionApi::class.java)
    fun account(name: String, initial: String = "0") = runBlocking {
        // check throws if the server refuses. The id is then found by name, so a test must not
        // reuse an account name.
        check(api.executeAccountAction(AccountActionRequest("create", name = name, initial_balance = initial)).success)
        api.getManageAccounts().accounts.first { it.name == name }.id
    }
    fun category(name: String, type: String = "expense", parent: String? = null) = runBlocking {
        check(api.executeCategoryAction(CategoryActionRequest("create", name = name, type = type, parent_id = parent)).success)
        // Categories, subcategories and tags are searched together, so a name must be unique
        // across all three.
        api.getManageCategories().run { categories + subcategories + tags }.first { it.name == name }.id
    }
    fun person(name: String) = runBlocking {
        check(api.executePersonAction(PersonActionRequest("create", name = name, type = "client")).success)
        api.getManagePeople().people.first { it.name == name }.id
    }
    fun card(name: String) = runBlocking {
        // Every card closes on day 25 and is due on day 5 with a 1000 limit.
        check(api.executeCreditCardAction(CreditCardActionRequest("create", name = name, card_limit = "1000", closing_day = 25, due_day = 5)).success)
        api.getManageCreditCards().cards.first { it.name == name }.id
    }
    /** add_transaction.php; an expense paid from the first account unless told otherwise. */
    fun tx(vararg parts: Pair<String, String>) = runBlocking {
        // Only the parts given are sent, so a missing action, type or account is left to the
        // server.
        check(api.addTransaction(parts.toMap().mapValues { it.value.toRequestBody() }).success)
    }
    fun transfer(from: String, to: String, amount: String, date: String) = runBlocking {
        // The first field of TransferRequest is sent as null.
        check(api.transfer(TransferRequest(null, from, to, amount, date)).success)
    }
}

@OptIn(ExperimentalTestApi::class)
internal fun ComposeContentTestRule.see(text: String) = waitUntilAtLeastOneExists(hasText(text), 30_000)

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ReportsScreensTest {
    // This file uses the junit4 rule from createComposeRule, unlike the v2 rule in the other
    // screen tests.
    @get:Rule val compose = createComposeRule()

    @Before fun setUp() { StandIn.reset(); StandIn.login() }

    @Test fun reportsHubOpensEachExtractForTheMonthAndRefreshes() {
        val month = MonthHelper.getCurrentMonth()
        val acc = ReportData.account("Banco Azul")
        val food = ReportData.category("Alimentação")
        // No account or type is given, so this is the 50 whose total the hub shows.
        ReportData.tx("amount" to "50", "date" to "$month-01", "description" to "Mercado", "category_id" to food)
        val opened = mutableListOf<String>()
        compose.setContent {
            ReportsScreen({}, { opened += "all" }, { a, m -> opened += "bank $a $m" }, { opened += "category $it" },
                { m, c -> opened += "sub $m $c" }, { opened += "tag $it" }, { m, p -> opened += "person $m $p" })
        }
        compose.see("R$ 50,00")
        listOf("Extrato por Categoria", "Extrato por Tag", "Extrato por Pessoa", "Ver todas as transações").forEach { compose.onNodeWithText(it).performClick() }
        // Extrato Bancário first lists the accounts, and picking one fires the bank callback.
        // Subcategoria likewise lists the categories.
        compose.onNodeWithText("Extrato Bancário").performClick()
        compose.see("Banco Azul")
        compose.onNodeWithText("Banco Azul").performClick()
        compose.onNodeWithText("Extrato por Subcategoria").performClick()
        compose.see("Alimentação")
        compose.onNodeWithText("Alimentação").performClick()
        compose.waitForIdle()
        // The order follows the clicks. The person callback gets null, as no person was chosen.
        assertEquals(listOf("category $month", "tag $month", "person $month null", "all", "bank $acc $month", "sub $month $food"), opened)

        // Added after the first load: 50 + 30 shows only after the pull to refresh.
        ReportData.tx("amount" to "30", "date" to "$month-02", "description" to "Padaria")
        // The one scrollable node receives the pull.
        compose.onNode(hasScrollAction()).performTouchInput { swipeDown() }
        compose.see("R$ 80,00")
        compose.onNodeWithContentDescription("Mês anterior").performClick()
        compose.see(MonthHelper.formatDisplay(MonthHelper.addMonths(month, -1)))
        // The previous month has no entries.
        compose.see("R$ 0,00")
    }

    @Test fun bankExtractShowsPaidMovementsWithRunningBalanceAndSwitches() {
        val a = ReportData.account("Conta A", "100")
        val b = ReportData.account("Conta B")
        ReportData.tx("account_id" to a, "type" to "revenue", "amount" to "30", "date" to "2024-02-10")
        ReportData.tx("account_id" to a, "amount" to "20", "date" to "2024-03-02", "description" to "Farmácia")
        ReportData.tx("account_id" to a, "type" to "revenue", "amount" to "500", "date" to "2024-03-05", "description" to "Salário")
        ReportData.tx("account_id" to a, "status" to "pending", "amount" to "40", "date" to "2024-03-08", "description" to "Luz")
        ReportData.transfer(a, b, "60", "2024-03-10")
        compose.setContent { BankExtractScreen(a, "2024-03") {} }
        compose.see("Farmácia")
        // opening 100 + 30; then -20, +500, -60 (the pending bill is left out)
        listOf("R$ 130,00", "Saldo: R$ 110,00", "Saldo: R$ 610,00", "Saldo: R$ 550,00", "R$ 500,00", "R$ 80,00").forEach { compose.onNodeWithText(it).assertExists() }
        // The pending Luz bill is never listed.
        compose.onNodeWithText("Luz").assertDoesNotExist()
        // Conta B's only movement is the 60 transferred in, so its balance is 60.
        compose.onNodeWithText("Conta B").performClick()
        compose.see("Saldo: R$ 60,00")
        compose.onNodeWithContentDescription("Próximo mês").performClick()
        // April has no movements.
        compose.see("Nenhum lançamento efetivado")
    }

    @Test fun bankExtractErrorRetries() {
        // With no session the first load fails and shows the retry button. The login and the new
        // account let the retry succeed.
        SessionManager.getInstance().clearSession()
        compose.setContent { BankExtractScreen(null, "2024-03") {} }
        compose.see("Tentar novamente")
        StandIn.login()
        ReportData.account("Conta A")
        compose.onNodeWithText("Tentar novamente").performClick()
        compose.see("Nenhum lançamento efetivado")
    }

    // March expenses are food 60, restaurant 40 and the card's 100: total 200. Alimentação holds
    // 100 in 2 entries (50%) and Casa 100 in 1 (50%), with February's 30 as the previous month.
    @Test fun categoryExtractSharesSubcategoriesCardsAndType() {
        val food = ReportData.category("Alimentação")
        val restaurant = ReportData.category("Restaurante", parent = food)
        val home = ReportData.category("Casa")
        val salary = ReportData.category("Salário", "revenue")
        ReportData.account("Conta")
        ReportData.tx("amount" to "60", "date" to "2024-03-03", "category_id" to food)
        ReportData.tx("amount" to "40", "date" to "2024-03-04", "category_id" to restaurant)
        ReportData.tx("amount" to "30", "date" to "2024-02-04", "category_id" to food)
        ReportData.tx("type" to "revenue", "amount" to "1000", "date" to "2024-03-05", "category_id" to salary)
        ReportData.tx("action" to "create_card_tx", "credit_card_id" to ReportData.card("Visa"), "competence" to "2024-03",
            "amount" to "100", "date" to "2024-03-01", "category_id" to home)
        compose.setContent { CategoryExtractScreen("2024-03") {} }
        compose.see("Casa")
        listOf("R$ 200,00", "3 lançamentos · mês anterior R$ 30,00", "50,00% · 2 lançamentos", "50,00% · 1 lançamentos",
            "Restaurante (1)").forEach { compose.onNodeWithText(it).assertExists() }
        // Both Alimentação's own 60 and Casa's 100 have no subcategory, hence two such rows.
        compose.onAllNodesWithText("Sem subcategoria (1)").assertCountEquals(2)
        // The only toggle takes out the card purchase, so Casa goes and Alimentação's 100 becomes
        // the whole.
        compose.onNode(isToggleable()).performClick()
        compose.see("100,00% · 2 lançamentos")
        compose.onNodeWithText("Casa").assertDoesNotExist()
        // The revenue tab lists the salary instead.
        compose.onNodeWithText("Receitas").performClick()
        compose.see("Salário")
        compose.onNodeWithContentDescription("Próximo mês").performClick()
        // April has nothing in any category.
        compose.see("Nenhum lançamento encontrado")
    }
}
