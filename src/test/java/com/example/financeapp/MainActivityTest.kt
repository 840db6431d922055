package com.example.financeapp

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The main looper is idled on every poll, so replies the app has posted run between checks.
     * The unmerged tree finds texts inside merged nodes too. The wait fails after 30 seconds.
     */
    private fun waitFor(text: String) = compose.waitUntil(30_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun logIn() {
        waitFor("Entrar")
        // The email is replaced rather than typed, because after a logout the field may already
        // hold the remembered address.
        compose.onNode(hasSetTextAction() and hasText("E-mail")).performTextReplacement(StandIn.OWNER_EMAIL)
        compose.onNode(hasSetTextAction() and hasText("Senha")).performTextInput(StandIn.OWNER_PASSWORD)
        // performScrollTo brings the button into view before the click, since it may sit below the
        // visible part of the screen.
        compose.onNode(hasText("Entrar") and hasClickAction()).performScrollTo().performClick()
        waitFor("Saldo total")
    }

    @Test
    fun logInBrowseLogOutAndLogInAgainThenAStartKeepsTheSession() {
        StandIn.reset()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            logIn()
            compose.onNodeWithContentDescription("Ajustes").performClick()
            waitFor("Contas Bancárias")
            compose.onNodeWithText("Contas Bancárias").performScrollTo().performClick()
            waitFor("Nova Conta")
            // System back from the accounts screen must return to Ajustes, which the "Sair da
            // Conta" entry shows.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Sair da Conta")
            // System back on the terms screen returns to Ajustes.
            compose.onNodeWithText("Termos de Uso").performScrollTo().performClick()
            waitFor("Li e Entendi")
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            waitFor("Sair da Conta")

            // Logging out in the activity that logged in shows the login screen, and a second login works.
            compose.onNodeWithText("Sair da Conta").performScrollTo().performClick()
            waitFor("Acesse sua conta")
            logIn()
        }

        // A new start opens the dashboard: the session was kept.
        ActivityScenario.launch(MainActivity::class.java).use { waitFor("Saldo total") }
    }
}
