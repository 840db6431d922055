/*
 * Drives SettingsScreen under Robolectric, then checks both what it shows and what SessionManager
 * and the API hold afterwards. setUp resets StandIn, clears the session and logs in again, so
 * every test starts from a fresh login. show() provides the picker registry through
 * LocalActivityResultRegistryOwner, so any picker launch from the screen is answered at once with
 * a file instead of a chooser. It also wires each navigation callback to append a fixed tag to
 * opened. Assertions read the user back from SessionManager or fetch it with
 * NetworkModule.retrofit.
 */
package com.example.financeapp.ui.main

import android.net.Uri
import android.os.Looper
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import com.example.financeapp.ui.manage.waitInSheet
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    // The v2 rule: the screen's own loads resume on the main thread, as in PlanningTestBase.
    @get:Rule val rule = createComposeRule()
    /**
     * Tags appended in call order by the lambdas in show(). The menu test compares the whole list,
     * so it must start empty, which holds because JUnit 4 builds a new instance for each test
     * method.
     */
    private val opened = mutableListOf<String>()
    /**
     * A getter, not a stored value, so each read calls SessionManager.getInstance() again instead
     * of keeping an instance taken before setUp runs.
     */
    private val session get() = SessionManager.getInstance()
    /**
     * The bytes the picker writes to disk, which the upload test must get back byte for byte from
     * the avatar URL.
     */
    private val png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")

    /** Stands in for the image picker: answers every launch with a PNG file the test wrote to the cache dir. */
    private val picker = object : ActivityResultRegistry() {
        // Ignores the contract and input, so whatever the screen launches receives a file Uri. The
        // result goes back through dispatchResult under the same requestCode, with no chooser or
        // activity involved.
        override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
            val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "foto.png")
            // The file is rewritten on every launch, so each pick yields exactly png even if an
            // earlier run left a file with that name.
            file.writeBytes(png)
            dispatchResult(requestCode, Uri.fromFile(file))
        }
    }

    @Before fun setUp() {
        StandIn.reset()
        session.clearSession(keepBiometric = false)
        StandIn.login()
    }

    private fun show() = rule.setContent {
        // The owner returns picker, so any launcher the screen registers through this composition
        // local goes to it.
        CompositionLocalProvider(LocalActivityResultRegistryOwner provides object : ActivityResultRegistryOwner {
            override val activityResultRegistry = picker
        }) {
            SettingsScreen(
                onNavigateBack = { opened += "back" },
                onLogout = { opened += "logout" },
                onNavigateAccountsManage = { opened += "AccountsManage" },
                onNavigatePeopleManage = { opened += "PeopleManage" },
                onNavigateCategoriesManage = { opened += "CategoriesManage" },
                onNavigateCreditCardsManage = { opened += "CreditCardsManage" },
                onNavigateReports = { opened += "Reports" },
                onNavigateBudgets = { opened += "Budgets" },
                onNavigateGoals = { opened += "Goals" },
                onNavigatePendingBills = { opened += "PendingBills" },
                onNavigateMembersManage = { opened += "MembersManage" },
                onNavigateWorkspaceNotes = { opened += "WorkspaceNotes" },
                onNavigateCashFlow = { opened += "CashFlow" }
            )
        }
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun menu(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Waits up to 30_000 ms, because the screen's loads and saves finish asynchronously.
     */
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)
    /**
     * Clears first because performTextInput appends; the second e-mail entry must replace the
     * invalid one typed before it.
     */
    private fun type(label: String, text: String) = rule.onNodeWithText(label).run { performTextClearance(); performTextInput(text) }

    @Test fun updatesNameAndEmail() {
        show()
        rule.onNodeWithText("Finanças da Casa • Proprietário").assertExists()
        menu("Editar Perfil")
        type("Nome", "Ana Lima")
        type("E-mail", "ana@invalido")
        click("Salvar Alterações")
        // An invalid address must keep the sheet open with its message, and the session's e-mail
        // must still be StandIn.OWNER_EMAIL.
        rule.waitInSheet("Informe um e-mail válido.", "Salvar Alterações")
        assertEquals(StandIn.OWNER_EMAIL, session.getUser()!!.email)

        type("E-mail", "ana@example.com")
        click("Salvar Alterações")
        waitFor("Perfil atualizado com sucesso!")
        // The Nome field disappearing shows the sheet closed after success; the new values must
        // then appear on screen and in SessionManager.
        rule.onNodeWithText("Nome").assertDoesNotExist()
        rule.onNodeWithText("Ana Lima").assertExists()
        rule.onNodeWithText("ana@example.com").assertExists()
        assertEquals("Ana Lima" to "ana@example.com", session.getUser()!!.let { it.name to it.email })
    }

    @Test fun changesPassword() {
        show()
        menu("Alterar Senha")
        type("Senha atual", "errada")
        type("Nova senha", "novaSenha1")
        type("Confirmar nova senha", "novaSenha1")
        click("Salvar")
        // A wrong current password must produce this message. The test then retypes only that
        // field, so both new-password fields keep their earlier values.
        waitFor("A senha atual está incorreta.")
        type("Senha atual", StandIn.OWNER_PASSWORD)
        click("Salvar")
        waitFor("Senha alterada com sucesso!")
        rule.onNodeWithText("Senha atual").assertDoesNotExist()
        // Logging in again with novaSenha1 checks the change beyond the on-screen message.
        StandIn.login(password = "novaSenha1")
    }

    @Test fun uploadsAndRemovesThePhoto() {
        show()
        menu("Editar Perfil")
        click("Alterar Foto")
        waitFor("Foto de perfil atualizada!")
        val avatar = session.getUser()!!.avatar!!
        // Fetches the avatar URL with the same OkHttp call factory the app uses; use closes the
        // response after the body is read.
        val stored = NetworkModule.retrofit.callFactory().newCall(Request.Builder().url(avatar).build()).execute().use { it.body!!.bytes() }
        assertArrayEquals(png, stored)

        click("Remover Foto")
        waitFor("Foto de perfil removida.")
        // Each poll first runs pending main-looper tasks, so a session update posted to the main
        // thread is applied before avatar is compared with null.
        rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); session.getUser()!!.avatar == null }
        rule.onNodeWithText("Remover Foto").assertDoesNotExist()
        // The profile from getProfile must also have a null avatar, so the removal is checked
        // beyond SessionManager.
        assertNull(runBlocking { NetworkModule.retrofit.create(TransactionApi::class.java).getProfile("1") }.user!!.avatar)
    }

    @Test fun opensEveryScreenOfTheMenuAndLogsOut() {
        show()
        // linkedMapOf keeps insertion order, so the keys are clicked in the same order as the
        // values expected in opened.
        val menu = linkedMapOf(
            "Contas Bancárias" to "AccountsManage", "Cartões de Crédito" to "CreditCardsManage",
            "Categorias e Tags" to "CategoriesManage", "Pessoas e Contatos" to "PeopleManage", "Relatórios" to "Reports",
            "Orçamentos" to "Budgets", "Metas & Cofrinhos" to "Goals", "Contas a Pagar" to "PendingBills",
            "Fluxo de Caixa Projetado" to "CashFlow", "Membros do Workspace" to "MembersManage",
            "Notas do Workspace" to "WorkspaceNotes", "Sair da Conta" to "logout"
        )
        // menu() scrolls each entry into view before clicking it, so entries below the visible
        // area can be reached.
        menu.keys.forEach(::menu)
        // List equality fails if any entry fires the wrong callback, fires twice or not at all, or
        // if back fires in between.
        assertEquals(menu.values.toList(), opened)
    }
}
