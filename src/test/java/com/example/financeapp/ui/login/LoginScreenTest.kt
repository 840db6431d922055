package com.example.financeapp.ui.login

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.biometric.BiometricPrompt
import androidx.biometric.FakeSensor
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The screen size is fixed, so every button used by the tests fits without scrolling.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LoginScreenTest {
    /**
     * The rule starts no activity of its own, because the test activity sets the content itself.
     */
    @get:Rule val rule = createEmptyComposeRule()
    // BiometricPrompt needs a FragmentActivity, as MainActivity is.
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * Set by onLoginSuccess, which tells the tests that the screen finished a login.
     */
    private var loggedIn = false
    private val session get() = SessionManager.getInstance()

    @Before fun setUp() {
        StandIn.reset()
        // keepBiometric = false also drops the saved account, so every test starts as a first
        // login unless loggedOutBefore runs.
        session.clearSession(keepBiometric = false)
    }

    private fun show() = activity.setContent { LoginScreen(onLoginSuccess = { loggedIn = true }) }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)
    /**
     * The main looper is idled on each poll, so the login reply can run and call onLoginSuccess.
     */
    private fun waitUntilLoggedIn() = rule.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); loggedIn }
    /**
     * The field is cleared first, so a second call replaces the wrong password instead of
     * appending to it.
     */
    private fun typePassword(text: String) = rule.onNodeWithText("Senha").run { performTextClearance(); performTextInput(text) }

    /** A saved account, as after an earlier login (remember me on) and logout. */
    private fun loggedOutBefore() {
        StandIn.login()
        session.clearSession()
    }

    @Test fun logsInWithEmailAndPassword() {
        show()
        // Empty fields are reported by the screen before any request is sent.
        click("Entrar")
        waitFor("Preencha todos os campos.")
        rule.onNodeWithText("E-mail").performTextInput(StandIn.OWNER_EMAIL)
        typePassword("errada")
        click("Entrar")
        waitFor("E-mail ou senha inválidos.")
        assertFalse(loggedIn)

        typePassword(StandIn.OWNER_PASSWORD)
        // The stand-in answers only once the test lets go of its data: until then the login is loading.
        StandIn.holdingReplies {
            click("Entrar")
            // While the reply is held, the button that holds the indeterminate progress indicator
            // must be disabled, so a second tap cannot start another login.
            rule.onNode(hasAnyChild(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate))).assertIsNotEnabled()
        }
        waitUntilLoggedIn()
        assertEquals("1", session.getUserId())
        // With remember me left on, the login stores the email.
        assertEquals(StandIn.OWNER_EMAIL, session.getRememberedEmail())
    }

    @Test fun prefillsTheRememberedEmailAndForgetsItWithRememberMeOff() {
        loggedOutBefore()
        show()
        rule.onNodeWithText("E-mail").assertTextContains(StandIn.OWNER_EMAIL)
        // This tap turns remember me off before the login.
        click("Lembrar meu e-mail")
        typePassword(StandIn.OWNER_PASSWORD)
        click("Entrar")
        waitUntilLoggedIn()
        assertNull(session.getRememberedEmail())
        session.clearSession()
        // A new login screen, as after a logout.
        activity.setContent {}
        rule.waitForIdle()
        show()
        // With remember me off, the new screen's email field starts empty.
        rule.onNodeWithText("E-mail").assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }

    @Test fun logsInWithBiometrics() {
        loggedOutBefore()
        show()
        click("Entrar com biometria")
        // FakeSensor reaches the callback the screen gave its BiometricPrompt, so the test can
        // report results as the system prompt would.
        val callback = FakeSensor.callback(activity)
        // A lockout error is shown as given, and a later success on the same callback still logs
        // in.
        callback.onAuthenticationError(BiometricPrompt.ERROR_LOCKOUT, "Muitas tentativas.")
        waitFor("Muitas tentativas.")
        callback.onAuthenticationSucceeded(FakeSensor.success())
        waitUntilLoggedIn()
        assertEquals("1", session.getUserId())
        assertNotNull(session.getToken())
    }

    @Test fun biometricsWithoutSavedAccountAsksForPasswordLogin() {
        show()
        // With no saved account the biometric button is absent, so the callback is built and
        // called by hand below.
        rule.onNodeWithText("Entrar com biometria").assertDoesNotExist()
        val viewModel = ViewModelProvider(activity)[LoginViewModel::class.java]
        LoginBiometricCallback(viewModel).onAuthenticationSucceeded(FakeSensor.success())
        waitFor("Faça login com e-mail e senha ao menos uma vez para habilitar a biometria.")
        assertFalse(loggedIn)
    }

    @Test fun opensTermsAndPrivacy() {
        show()
        click("Termos de Uso")
        rule.onNode(hasText("Termos de Uso") and isSelected()).assertExists()
        // The back arrow is the one clickable node without text.
        rule.onNode(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick() // back arrow
        rule.onNodeWithText("Entrar").assertExists()
        click("Política de Privacidade")
        rule.onNode(hasText("Privacidade (LGPD)") and isSelected()).assertExists()
        click("Li e Entendi")
        rule.onNodeWithText("Entrar").assertExists()
        click("Termos de Uso")
        rule.onNodeWithText("Li e Entendi").assertExists()
        // System back on the terms page returns to the login form and does not finish the
        // activity.
        activity.onBackPressedDispatcher.onBackPressed()
        rule.onNodeWithText("Entrar").assertExists()
        assertFalse(activity.isFinishing)
    }
}
