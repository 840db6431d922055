/*
 * Backs a screen for managing a workspace's members. loadMembers fills the members and workspace
 * StateFlows that the UI observes. Every other method sends one MemberActionRequest to a single
 * endpoint, and the action string and filled fields select the operation. Each method reads the
 * current user id just before its call and runs in viewModelScope, so work is cancelled when the
 * ViewModel is cleared. Mutations report back through onResult(success, message), preferring the
 * server's message and otherwise using a fixed Portuguese text.
 */
package com.example.financeapp.ui.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.MemberActionRequest
import com.example.financeapp.network.MemberInfo
import com.example.financeapp.network.MembersApi
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.WorkspaceInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MembersViewModel : ViewModel() {

    /**
     * Built once per ViewModel from the shared Retrofit instance and shared by all methods below.
     */
    val api = NetworkModule.retrofit.create(MembersApi::class.java)

    /**
     * Only this class writes the backing flow, and members exposes it read-only. The list stays
     * empty until the first successful load.
     */
    private val _members = MutableStateFlow<List<MemberInfo>>(emptyList())
    val members: StateFlow<List<MemberInfo>> = _members

    /**
     * Holds null until a successful load returns workspace data.
     */
    private val _workspace = MutableStateFlow<WorkspaceInfo?>(null)
    val workspace: StateFlow<WorkspaceInfo?> = _workspace

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    
    /**
     * Sets the flag before launching, so an observer sees loading at once, even before the
     * coroutine starts.
     */
    fun loadMembers() {
        // If getInstance or getUserId throws, the id becomes null and the request is still sent
        // with a null user_id.
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }

        _isLoading.value = true

        viewModelScope.launch {
            try {
                val response = api.getMembers(currentUid)
                // When success is false, the previous list and workspace are kept and no error
                // reaches the UI.
                if (response.success) {
                    _members.value = response.members
                    _workspace.value = response.workspace
                }
            } catch (e: Exception) {
                // falha silenciosa na listagem
            } finally {
                // Runs on success, on exception and on cancellation, so the flag cannot stay stuck
                // at true.
                _isLoading.value = false
            }
        }
    }

    /**
     * Callbacks run inside viewModelScope, which dispatches on the main thread, so onResult may
     * touch UI directly.
     */
    fun inviteMember(name: String, email: String, pass: String, role: String, onResult: (Boolean, String) -> Unit) {
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                val request = MemberActionRequest(
                    action = "invite",
                    user_id = currentUid,
                    name = name,
                    email = email,
                    password = pass,
                    member_role = role
                )
                val response = api.executeMemberAction(request)
                if (response.success) {
                    // loadMembers launches its own coroutine and returns at once, so onResult
                    // fires before the refreshed list arrives.
                    loadMembers()
                    onResult(true, response.message ?: "Membro convidado com sucesso!")
                } else {
                    onResult(false, response.message ?: "Falha ao convidar membro.")
                }
            } catch (e: Exception) {
                // An exception with a null message falls back to the generic connection-error
                // text.
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    fun updateRole(memberId: String, newRole: String, onResult: (Boolean, String) -> Unit) {
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                // Only the fields that update_role needs are set, and the rest keep the request's
                // defaults.
                val request = MemberActionRequest(
                    action = "update_role",
                    user_id = currentUid,
                    member_id = memberId,
                    member_role = newRole
                )
                val response = api.executeMemberAction(request)
                if (response.success) {
                    loadMembers()
                    onResult(true, response.message ?: "Perfil atualizado!")
                } else {
                    onResult(false, response.message ?: "Falha ao atualizar perfil.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    fun toggleStatus(memberId: String, onResult: (Boolean, String) -> Unit) {
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                // The action identifies its target only by member_id. The server decides the new
                // status, since no target value is sent.
                val request = MemberActionRequest(
                    action = "toggle_status",
                    user_id = currentUid,
                    member_id = memberId
                )
                val response = api.executeMemberAction(request)
                if (response.success) {
                    loadMembers()
                    onResult(true, response.message ?: "Status atualizado!")
                } else {
                    onResult(false, response.message ?: "Falha ao alterar status.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    /**
     * This is the one mutation that does not call loadMembers, so members and workspace keep their
     * current values after a reset.
     */
    fun resetPassword(memberId: String, pass: String, onResult: (Boolean, String) -> Unit) {
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                val request = MemberActionRequest(
                    action = "reset_password",
                    user_id = currentUid,
                    member_id = memberId,
                    password = pass
                )
                val response = api.executeMemberAction(request)
                if (response.success) {
                    onResult(true, response.message ?: "Senha redefinida com sucesso!")
                } else {
                    onResult(false, response.message ?: "Falha ao redefinir senha.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    fun removeMember(memberId: String, onResult: (Boolean, String) -> Unit) {
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                // After a successful removal, the reload replaces members with the server's list,
                // so the removed member drops out only once that load completes.
                val request = MemberActionRequest(
                    action = "remove",
                    user_id = currentUid,
                    member_id = memberId
                )
                val response = api.executeMemberAction(request)
                if (response.success) {
                    loadMembers()
                    onResult(true, response.message ?: "Membro removido do workspace.")
                } else {
                    onResult(false, response.message ?: "Falha ao remover membro.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }

    /**
     * Reloading after a rename lets the workspace flow pick up the new name from the server's
     * response, not from the local argument.
     */
    fun renameWorkspace(name: String, onResult: (Boolean, String) -> Unit) {
        val currentUid = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                val request = MemberActionRequest(
                    action = "rename_workspace",
                    user_id = currentUid,
                    workspace_name = name
                )
                val response = api.executeMemberAction(request)
                if (response.success) {
                    loadMembers()
                    onResult(true, response.message ?: "Nome do workspace atualizado!")
                } else {
                    onResult(false, response.message ?: "Falha ao renomear.")
                }
            } catch (e: Exception) {
                // All mutations share this catch, so network failures and parsing errors reach the
                // caller the same way, as success false.
                onResult(false, e.message ?: "Erro de conexão.")
            }
        }
    }
}
