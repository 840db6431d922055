/*
 * Covers AccountsManageScreen and PeopleManageScreen at a fixed screen size and density. Data is
 * seeded and read back through the api and addTx helpers. The UI is driven through rule extensions
 * such as waitText, fab, button, icon and save, which are defined outside this class. setUp only
 * resets StandIn, so each test decides whether to log in, and the load-error test depends on there
 * being no session. Each UI step is followed by a wait on the expected text, and the end state is
 * asserted against the API as well as the screen.
 */
package com.example.financeapp.ui.manage

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.PersonActionRequest
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AccountsPeopleManageScreenTest {
    @get:Rule val rule = createComposeRule()

    @Before fun setUp() { StandIn.reset() }

    @Test fun accountsListAddEditDelete() {
        StandIn.login()
        api { executeAccountAction(AccountActionRequest("create", name = "Nubank", type = "checking", initial_balance = "1,15")) }
        addTx("account_id" to api { getManageAccounts() }.accounts.single().id, "type" to "revenue", "amount" to "100,00")
        rule.setContent { AccountsManageScreen(onBack = {}) }
        // The initial balance 1,15 plus the 100,00 revenue gives the 101,15 shown.
        rule.waitText("R$ 101,15")

        rule.fab("Nova Conta").performClick()
        rule.onNodeWithText("Nome da conta").performTextInput("Carteira")
        rule.button("Dinheiro").performClick()
        // 5000 is read as cents, so the account stores 50.0 and shows R$ 50,00. The Dinheiro
        // button sets type cash.
        rule.onNodeWithText("Saldo inicial").performTextReplacement("5000")
        rule.save()
        rule.waitText("R$ 50,00")
        val carteira = api { getManageAccounts() }.accounts.single { it.name == "Carteira" }
        assertEquals(listOf("cash", "50.0"), listOf(carteira.type, carteira.initial_balance.toString()))

        // The edit form shows the stored initial balance to the cent (1.15 * 100 is 114.999…).
        rule.icon("Editar Nubank").performClick()
        rule.onNodeWithText("Saldo inicial").assert(hasText("1,15"))
        rule.onNodeWithText("Nome da conta").performTextReplacement("Nubank PJ")
        // onNode fails unless exactly one node matches, so this is the form's only toggle. Turning
        // it on is what makes the Favorita icon appear.
        rule.onNode(isToggleable()).performClick()
        rule.save()
        rule.waitText("Nubank PJ")
        rule.icon("Favorita").assertExists()
        // A delta of 0.0 requires renaming and toggling to keep 1.15 exactly.
        assertEquals(1.15, api { getManageAccounts() }.accounts.single { it.name == "Nubank PJ" }.initial_balance, 0.0)

        rule.icon("Excluir Nubank PJ").performClick()
        rule.button("Excluir").performClick()
        // The account with the seeded revenue is refused, while Carteira, which has no
        // transactions, is deleted.
        rule.waitText("Esta conta possui lançamentos e não pode ser excluída.")
        rule.icon("Excluir Carteira").performClick()
        rule.button("Excluir").performClick()
        rule.waitGone("Carteira")
        assertEquals(listOf("Nubank PJ"), api { getManageAccounts() }.accounts.map { it.name })
    }

    @Test fun accountsListShowsTheLoadError() {
        // No session: the stand-in cannot tell who asks and answers 401.
        SessionManager.getInstance().clearSession()
        rule.setContent { AccountsManageScreen(onBack = {}) }
        rule.waitText("HTTP 401 Unauthorized")
    }

    @Test fun blankNameIsRefusedWithAMessage() {
        StandIn.login()
        rule.setContent { AccountsManageScreen(onBack = {}) }
        rule.fab("Nova Conta").performClick()
        // A name of only spaces counts as blank: the form stays open and no account is created.
        rule.onNodeWithText("Nome da conta").performTextInput("   ")
        rule.button("Salvar").performClick()
        rule.waitText("Informe o nome da conta.")
        rule.onNodeWithText("Nome da conta").assertExists()
        assertEquals(0, api { getManageAccounts() }.accounts.size)
    }

    @Test fun peopleListFilterSearchAddEditDelete() {
        StandIn.login()
        api { executePersonAction(PersonActionRequest("create", name = "Bruno Lima", type = "supplier")) }
        rule.setContent { PeopleManageScreen(onBack = {}) }
        rule.waitText("Bruno Lima")

        rule.fab("Nova Pessoa").performClick()
        rule.onNodeWithText("Nome").performTextInput("Carla Dias")
        rule.onNodeWithText("E-mail").performTextInput("carla@example.com")
        rule.onNodeWithText("Telefone").performTextInput("11 99999-0000")
        // CNPJ sets document_type cnpj. The type is stored as client even though no type chip was
        // tapped.
        rule.button("CNPJ").performClick()
        rule.onNodeWithText("Número do documento").performTextInput("12.345.678/0001-90")
        rule.onNodeWithText("Observações").performTextInput("Vizinha")
        rule.save()
        rule.waitText("Carla Dias")
        val carla = api { getManagePeople() }.people.single { it.name == "Carla Dias" }
        assertEquals(listOf("client", "carla@example.com", "11 99999-0000", "cnpj", "12.345.678/0001-90", "Vizinha"),
            listOf(carla.type, carla.email, carla.phone, carla.document_type, carla.document_number, carla.notes))

        // Fornecedor hides the new client and keeps the seeded supplier.
        rule.button("Fornecedor").performClick()
        rule.waitGone("Carla Dias")
        rule.onNodeWithText("Bruno Lima").assertExists()
        rule.button("Todos").performClick()
        rule.onNodeWithText("Buscar pessoa").performTextInput("carla")
        rule.waitGone("Bruno Lima")
        rule.onNodeWithText("Carla Dias").assertExists()

        rule.icon("Editar Carla Dias").performClick()
        rule.onNodeWithText("Nome").performTextReplacement("Carla Souza")
        rule.save()
        rule.waitText("Carla Souza")
        // A save or delete reloads the whole list, and the search and chip shown go back to it.
        rule.waitText("Bruno Lima")
        rule.onNode(hasSetTextAction()).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
        // Both reloads (the view model's and the cleared filters') land before a filter is chosen again.
        rule.waitUntil(30_000) { (NetworkModule.retrofit.callFactory() as OkHttpClient).dispatcher.runningCallsCount() == 0 }
        rule.button("Cliente").performClick()
        rule.waitGone("Bruno Lima")
        rule.icon("Excluir Carla Souza").performClick()
        rule.button("Excluir").performClick()
        rule.waitGone("Carla Souza")
        rule.waitText("Bruno Lima")
        rule.onNode(hasText("Todos") and isSelected()).assertExists()
        assertEquals(listOf("Bruno Lima"), api { getManagePeople() }.people.map { it.name })
    }
}
