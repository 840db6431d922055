/*
 * Backs a category-management screen with two observable flows, the latest successful category
 * response and a loading flag. loadCategories fills the response flow. saveCategory and
 * deleteCategory each send one action request and, on success, start a reload and report the
 * outcome through a callback. Every call reads the user id from the session singleton and sends
 * null if that lookup throws.
 */
package com.example.financeapp.ui.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.CategoriesManageResponse
import com.example.financeapp.network.CategoryActionRequest
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.json.JSONObject

import retrofit2.HttpException

class CategoriesManageViewModel : ViewModel() {
    internal val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    private val _data = MutableStateFlow<CategoriesManageResponse?>(null)
    val data: StateFlow<CategoriesManageResponse?> = _data

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun loadCategories() {
        // Pega o ID direto do Singleton da sessão
        val realUserId = try { SessionManager.getInstance().getUserId() } catch(e: Exception) { null }

        // Set before the coroutine starts so observers see loading at once; the finally block
        // clears it even when the request throws.
        _isLoading.value = true
        viewModelScope.launch {
            try {
                val result = api.getManageCategories(userId = realUserId)
                // A failed or unsuccessful load leaves the previous response in place, so the
                // screen keeps showing the last good list.
                if (result.success) _data.value = result
            } catch (e: Exception) {
                // Falhas de carregamento são ignoradas
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun saveCategory(id: String? = null, name: String, type: String, parentId: String? = null, onComplete: (Boolean, String) -> Unit) {
        // Pega o ID direto do Singleton da sessão
        val realUserId = try { SessionManager.getInstance().getUserId() } catch(e: Exception) { null }

        // A null or blank id means a new category, so an id of "" produces "create".
        val action = if (!id.isNullOrBlank()) "update" else "create"

        viewModelScope.launch {
            try {
                val response = api.executeCategoryAction(
                    CategoryActionRequest(
                        action = action,
                        user_id = realUserId,
                        id = id,
                        name = name,
                        type = type,
                        parent_id = parentId
                    )
                )

                if (response.success) {
                    // loadCategories only launches its own coroutine, so onComplete runs before
                    // the refreshed list arrives.
                    loadCategories()
                    onComplete(true, response.message ?: "Salvo com sucesso!")
                } else {
                    onComplete(false, response.message ?: "Erro ao salvar")
                }
            } catch (e: Exception) {
                // HTTP errors land here too, so save reports the exception text rather than the
                // server's error body.
                onComplete(false, e.message ?: "Erro de conexão")
            }
        }
    }

    fun deleteCategory(id: String, onComplete: (Boolean, String) -> Unit) {
        // Pega o ID direto do Singleton da sessão
        val realUserId = try { SessionManager.getInstance().getUserId() } catch(e: Exception) { null }

        viewModelScope.launch {
            try {
                val response = api.executeCategoryAction(
                    CategoryActionRequest(
                        action = "delete",
                        user_id = realUserId,
                        id = id
                    )
                )

                if (response.success) {
                    loadCategories()
                    onComplete(true, response.message ?: "Excluído com sucesso!")
                } else {
                    onComplete(false, response.message ?: "Erro ao excluir")
                }
            } catch (e: HttpException) {
                // Prefers the "message" field of the server's JSON error body; a missing body, a
                // missing key or unparseable JSON falls back to the HTTP status message.
                val errorMsg = try {
                    val body = e.response()?.errorBody()?.string()
                    if (!body.isNullOrBlank()) {
                        JSONObject(body).optString("message", e.message())
                    } else e.message()
                } catch (jsonEx: Exception) { e.message() }

                onComplete(false, errorMsg)
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Erro de conexão")
            }
        }
    }
}
