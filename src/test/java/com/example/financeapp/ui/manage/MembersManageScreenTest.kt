/*
 * Drives MembersManageScreen under Robolectric against the StandIn backend and checks each outcome
 * on screen and through the network APIs. Every test begins with StandIn.reset() and
 * StandIn.login(). Some tests set up members through MembersApi before rendering, and others
 * create them through the screen. Later steps log in as the invited members through LoginApi to
 * prove that invites, role changes, password resets, deactivation and removal take effect on the
 * server. Each step waits for its expected text, or for that text to disappear, before it acts
 * again, because the screen loads and saves asynchronously.
 */
package com.example.financeapp.ui.manage

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import com.example.financeapp.StandIn
import com.example.financeapp.network.LoginApi
import com.example.financeapp.network.LoginRequest
import com.example.financeapp.network.MemberActionRequest
import com.example.financeapp.network.MembersApi
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.NoteActionRequest
import com.example.financeapp.network.NotesApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class MembersManageScreenTest {
    @get:Rule val rule = createComposeRule()

    /**
     * A getter, so each access builds a new service from NetworkModule.retrofit.
     */
    private val members get() = NetworkModule.retrofit.create(MembersApi::class.java)
    private val notes get() = NetworkModule.retrofit.create(NotesApi::class.java)
    /**
     * Returns the raw login response, so tests can read success, message or user without failing
     * on a rejected login.
     */
    private fun login(email: String, password: String) =
        runBlocking { NetworkModule.retrofit.create(LoginApi::class.java).login(LoginRequest(email, password)) }
    /**
     * Fails the test at once if the invite is refused, so later UI steps never run against a
     * member who does not exist.
     */
    private fun invite(name: String, email: String, role: String) = runBlocking {
        assertTrue(members.executeMemberAction(MemberActionRequest("invite", name = name, email = email, password = "segredo1", member_role = role)).success)
    }
    private fun waitText(text: String) = rule.waitUntilAtLeastOneExists(hasText(text), 30_000)
    private fun waitGone(text: String) = rule.waitUntilDoesNotExist(hasText(text), 30_000)

    /**
     * Reset comes before login so that each test starts from the same data and session, whatever
     * earlier tests changed.
     */
    @Before fun setUp() {
        StandIn.reset()
        StandIn.login()
    }

    /**
     * With no prior invites, the screen should show the workspace name, its owner and the
     * empty-list message.
     */
    @Test fun showsWorkspaceOwnerAndEmptyState() {
        rule.setContent { MembersManageScreen(onBack = {}) }
        waitText("Finanças da Casa")
        rule.onNodeWithText("Proprietário: Ana Souza").assertExists()
        rule.onNodeWithText("Nenhum membro convidado ainda").assertExists()
    }

    @Test fun renamesWorkspace() {
        rule.setContent { MembersManageScreen(onBack = {}) }
        waitText("Finanças da Casa")
        // The rename control is found by its content description because it is an icon with no
        // visible text.
        rule.onNodeWithContentDescription("Renomear Workspace").performClick()
        rule.onNodeWithText("Nome do Workspace").performTextReplacement("Família Moraes")
        rule.onNodeWithText("Salvar").performClick()
        waitText("Família Moraes")
        waitGone("Finanças da Casa")
    }

    @Test fun invitedMemberLogsInOnOwnersWorkspaceAndWritesThere() {
        rule.setContent { MembersManageScreen(onBack = {}) }
        waitText("Finanças da Casa")
        rule.onNodeWithContentDescription("Convidar Membro").performClick()
        rule.onNodeWithText("Nome Completo").performTextInput("Pedro Lima")
        rule.onNodeWithText("Senha Provisória (mín. 6 dígitos)").performTextInput("segredo1")
        // Scrolls the role option into view before clicking, so the click reaches a displayed
        // node.
        rule.onNodeWithText("Membro (lança e edita)").performScrollTo().performClick()
        // The owner's own email is entered first, so the server rejects the invite as a duplicate.
        rule.onNodeWithText("E-mail de Acesso").performTextReplacement(StandIn.OWNER_EMAIL)
        rule.onNodeWithText("Adicionar Membro").performScrollTo().performClick()
        // waitInSheet checks that the duplicate-email error is shown inside the open invite sheet,
        // which must stay open so the email can be corrected.
        rule.waitInSheet("Este e-mail já está cadastrado.", "Adicionar Membro")
        rule.onNodeWithText("E-mail de Acesso").performTextReplacement("pedro@example.com")
        rule.onNodeWithText("Adicionar Membro").performScrollTo().performClick()
        waitText("Membro convidado com sucesso!")
        // "Nome Completo" is a field label in the invite form, so its disappearance shows that the
        // sheet closed after the successful invite.
        waitGone("Nome Completo")
        waitText("pedro@example.com")

        // Pedro's login shows that he works on the owner's workspace: same workspace name and data
        // id, write access, and no member management.
        val user = StandIn.login("pedro@example.com", "segredo1")
        assertEquals("1", user.data_user_id)
        assertEquals("Finanças da Casa", user.workspace_name)
        assertTrue(user.can_write)
        assertFalse(user.can_manage_members)
        // The note is created with Pedro's id. After switching back to the setUp session, it must
        // be listed under Pedro's owner_id, which shows it was written to the shared workspace.
        runBlocking { assertTrue(notes.executeNoteAction(NoteActionRequest("create", user.id, title = "Do Pedro", content = "x", category = "")).success) }
        StandIn.login()
        assertEquals(listOf("Do Pedro"), runBlocking { notes.getNotes(user.owner_id).notes.map { it.title } })
    }

    /**
     * One invited member is taken through every management action in turn, and each change is
     * confirmed through a fresh login.
     */
    @Test fun changesRoleTogglesResetsAndRemovesByMenuAndSwipe() {
        invite("Pedro Lima", "pedro@example.com", "member")
        rule.setContent { MembersManageScreen(onBack = {}) }
        waitText("Pedro Lima")

        // Swipe: change the role.
        rule.onNodeWithText("Pedro Lima").performTouchInput { swipeLeft(startX = right, endX = left - 400f) }
        // "Perfil" is an action revealed by the swipe.
        rule.onNodeWithContentDescription("Perfil").performClick()
        rule.onNodeWithText("Administrador (gerencia membros)").performClick()
        rule.onNodeWithText("Salvar").performClick()
        // Waiting for the role label to change, then for the success message to clear, keeps the
        // message from lingering into the menu steps that follow.
        waitText("Administrador")
        waitGone("Função atualizada com sucesso!")
        // The promotion to administrator must show up in the member's own login data.
        assertTrue(login("pedro@example.com", "segredo1").user!!.can_manage_members)

        // Menu: reset the password, then deactivate and reactivate.
        rule.onNodeWithContentDescription("Opções").performClick()
        rule.onNodeWithText("Redefinir Senha").performClick()
        rule.onNodeWithText("Nova Senha (mín. 6 dígitos)").performTextInput("trocada1")
        // This text is matched together with a click action so that the confirm button is clicked,
        // not another node showing the same words.
        rule.onNode(hasText("Redefinir Senha") and hasClickAction()).performClick()
        waitText("Senha redefinida com sucesso!")
        waitGone("Senha redefinida com sucesso!")
        // After the reset, the new password logs in and the old one is refused.
        assertTrue(login("pedro@example.com", "trocada1").success)
        assertFalse(login("pedro@example.com", "segredo1").success)

        rule.onNodeWithContentDescription("Opções").performClick()
        rule.onNodeWithText("Desativar").performClick()
        waitText("Inativo")
        waitGone("Membro desativado.")
        // A deactivated member's login fails with this exact message.
        assertEquals("Seu acesso a este workspace foi desativado. Fale com o administrador.", login("pedro@example.com", "trocada1").message)
        rule.onNodeWithContentDescription("Opções").performClick()
        rule.onNodeWithText("Ativar").performClick()
        waitGone("Inativo")
        waitGone("Membro reativado.")
        // Reactivating restores login with the reset password.
        assertTrue(login("pedro@example.com", "trocada1").success)

        // Swipe: remove after confirming.
        rule.onNodeWithText("Pedro Lima").performTouchInput { swipeLeft(startX = right, endX = left - 400f) }
        rule.onNodeWithContentDescription("Remover").performClick()
        // The first "Remover" is the swipe action, found by content description. This one, found
        // by text, confirms the removal.
        rule.onNodeWithText("Remover").performClick()
        waitText("Nenhum membro convidado ainda")
        // After removal, the member's credentials no longer log in.
        assertFalse(login("pedro@example.com", "trocada1").success)
    }

    /**
     * Role limits are checked through the API and through the screen, as seen by a member without
     * management rights.
     */
    @Test fun onlyManagersManageMembersAndViewersOnlyRead() {
        invite("Vera Lúcia", "vera@example.com", "viewer")
        invite("Pedro Lima", "pedro@example.com", "member")
        val viewer = StandIn.login("vera@example.com", "segredo1")
        assertFalse(viewer.can_write)
        // A viewer's note create request must be refused.
        runBlocking { assertFalse(notes.executeNoteAction(NoteActionRequest("create", viewer.id, title = "Não", content = "")).success) }

        // The screen is rendered while logged in as Pedro, a plain member, so it must list members
        // but hide the invite, rename and per-member option controls.
        StandIn.login("pedro@example.com", "segredo1")
        rule.setContent { MembersManageScreen(onBack = {}) }
        waitText("Vera Lúcia")
        rule.onNodeWithText("Visualizador").assertExists()
        rule.onNodeWithContentDescription("Convidar Membro").assertDoesNotExist()
        rule.onNodeWithContentDescription("Renomear Workspace").assertDoesNotExist()
        // No member row may offer an options menu to this user.
        rule.onAllNodesWithContentDescription("Opções").assertCountEquals(0)
        // The server must also refuse a remove request from this user, not only hide the control.
        runBlocking { assertFalse(members.executeMemberAction(MemberActionRequest("remove", member_id = viewer.id)).success) }
    }
}
