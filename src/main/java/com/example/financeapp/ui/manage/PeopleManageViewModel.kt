/*
 * Keeps the person list for a management screen and sends create, update and delete requests
 * through TransactionApi. loadPeople fills the people flow and sets isLoading around each request.
 * savePerson and deletePerson send a PersonActionRequest and, on success, call loadPeople again
 * before calling onComplete. Each request reads the user id from SessionManager when it is made,
 * using null if that lookup throws.
 */
package com.example.financeapp.ui.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.PersonActionRequest
import com.example.financeapp.network.PersonItem
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PeopleManageViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    private val _people = MutableStateFlow<List<PersonItem>>(emptyList())
    val people: StateFlow<List<PersonItem>> = _people

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun loadPeople(type: String? = null, query: String? = null) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        // Set before the coroutine starts, so isLoading is already true when this call returns.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                val response = api.getManagePeople(
                    userId = userId,
                    type = type,
                    query = query
                )
                // On a failed response or an exception the previous list stays as it was, so a
                // failed refresh never clears the screen.
                if (response.success) {
                    _people.value = response.people
                }
            } catch (_: Exception) {
            } finally {
                // Runs on success, failure and exception alike, so the loading flag cannot stay
                // stuck at true.
                _isLoading.value = false
            }
        }
    }

    fun savePerson(
        id: String? = null,
        name: String,
        type: String,
        email: String?,
        phone: String?,
        docType: String?,
        docNumber: String?,
        notes: String?,
        onComplete: (Boolean, String) -> Unit
    ) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        // A null, empty or whitespace-only id such as "  " means create; any other id means
        // update.
        val action = if (id.isNullOrBlank()) "create" else "update"

        viewModelScope.launch {
            try {
                val request = PersonActionRequest(
                    action = action,
                    user_id = userId,
                    id = id,
                    name = name,
                    type = type,
                    email = email,
                    phone = phone,
                    document_type = docType,
                    document_number = docNumber,
                    notes = notes
                )
                val response = api.executePersonAction(request)
                if (response.success) {
                    // Refresh list
                    loadPeople()
                    onComplete(true, response.message ?: "Salvo com sucesso!")
                } else {
                    onComplete(false, response.message ?: "Erro ao salvar")
                }
            } catch (e: Exception) {
                // Errors reach the caller only through the callback; a null exception message
                // falls back to the fixed text.
                onComplete(false, e.message ?: "Erro de conexão")
            }
        }
    }

    fun deletePerson(id: String, onComplete: (Boolean, String) -> Unit) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                // Only action, user id and id are passed; every other request field takes its
                // declared default.
                val request = PersonActionRequest(
                    action = "delete",
                    user_id = userId,
                    id = id
                )
                val response = api.executePersonAction(request)
                if (response.success) {
                    loadPeople()
                    onComplete(true, response.message ?: "Excluído com sucesso!")
                } else {
                    onComplete(false, response.message ?: "Erro ao excluir")
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Erro de conexão")
            }
        }
    }
}
