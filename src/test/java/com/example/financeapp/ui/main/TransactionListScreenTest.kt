/*
 * Exercises TransactionListScreen against data created through TransactionApi before the screen is
 * composed. The helpers run suspend API calls with runBlocking. account creates an account by name
 * and returns its id. tx posts a multipart create_account_tx form, optionally with an attachment,
 * and asserts success. rows reads up to 100 transactions back. Each test seeds with these helpers,
 * composes the screen, and then waits on texts, because loading and every action finish
 * asynchronously. setUp resets StandIn and logs in, so each test sees only the data it seeds.
 */
package com.example.financeapp.ui.main

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.core.app.ActivityOptionsCompat
import com.example.financeapp.StandIn
import com.example.financeapp.network.*
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// A taller screen keeps the rows clear of the FAB. The width stays default: with w400dp a dialog holding
// a text field never gets idle under Robolectric (robolectric#8460).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
@OptIn(ExperimentalTestApi::class)
class TransactionListScreenTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Lazy, so the Retrofit service is built on first use inside a test body, after setUp has run.
     */
    private val api by lazy { NetworkModule.retrofit.create(TransactionApi::class.java) }
    /**
     * An ISO yyyy-MM-dd date for the day the run happens; tx defaults to it, so seeded rows fall
     * in the current month.
     */
    private val today = LocalDate.now().toString()

    @Before fun setUp() { StandIn.reset(); StandIn.login() }

    /**
     * Runs any suspend TransactionApi call as a receiver lambda and blocks until it returns, so
     * seeding finishes before the screen composes.
     */
    private fun <T> call(block: suspend TransactionApi.() -> T) = runBlocking { api.block() }
    private fun account(name: String) = call {
        executeAccountAction(AccountActionRequest("create", name = name))
        // The create response is ignored and the id is looked up by name, so account names must be
        // unique within a test.
        getManageAccounts().accounts.first { it.name == name }.id
    }
    private fun tx(desc: String, amount: String, account: String, type: String = "expense", status: String = "paid",
                   date: String = today, attach: Boolean = false) = call {
        // Every field is sent as a text/plain part. Amounts go in as typed on screen, such as
        // "250,50", installments is fixed at 1, and account_id takes the id from account().
        val fields = mapOf("action" to "create_account_tx", "description" to desc, "amount" to amount, "type" to type,
            "status" to status, "date" to date, "account_id" to account, "installments" to "1")
            .mapValues { it.value.toRequestBody("text/plain".toMediaType()) }
        // Two arbitrary bytes named r.jpg are enough to give the row an attachment, which the edit
        // test later removes.
        val file = if (attach) MultipartBody.Part.createFormData("attachment", "r.jpg", byteArrayOf(1, 2).toRequestBody()) else null
        assertTrue(addTransaction(fields, file).success)
    }
    private fun rows() = call { getTransactions(limit = 100).transactions }
    /**
     * first throws NoSuchElementException when no row has that description.
     */
    private fun row(desc: String) = rows().first { it.description == desc }

    private fun show(onAdd: () -> Unit = {}) = rule.setContent { TransactionListScreen(onBack = {}, onAddTransaction = onAdd) }
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)
    private fun waitGone(text: String) = rule.waitUntilDoesNotExist(hasText(text), 30_000)
    /**
     * Also requiring a click action skips plain labels with the same text, so only the button or
     * chip is matched.
     */
    private fun click(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()
    private fun scrollClick(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()

    @Test fun browsesMonthsWithSummaryAndEmptyState() {
        val a = account("Banco A")
        tx("Salário", "1000", a, type = "revenue")
        tx("Mercado", "250,50", a, status = "pending")
        tx("Aluguel", "800", a, date = LocalDate.now().minusMonths(1).toString())
        show()
        waitFor("Salário")
        rule.onNodeWithText("Aluguel").assertDoesNotExist()
        // Revenue 1000 minus the expense 250,50 gives the balance 749,50. The previous month's 800
        // stays out of the totals, and the pending count is 1 of this month's 2 rows.
        listOf("R$ 1.000,00", "R$ 250,50", "R$ 749,50", "1 pendente(s) de 2 movimentação(ões)")
            .forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithContentDescription("Mês anterior").performClick()
        waitFor("Aluguel"); waitGone("Salário")
        rule.onNodeWithContentDescription("Filtros").performClick()
        click("Todos os meses")
        waitFor("Salário"); waitFor("Aluguel"); waitFor("Todo o período")
        rule.onNodeWithContentDescription("Próximo mês").performClick()
        // After Próximo mês, the view must show the empty-state text.
        waitFor("Nenhuma movimentação encontrada.")
    }

    @Test fun filtersByTypeStatusAccountAndSearches() {
        val a = account("Banco A"); val b = account("Banco B")
        tx("Salário", "1000", a, type = "revenue")
        tx("Mercado", "50", a, status = "pending")
        tx("Farmácia", "30", b)
        show()
        waitFor("Farmácia")
        // The search box is the only node with a set-text action. "merc" matches Mercado despite
        // the capital M, so the search ignores case and matches part of the description.
        rule.onNode(hasSetTextAction()).performTextInput("merc")
        waitGone("Farmácia"); rule.onNodeWithText("Salário").assertDoesNotExist(); waitFor("Mercado")
        rule.onNode(hasSetTextAction()).performTextClearance()
        rule.onNodeWithContentDescription("Filtros").performClick()
        click("Despesas")
        waitGone("Salário"); waitFor("Farmácia")
        click("Pagos")
        waitGone("Mercado"); waitFor("Farmácia")
        // The account chip is awaited rather than clicked at once, since it may not be composed
        // yet when the filter sheet opens.
        rule.waitUntilAtLeastOneExists(hasText("Banco A") and hasClickAction(), 30_000)
        // Filters stack: Despesas drops the revenue, Pagos drops the pending Mercado, and Banco A
        // then excludes Farmácia, which sits on Banco B, so no row is left.
        click("Banco A")
        waitFor("Nenhuma movimentação encontrada.")
    }

    @Test fun pullToRefreshShowsNewMovements() {
        val a = account("Banco A")
        tx("Mercado", "50", a)
        show()
        waitFor("Mercado")
        tx("Padaria", "20", a)
        // Swiping down from the Mercado row past its bottom triggers a refresh. Padaria was
        // created after the first load, so it appears only after a reload.
        rule.onNodeWithText("Mercado").performTouchInput { swipeDown(endY = bottom + 600f) }
        waitFor("Padaria")
    }

    @Test fun settlesAndSetsBackToPending() {
        tx("Conta de luz", "90", account("Banco A"), status = "pending")
        show()
        waitFor("Conta de luz")
        click("Liquidar")
        // Liquidar settles the pending row; the snackbar, the button vanishing, and status paid in
        // the API all confirm it.
        waitFor("Status atualizado")
        waitGone("Liquidar")
        assertEquals("paid", row("Conta de luz").status)
        // A right swipe from the row's left edge sets it back to pending, and the Liquidar button
        // returns.
        rule.onNodeWithText("Conta de luz").performTouchInput { swipeRight(startX = left, endX = left + 600f) }
        waitFor("Liquidar")
        assertEquals("pending", row("Conta de luz").status)
    }

    @Test fun editsMovementInTheSheet() {
        val a = account("Banco A"); val b = account("Banco B")
        call {
            executePersonAction(PersonActionRequest("create", name = "João", type = "fornecedor"))
            executeCategoryAction(CategoryActionRequest("create", name = "Moradia", type = "expense"))
        }
        val moradia = call { getManageCategories().categories.first { it.name == "Moradia" }.id }
        // Energia is a subcategory of Moradia through parent_id, so the editor must open Moradia
        // before Energia can be chosen.
        call { executeCategoryAction(CategoryActionRequest("create", name = "Energia", parent_id = moradia)) }
        tx("Boleto", "100", a, attach = true)
        // Three bytes unlike the seeded attachment; the registry below answers every launch with
        // this file.
        val picked = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(9, 9, 9)) }
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(code: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    dispatchResult(code, Uri.fromFile(picked))
                }
            }
        }
        rule.setContent {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { TransactionListScreen({}, {}) }
        }
        fun openEditor() {
            rule.onNodeWithContentDescription("Mais opções").performClick()
            click("Editar")
            waitFor("Salvar Alterações")
        }
        waitFor("Boleto")
        openEditor()
        rule.onNode(hasText("Boleto") and hasSetTextAction()).performTextReplacement("Boleto de energia")
        // Typing 12345 must store 123.45, so the amount field reads its digits as cents.
        rule.onNode(hasText("100,00") and hasSetTextAction()).performTextReplacement("12345")
        // Each selector is opened by its label before its option is clicked. Pendente then changes
        // the status from the seeded paid.
        scrollClick("Conta"); click("Banco B")
        scrollClick("Pessoa"); click("João")
        scrollClick("Categoria"); click("Moradia"); scrollClick("Energia")
        scrollClick("Pendente")
        rule.onNodeWithContentDescription("Remover anexo").performScrollTo().performClick()
        rule.onNodeWithText("Salvar Alterações").performScrollTo().performClick()
        waitFor("Lançamento atualizado com sucesso.")
        // Ids are read after the save, so the category and person the editor picked can be
        // compared with the row's fields.
        val energia = call { getManageCategories().subcategories.first { it.name == "Energia" }.id }
        val person = call { getManagePeople().people.first().id }
        row("Boleto de energia").run {
            assertEquals(listOf(123.45, b, person, energia, "pending"), listOf(amount, account_id, person_id, category_id, status))
            // The attachment removed in the sheet must be gone on the server as well.
            assertNull(attachment)
        }
        // Waits for the renamed row before reopening the editor, since the list reloads after the
        // save.
        waitFor("Boleto de energia")
        openEditor()
        // Galeria launches the registry above, which returns picked at once.
        rule.onNodeWithText("Galeria").performScrollTo().performClick()
        rule.onNodeWithContentDescription("Remover anexo").assertExists() // the picked image is attached
        rule.onNodeWithText("Salvar Alterações").performScrollTo().performClick()
        // Polls the API until the row has an attachment, because the save with the picked file
        // completes asynchronously.
        rule.waitUntil(30_000) { row("Boleto de energia").attachment != null }
    }

    @Test fun deletesAfterConfirmation() {
        val a = account("Banco A")
        tx("Mercado", "50", a)
        tx("Padaria", "20", a)
        show()
        waitFor("Padaria")
        fun askDelete() {
            // [0] takes the first row's menu. Here that is Padaria first, then Mercado, as the
            // waits after each deletion show.
            rule.onAllNodesWithContentDescription("Mais opções")[0].performClick()
            click("Excluir")
            waitFor("Excluir Lançamento")
        }
        askDelete()
        click("Cancelar")
        waitGone("Excluir Lançamento")
        // Cancelling must leave both rows on the server.
        assertEquals(2, rows().size)
        askDelete()
        click("Excluir")
        waitFor("Transação excluída"); waitGone("Padaria")
        assertEquals(listOf("Mercado"), rows().map { it.description })
        // The summary keeps its figures instead of dropping to zero.
        rule.onNodeWithText("R$ 70,00").assertExists()
        askDelete()
        click("Excluir")
        waitFor("Nenhuma movimentação encontrada.")
        assertTrue(rows().isEmpty())
    }

    @Test fun fabOpensAddTransaction() {
        // Captured by the lambda; the click must call onAdd before the assertion on the next line
        // reads it.
        var opened = false
        show { opened = true }
        rule.onNodeWithContentDescription("Nova Transação").performClick()
        assertTrue(opened)
    }

    @Test fun summaryCountsTransfersApartAndPerAccount() {
        val a = account("Banco A"); val b = account("Banco B")
        tx("Salário", "1000", a, type = "revenue")
        tx("Mercado", "400", a)
        // The 200 moves from a to b. It does not count as revenue or expense, since the balance
        // below is 1000 - 400 = 600.
        call { assertTrue(transfer(TransferRequest(source_account_id = a, destination_account_id = b, amount = "200", date = today)).success) }
        show()
        waitFor("Salário")
        listOf("R$ 1.000,00", "R$ 400,00", "R$ 600,00").forEach { rule.onNodeWithText(it).assertExists() }
        // Unfiltered, both sides of the transfer are in view, so inflows and outflows are both
        // 200, the net is 0, and the volume counts it once.
        waitFor("Transferências: entradas R$ 200,00 · saídas R$ 200,00 · líquido R$ 0,00 · volume R$ 200,00")
        rule.onNodeWithContentDescription("Filtros").performClick()
        rule.waitUntilAtLeastOneExists(hasText("Banco A") and hasClickAction(), 30_000)
        click("Banco A")
        // Filtered by account, the balance takes the net transfers and the volume counts both sides.
        waitFor("Transferências: entradas R$ 0,00 · saídas R$ 200,00 · líquido -R$ 200,00 · volume R$ 200,00")
        // For Banco A alone, the balance is 1000 - 400 - 200 = 400, the same as its expense, so
        // two nodes carry that text.
        rule.onAllNodesWithText("R$ 400,00").assertCountEquals(2) // expense and balance
    }
}
