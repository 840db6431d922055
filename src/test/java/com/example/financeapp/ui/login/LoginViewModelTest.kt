/*
 * Exercises LoginViewModel against the StandIn server: a password login that must store a session
 * with owner rights and the remembered email, a wrong password and blank fields that must leave no
 * session, and a biometric login that restores a member's saved user after logout. StandIn.reset()
 * runs before each test. settle() pumps the Robolectric main looper until the view model leaves
 * Loading, so each assertion sees the finished state.
 */
package com.example.financeapp.ui.login

import android.os.Looper
import com.example.financeapp.StandIn
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.User
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    @Before
    fun setUp() {
        StandIn.reset()
    }

    /**
     * Idling the main looper runs coroutine work posted to the main thread, and the 10 ms sleep
     * lets off-thread requests progress. After 30 s it returns whatever state is current, so a
     * login stuck in Loading fails the next assertion instead of hanging.
     */
    private fun settle(state: StateFlow<LoginUiState>): LoginUiState {
        val end = System.currentTimeMillis() + 30_000
        while (state.value is LoginUiState.Loading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return state.value
    }

    @Test
    fun loginSavesTheSessionAndRemembersTheEmail() {
        val vm = LoginViewModel()
        // Held back, the reply cannot come before the check (a fast one used to finish the login at once).
        StandIn.holdingReplies {
            vm.login(StandIn.OWNER_EMAIL, StandIn.OWNER_PASSWORD, rememberMe = true)
            // Checked inside the block while the reply is still held, so Loading must be visible
            // before settle() lets the login finish.
            assertEquals(LoginUiState.Loading, vm.uiState.value)
        }

        assertTrue(settle(vm.uiState) is LoginUiState.Success)
        val session = SessionManager.getInstance()
        assertTrue(session.isLoggedIn())
        assertTrue(session.getToken()!!.length >= 16)
        assertEquals(StandIn.OWNER_EMAIL, session.getRememberedEmail())
        // For the workspace owner, the data user id must equal the user's own id.
        assertEquals(session.getUserId(), session.getDataUserId())
        assertTrue(session.isWorkspaceOwner() && session.canWrite() && session.canManageMembers())
    }

    @Test
    fun wrongPasswordShowsTheServerMessageAndBlankFieldsSendNothing() {
        val vm = LoginViewModel()
        vm.login(StandIn.OWNER_EMAIL, "errada")
        assertEquals(LoginUiState.Error("E-mail ou senha inválidos."), settle(vm.uiState))

        vm.login(" ", StandIn.OWNER_PASSWORD)
        // Refused at once: no request, so no Loading state in between.
        assertEquals(LoginUiState.Error("Preencha todos os campos."), vm.uiState.value)
        // Neither the rejected password nor the blank email may leave a saved session behind.
        assertEquals(false, SessionManager.getInstance().isLoggedIn())
    }

    @Test
    fun biometricLoginAfterLogoutKeepsAMembersRights() {
        val session = SessionManager.getInstance()
        val member = User("7", "Bia", "bia@example.com", "user", owner_id = "1", data_user_id = "1", member_role = "viewer",
            workspace_name = "Casa", is_owner = false, can_write = false)
        session.saveSession(member, "t".repeat(32))
        // The viewer member is logged out right after being saved. The test expects the biometric
        // login still to bring back this exact User, rights included.
        session.clearSession()

        val vm = LoginViewModel()
        vm.loginWithBiometrics()
        // Asserted without settle(), so loginWithBiometrics must reach Success before it returns.
        assertTrue(vm.uiState.value is LoginUiState.Success)
        assertEquals(member, session.getUser())
    }
}
