/*
 * Backs a credit-card management screen. loadCreditCards fetches the user's cards into data and
 * sets isLoading and errorMessage around the request. saveCreditCard and deleteCreditCard send a
 * CreditCardActionRequest through the same API and report their outcome through an onComplete
 * callback rather than through the flows. A successful save or delete calls loadCreditCards, so
 * data is refetched after each change. The user id is read from SessionManager before each
 * coroutine starts; if that read throws, null is sent as the user id.
 */
package com.example.financeapp.ui.manage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.CreditCardActionRequest
import com.example.financeapp.network.CreditCardsManageResponse
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class CreditCardsManageViewModel : ViewModel() {
    /**
     * The API client is created once per view model instance from the shared Retrofit object.
     */
    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    /**
     * Stays null until the first successful load; a later failed load does not clear it, so
     * earlier cards can still be shown alongside the error.
     */
    private val _data = MutableStateFlow<CreditCardsManageResponse?>(null)
    val data: StateFlow<CreditCardsManageResponse?> = _data

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    fun loadCreditCards() {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        _isLoading.value = true
        // Clearing the error before launching hides an earlier error as soon as a new load begins.
        _errorMessage.value = null
        viewModelScope.launch {
            try {
                val resp = api.getManageCreditCards(userId)
                if (resp.success) {
                    _data.value = resp
                } else {
                    _errorMessage.value = resp.message ?: "Erro ao carregar cartões"
                }
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "Falha na conexão"
            } finally {
                // Runs after success, after a server-reported failure and after an exception, so
                // the loading flag is always reset.
                _isLoading.value = false
            }
        }
    }

    fun saveCreditCard(id: String? = null, name: String, cardLimit: String, closingDay: Int, dueDay: Int, accountId: String?, isFavorite: Boolean, onComplete: (Boolean, String) -> Unit) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        // A null, empty or whitespace-only id such as "  " gives "create"; any other id gives
        // "update" and is sent unchanged.
        val action = if (id.isNullOrBlank()) "create" else "update"
        
        viewModelScope.launch {
            try {
                val request = CreditCardActionRequest(
                    action = action,
                    user_id = userId,
                    id = id,
                    name = name,
                    card_limit = cardLimit,
                    closing_day = closingDay,
                    due_day = dueDay,
                    account_id = accountId,
                    is_favorite = isFavorite
                )
                val resp = api.executeCreditCardAction(request)
                if (resp.success) {
                    // loadCreditCards starts its own coroutine and returns at once, so onComplete
                    // runs before the refreshed list arrives.
                    loadCreditCards()
                    onComplete(true, resp.message ?: "Cartão salvo com sucesso!")
                } else {
                    onComplete(false, resp.message ?: "Erro ao salvar cartão")
                }
            } catch (e: Exception) {
                onComplete(false, e.message ?: "Erro de conexão")
            }
        }
    }

    fun deleteCreditCard(id: String, onComplete: (Boolean, String) -> Unit) {
        val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
        viewModelScope.launch {
            try {
                // Only the action, user id and card id are set; the other fields keep the defaults
                // of CreditCardActionRequest.
                val request = CreditCardActionRequest(
                    action = "delete",
                    user_id = userId,
                    id = id
                )
                val resp = api.executeCreditCardAction(request)
                if (resp.success) {
                    loadCreditCards()
                    onComplete(true, resp.message ?: "Cartão excluído!")
                } else {
                    onComplete(false, resp.message ?: "Erro ao excluir cartão")
                }
            } catch (e: Exception) {
                // HTTP errors use the server's message, falling back to the "card has entries" text
                val detail = when (e) {
                    is HttpException -> try {
                        val body = e.response()?.errorBody()?.string()
                        // A blank body, a JSON body with no "message" key, or unparseable JSON
                        // caught below all give the same fallback text.
                        if (!body.isNullOrBlank()) JSONObject(body).optString("message", "Este cartão possui lançamentos e não pode ser excluído.") else "Este cartão possui lançamentos e não pode ser excluído."
                    } catch (_: Exception) { "Este cartão possui lançamentos e não pode ser excluído." }
                    else -> e.message ?: "Erro ao excluir"
                }
                onComplete(false, detail)
            }
        }
    }
}
