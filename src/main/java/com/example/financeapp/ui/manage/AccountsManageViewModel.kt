/*
 * Holds the account-management screen state and sends account create, update and delete requests
 * through TransactionApi. loadAccounts publishes the fetched list, a loading flag and an error
 * text through StateFlows the UI observes. saveAccount and deleteAccount report their outcome only
 * through the onComplete callback, and on success each calls loadAccounts so the list refreshes.
 * Every call reads the user id from SessionManager and sends null when that lookup throws.
 */
package com.example.financeapp.ui.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.AccountActionRequest
import com.example.financeapp.network.AccountItem
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class AccountsManageViewModel : ViewModel() {

    /**
     * A single TransactionApi instance built from the shared Retrofit client, reused by all three
     * requests.
     */
    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    private val _accounts = MutableStateFlow<List<AccountItem>>(emptyList())
    val accounts: StateFlow<List<AccountItem>> = _accounts

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    fun loadAccounts() {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        // Loading is set and the old error cleared before launching, so the UI shows the busy
        // state at once without a stale error.
        _isLoading.value = true
        _errorMessage.value = null
        
        viewModelScope.launch {
            try {
                val response = api.getManageAccounts(userId)
                if (response.success) {
                    // The list is replaced only on success; on failure the previous list stays
                    // visible.
                    _accounts.value = response.accounts
                } else {
                    _errorMessage.value = response.message ?: "Erro ao carregar contas"
                }
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "Falha na conexão"
            } finally {
                // Runs on success, server failure and exception alike, so the loading flag is
                // cleared on every path.
                _isLoading.value = false
            }
        }
    }

    fun saveAccount(
        id: String? = null,
        name: String,
        type: String,
        initialBalance: String,
        isFavorite: Boolean,
        onComplete: (Boolean, String) -> Unit
    ) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        // An id that is null, empty or only spaces means create, e.g. id "" gives "create" and id
        // "7" gives "update".
        val action = if (id.isNullOrBlank()) "create" else "update"
        
        viewModelScope.launch {
            try {
                val request = AccountActionRequest(
                    action  = action,
                    user_id = userId,
                    id      = id,
                    name    = name,
                    type    = type,
                    initial_balance = initialBalance,
                    is_favorite = isFavorite
                )
                val response = api.executeAccountAction(request)
                if (response.success) {
                    // loadAccounts starts its own coroutine, so onComplete runs before the
                    // refreshed list arrives.
                    loadAccounts() // Refresh the list
                    onComplete(true, response.message ?: "Salvo com sucesso!")
                } else {
                    onComplete(false, response.message ?: "Erro ao salvar")
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Erro de conexão")
            }
        }
    }

    fun deleteAccount(id: String, onComplete: (Boolean, String) -> Unit) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }

        viewModelScope.launch {
            try {
                val request = AccountActionRequest(
                    action = "delete",
                    user_id = userId,
                    id = id
                )
                val response = api.executeAccountAction(request)
                if (response.success) {
                    loadAccounts()
                    onComplete(true, response.message ?: "Excluído com sucesso!")
                } else {
                    onComplete(false, response.message ?: "Erro ao excluir")
                }
            } catch (e: Exception) {
                // Used for any HTTP error whose body is empty, not JSON, or lacks a message field.
                val friendlyMessage = "Esta conta possui lançamentos e não pode ser excluída."
                val errorMessage = if (e is HttpException) {
                    try {
                        val errorBody = e.response()?.errorBody()?.string()
                        // optString returns the fallback when the key is absent; a body that is
                        // not valid JSON makes JSONObject throw, which the catch below maps to the
                        // same text.
                        if (errorBody.isNullOrBlank()) friendlyMessage else JSONObject(errorBody).optString("message", friendlyMessage)
                    } catch (ignored: Exception) {
                        friendlyMessage
                    }
                } else {
                    // Non-HTTP failures, such as network errors, show the exception's own message.
                    e.message ?: "Erro ao excluir"
                }
                onComplete(false, errorMessage)
            }
        }
    }
}
