/*
 * Drives AddTransactionScreen through Compose UI tests on Robolectric. A StandIn server holds the
 * data, and a Retrofit TransactionApi both seeds it and reads back what the screen saved. setUp
 * resets StandIn, logs in as the owner and creates an account, a card, a category with a
 * subcategory, a tag and a person, which the tests then pick from the form's dropdowns. The tests
 * cover an account expense, a card purchase in installments, a receipt photo upload, an offline
 * save later sent by WorkManager, an HTTP error that is shown but not queued, and the form's
 * validation order.
 */
package com.example.financeapp.ui.main

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.CategoryActionRequest
import com.example.financeapp.network.CreditCardActionRequest
import com.example.financeapp.network.MemberActionRequest
import com.example.financeapp.network.MembersApi
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.PersonActionRequest
import com.example.financeapp.network.TransactionApi
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class AddTransactionScreenTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Lazy, so the Retrofit service is first built inside setUp, after StandIn.reset() and login.
     */
    private val api by lazy { NetworkModule.retrofit.create(TransactionApi::class.java) }

    @Before
    fun setUp() = runBlocking {
        StandIn.reset()
        StandIn.login()
        api.executeAccountAction(AccountActionRequest("create", name = "Nubank", initial_balance = "100"))
        api.executeCreditCardAction(CreditCardActionRequest("create", name = "Visa", closing_day = 5, due_day = 12))
        api.executeCategoryAction(CategoryActionRequest("create", name = "Mercado", type = "expense"))
        // The subcategory needs its parent's id, which is read back by name from the form data.
        val mercado = api.getFormData().categories.first { it.name == "Mercado" }.id
        api.executeCategoryAction(CategoryActionRequest("create", name = "Feira", parent_id = mercado))
        api.executeCategoryAction(CategoryActionRequest("create", name = "Viagem", type = "tag"))
        api.executePersonAction(PersonActionRequest("create", name = "Ana", type = "cliente"))
        Unit
    }

    private fun open(onBack: () -> Unit = {}) {
        rule.setContent { AddTransactionScreen(onBack) }
        // Waiting for the Salvar button means the form is loaded before any tap.
        waitFor("Salvar")
    }
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)
    /**
     * When several nodes carry the same text, only the first is tapped.
     */
    private fun tap(text: String) = scrollClick(rule.onAllNodesWithText(text).onFirst())
    /**
     * performScrollTo throws for a node outside a scrollable parent; runCatching ignores that, so
     * the click still happens.
     */
    private fun scrollClick(node: SemanticsNodeInteraction) = node.apply { runCatching { performScrollTo() } }.performClick()
    /**
     * Requiring a set-text action picks the input field rather than another node that shows the
     * same label.
     */
    private fun type(label: String, text: String) = rule.onNode(hasText(label) and hasSetTextAction()).performTextInput(text)
    private fun fillAccountExpense() {
        // Digits are typed as cents: 4590 ends up as R$ 45,90 on screen and 45.9 on the server, as
        // the assertions below check.
        type("Valor", "4590")
        type("Descrição", "Compras")
        // Each pair opens a dropdown by its label and then picks the option seeded in setUp.
        tap("Conta bancária"); tap("Nubank")
        tap("Categoria"); tap("Mercado")
    }

    @Test
    fun addsAnAccountEntryAndCloses() {
        var closed = false
        open { closed = true }
        fillAccountExpense()
        tap("Feira"); tap("Viagem"); tap("Pendente")
        tap("Pessoa"); tap("Ana")
        tap("Salvar")
        waitFor("Lançamento salvo com sucesso!")
        rule.onAllNodesWithText("R$ 45,90").onFirst().assertExists()
        rule.onAllNodesWithText("Mercado > Feira").onFirst().assertExists()
        val tx = runBlocking { api.getTransactions() }.transactions.single()
        // Subcategory and tag come back by name (Feira, Viagem), and Pendente is stored as
        // pending.
        assertEquals(listOf(45.9, "expense", "pending", "Feira", "Viagem", "Compras"), listOf(tx.amount, tx.type, tx.status, tx.subcategory, tx.tag, tx.description))
        assertEquals(runBlocking { api.getFormData() }.people.single().id, tx.person_id)
        tap("Fechar")
        assertTrue(closed)
    }

    @Test
    fun addsACardPurchaseInInstallmentsAndStartsAgain() {
        open()
        tap("Cartão")
        // In cents this is the R$ 300,00 purchase, which the final assertion expects to be cleared
        // from the form.
        type("Valor", "30000")
        tap("Cartão de crédito"); tap("Visa")
        tap("Categoria"); tap("Mercado")
        // Replacement rather than input, so whatever the field already holds is overwritten with
        // 3.
        rule.onNode(hasText("Parcelas") and hasSetTextAction()).performTextReplacement("3")
        // Moves the purchase to next month; after saving, the screen is expected to show that
        // month.
        scrollClick(rule.onNodeWithContentDescription("Próximo mês"))
        tap("Salvar")
        waitFor("Lançamento salvo com sucesso!")
        waitFor(MonthHelper.formatDisplay(MonthHelper.addMonths(MonthHelper.getCurrentMonth(), 1)))
        // Three installments give the Visa card three transactions.
        assertEquals(3, runBlocking { api.getManageCreditCards() }.cards.single().transactions_count)
        tap("Nova transação")
        waitFor("Salvar")
        // After starting a new transaction, the 300,00 amount must be gone from the form.
        rule.onAllNodesWithText("300,00", substring = true).assertCountEquals(0)
    }

    @Test
    fun sendsTheReceiptPhotoWithTheTransaction() {
        // A small temp file whose exact bytes are later compared with what the server returns.
        val photo = File.createTempFile("receipt", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)) }
        // The gallery picker's answer: the file the test made.
        val registry = object : ActivityResultRegistry() {
            // Every launch is answered at once with the file's Uri, so the picker finishes without
            // any real activity.
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                dispatchResult(requestCode, Uri.fromFile(photo))
            }
        }
        val owner = object : ActivityResultRegistryOwner { override val activityResultRegistry = registry }
        // Providing this owner makes the screen's result launchers use the registry above.
        rule.setContent { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { AddTransactionScreen {} } }
        waitFor("Salvar")
        fillAccountExpense()
        tap("Galeria")
        waitFor("Comprovante anexado")
        tap("Salvar")
        waitFor("Lançamento salvo com sucesso!")
        val url = runBlocking { api.getTransactions() }.transactions.single().attachment!!
        // Downloading the attachment URL must return the same bytes, which shows the upload went
        // through.
        assertArrayEquals(photo.readBytes(), URL(url).readBytes())
    }

    @Test
    fun savesOnThePhoneWhenOfflineAndTheWorkerSendsIt() {
        open()
        fillAccountExpense()
        StandIn.server.unreachable = true
        // The finally block brings the server back even if the wait fails, so the rest of the test
        // can reach it.
        try {
            tap("Salvar")
            waitFor("Salvo no celular! Será enviado automaticamente assim que a conexão for restabelecida.")
        } finally {
            StandIn.server.unreachable = false
        }
        val db = OfflineDatabaseHelper.getInstance()
        // The queued row is found by its description inside the stored request parameters.
        val queued = db.getPendingTransactions().single { it.paramsJson.contains("Compras") }
        // Nothing reached the server while it was unreachable.
        assertEquals(0, runBlocking { api.getTransactions() }.total)
        // The sync that the enqueue scheduled runs once the network constraint is met.
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Only the unfinished run of the unique work is taken; single() fails if there is none or
        // more than one.
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("finance_immediate_sync").get().single { !it.state.isFinished }
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(work.id)
        // Out of the list while it is syncing, so the stand-in's copy is waited for as well.
        rule.waitUntil(30_000) { db.getPendingTransactions().none { it.id == queued.id } && runBlocking { api.getTransactions() }.total == 1 }
        assertEquals(45.9, runBlocking { api.getTransactions() }.transactions.single().amount, 0.001)
    }

    @Test
    fun anHttpErrorIsShownAndNothingIsQueued() {
        val members = NetworkModule.retrofit.create(MembersApi::class.java)
        // Pedro is invited using the owner's session from setUp, then logs in with his own
        // password.
        runBlocking { members.executeMemberAction(MemberActionRequest("invite", name = "Pedro", email = "pedro@example.com", password = "segredo1")) }
        val pedro = StandIn.login("pedro@example.com", "segredo1")
        val token = SessionManager.getInstance().getToken()
        open()
        fillAccountExpense()
        // The owner removes Pedro while he fills the form: the stand-in answers his save with HTTP 401.
        StandIn.login()
        runBlocking { members.executeMemberAction(MemberActionRequest("remove", member_id = pedro.id)) }
        // Putting Pedro's old token back makes the screen save with a session the server no longer
        // accepts.
        SessionManager.getInstance().saveSession(pedro, token)
        tap("Salvar")
        rule.waitUntilAtLeastOneExists(hasText("HTTP 401", substring = true), 30_000)
        // Unlike an unreachable server, an HTTP error must not leave anything in the offline
        // queue.
        assertEquals(0, OfflineDatabaseHelper.getInstance().getPendingCount())
    }

    @Test
    fun zeroAmountAndMissingCategoryAreRefused() {
        open()
        // With the form empty, the amount is checked first; the category message appears only once
        // a valid amount is given.
        tap("Salvar")
        waitFor("Informe um valor válido maior que zero.")
        rule.mainClock.advanceTimeBy(5_000) // the snackbar's time is up
        type("Valor", "1000")
        tap("Salvar")
        waitFor("Selecione uma categoria principal.")
        // Neither refused save reached the server.
        assertEquals(0, runBlocking { api.getTransactions() }.total)
    }
}
