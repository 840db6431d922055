/*
 * Tests TransferScreen with two accounts created in setUp: Corrente with 500 and Poupança with 0.
 * The screen is already composed and showing Transferir when each test starts. One test completes
 * a transfer through the UI and checks the new balances with getManageAccounts. The other submits
 * incomplete forms, then calls TransferViewModel directly with the same account on both sides, and
 * finally checks that no balance changed.
 */
package com.example.financeapp.ui.main

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.example.financeapp.StandIn
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class TransferScreenTest {
    @get:Rule val rule = createComposeRule()
    private val api by lazy { NetworkModule.retrofit.create(TransactionApi::class.java) }

    @Before
    fun setUp() = runBlocking {
        StandIn.reset()
        StandIn.login()
        api.executeAccountAction(AccountActionRequest("create", name = "Corrente", initial_balance = "500"))
        api.executeAccountAction(AccountActionRequest("create", name = "Poupança", initial_balance = "0"))
        rule.setContent { TransferScreen {} }
        waitFor("Transferir")
    }

    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)
    /**
     * onFirst picks the first match when a label appears more than once. runCatching ignores
     * performScrollTo failing for nodes outside a scrollable container.
     */
    private fun tap(text: String) = rule.onAllNodesWithText(text).onFirst().apply { runCatching { performScrollTo() } }.performClick()
    private fun balances() = runBlocking { api.getManageAccounts() }.accounts.associate { it.name to it.current_balance }

    @Test
    fun movesMoneyBetweenTwoAccounts() {
        tap("Conta de origem"); tap("Corrente")
        tap("Conta de destino")
        // Once Corrente is the origin, the destination list shows it disabled with this label.
        rule.onNodeWithText("Já escolhida do outro lado").assertIsNotEnabled()
        tap("Poupança")
        // Typing 25000 means R$ 250,00, since the field reads digits as cents; Corrente goes from
        // 500 to 250 and Poupança from 0 to 250.
        rule.onNode(hasText("Valor") and hasSetTextAction()).performTextInput("25000")
        rule.onNode(hasText("Descrição (opcional)") and hasSetTextAction()).performTextInput("Reserva")
        tap("Transferir")
        waitFor("Transferência realizada com sucesso!")
        rule.onNodeWithText("R$ 250,00").assertExists()
        assertEquals(mapOf("Corrente" to 250.0, "Poupança" to 250.0), balances())
        tap("Nova transferência")
        waitFor("Transferir")
        rule.onNodeWithText("Conta de origem").assertExists()
    }

    @Test
    fun incompleteTransfersShowTheirMessageAndSendNothing() {
        tap("Transferir")
        waitFor("Selecione a conta de origem.")
        tap("Conta de origem"); tap("Corrente")
        tap("Transferir")
        waitFor("Selecione a conta de destino.")
        tap("Conta de destino"); tap("Poupança")
        tap("Transferir")
        waitFor("Informe um valor válido maior que zero.")
        // The screen disables the other side's account; the view model refuses the same account too.
        val corrente = runBlocking { api.getFormData() }.accounts.first { it.name == "Corrente" }
        val vm = TransferViewModel()
        // Called without the UI, so the same-account rule is checked in the view model itself. The
        // balances staying at 500 and 0 show that no transfer went through.
        vm.submitTransfer(corrente, corrente, "R$ 10,00", "2024-05-10", null)
        assertEquals(TransferUiState.Error("A conta de origem e destino não podem ser a mesma."), vm.uiState.value)
        assertEquals(mapOf("Corrente" to 500.0, "Poupança" to 0.0), balances())
    }
}
