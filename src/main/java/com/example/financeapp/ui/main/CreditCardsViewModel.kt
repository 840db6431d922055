/*
 * Holds the credit-card screen's state for one selected month and sends that screen's requests to
 * the transaction API. loadCards is the main path: it records the month, shows Loading, cancels
 * any running load or refresh, then fetches the cards and publishes Empty, Success or an Error
 * message. refreshCards runs the same fetch quietly behind the isRefreshing flag. Each write
 * action (delete, update, pay invoice, open or close invoice) reports to its callback and, on
 * success, reloads the current month through loadCards. Form options for editing come first from
 * the offline cache and then from the network, and are no longer fetched once a set is held.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.network.EntityOption
import com.example.financeapp.network.FormDataResponse
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.PayInvoiceRequest
import com.example.financeapp.network.TransactionActionRequest
import com.example.financeapp.network.TransactionApi

import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.HttpException

class CreditCardsViewModel : ViewModel() {

    /**
     * One API client per ViewModel, built from the shared Retrofit instance.
     */
    private val api: TransactionApi = NetworkModule.retrofit.create(TransactionApi::class.java)

    /**
     * Starts as Loading, so the screen shows progress until the first loadCards or refreshCards
     * reply arrives.
     */
    private val _uiState = MutableStateFlow<CreditCardsUiState>(CreditCardsUiState.Loading)
    val uiState: StateFlow<CreditCardsUiState> = _uiState

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    /**
     * The selected month, seeded with the current one; previousMonth and nextMonth step from this
     * value, so it must always hold the month that was last requested.
     */
    private val _currentMonthFlow = MutableStateFlow(MonthHelper.getCurrentMonth())
    val currentMonthFlow: StateFlow<String> = _currentMonthFlow

    /**
     * Plain snapshot for callers outside a coroutine; collectors should use currentMonthFlow to
     * see changes.
     */
    val currentMonth: String get() = _currentMonthFlow.value

    /**
     * Null until options arrive from cache or network; loadFormData uses non-null as its signal to
     * skip further fetches.
     */
    private val _formData = MutableStateFlow<FormDataResponse?>(null)
    val formData: StateFlow<FormDataResponse?> = _formData

    // The card loads in flight; a month change cancels both, so no late reply replaces its month.
    private var loadJob: Job? = null
    private var refreshJob: Job? = null

    /**
     * Reloads the current month without setting Loading, so the cards already shown stay visible
     * while the pull-to-refresh indicator spins. A failed or unsuccessful reply leaves uiState
     * unchanged.
     */
    fun refreshCards(onComplete: (() -> Unit)? = null) {
        _isRefreshing.value = true
        // Month is read before launching, so the result is tagged with the month at call time even
        // if it changes meanwhile.
        val month = _currentMonthFlow.value
        refreshJob = viewModelScope.launch {
            try {
                // loadFormData launches its own coroutine and returns at once, so the card fetch
                // below does not wait for the form options.
                loadFormData()

                // A missing or failing session is passed on as a null user id instead of aborting
                // the request.
                val userId = try {
                    SessionManager.getInstance().getUserId()
                } catch (_: Exception) {
                    null
                }

                val res = api.getCreditCards(userId, month)

                if (res.success) {
                    if (res.cards.isEmpty()) {
                        _uiState.value = CreditCardsUiState.Empty
                    } else {
                        _uiState.value = CreditCardsUiState.Success(res.cards, month)
                    }
                }
            } catch (e: Exception) {
            } finally {
                // Runs on success, failure and cancellation alike, so the spinner always stops and
                // onComplete is always called.
                _isRefreshing.value = false
                onComplete?.invoke()
            }
        }
    }

    /**
     * Defaults to the stored month, so calling loadCards() with no argument reloads what is on
     * screen.
     */
    fun loadCards(month: String = _currentMonthFlow.value) {
        _currentMonthFlow.value = month
        _uiState.value = CreditCardsUiState.Loading

        // Cancels before launching, so a reply for the previous month can never overwrite the
        // state of the new one.
        refreshJob?.cancel()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val userId = try {
                SessionManager.getInstance().getUserId()
            } catch (_: Exception) {
                null
            }

            try {
                val res = api.getCreditCards(userId, month)

                // An unsuccessful reply shows the server's message, or a generic one when it sends
                // none.
                if (!res.success) {
                    _uiState.value = CreditCardsUiState.Error(res.message ?: "Erro ao carregar cartões.")
                    return@launch
                }

                if (res.cards.isEmpty()) {
                    _uiState.value = CreditCardsUiState.Empty
                    return@launch
                }

                _uiState.value = CreditCardsUiState.Success(res.cards, month)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Checks run in order: an HTTP 401 gets the sign-in-again message first, then
                // timeouts (matched by type or by "timeout" in the message), then no network;
                // anything else shows the raw message.
                val friendlyMessage = when {
                    e is HttpException && e.code() == 401 ->
                        "Sua sessão expirou ou precisa ser renovada. Vá em Ajustes > Sair da Conta e acesse novamente."
                    e is SocketTimeoutException -> "A conexão demorou para responder. Toque em tentar novamente."
                    e.message?.contains("timeout", ignoreCase = true) == true -> "A conexão demorou para responder. Toque em tentar novamente."
                    e is UnknownHostException -> "Sem conexão com a internet. Verifique seu sinal e tente novamente."
                    else -> e.message ?: "Falha ao consultar cartões."
                }
                _uiState.value = CreditCardsUiState.Error(friendlyMessage)
            }
        }
    }

    /**
     * changeMonth, previousMonth and nextMonth all funnel into loadCards, so each month switch
     * gets the same cancel-and-reload steps.
     */
    fun changeMonth(newMonth: String) {
        loadCards(newMonth)
    }

    fun previousMonth() {
        // Steps back from the stored month; for example, calling it twice moves two months back,
        // because each call reads the month that the last call stored.
        loadCards(MonthHelper.addMonths(_currentMonthFlow.value, -1))
    }

    fun nextMonth() {
        loadCards(MonthHelper.addMonths(_currentMonthFlow.value, 1))
    }

    /**
     * Not a suspend function: the cache read runs on the caller's thread, and the network fetch is
     * launched separately.
     */
    fun loadFormData() {
        // Once any options are held, later calls do nothing, so refreshes do not refetch them.
        if (_formData.value != null) return
        
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (_: Exception) {
            null
        }
        
        try {
            // Cached options are shown at once with the same top-level tag filter the network path
            // uses; a cache error is ignored and the network fetch still runs.
            val cachedForm = OfflineDatabaseHelper.getInstance().getFormDataCache(userId)
            if (cachedForm != null) {
                _formData.value = cachedForm.copy(tags = cachedForm.tags.filter { it.type == "tag" && it.parent_id.isNullOrBlank() })
            }
        } catch (_: Exception) {}

        // Runs even after a cache hit on this call, so the cached options are replaced by fresh
        // ones when the server answers.
        viewModelScope.launch {
            try {
                val res = api.getFormData(userId)
                if (res.success) {
                    // Filters out subcategories so only main categories appear in the dropdown
                    val finalTags = res.tags.filter { it.type == "tag" && it.parent_id.isNullOrBlank() }.ifEmpty {
                        try {
                            val manage = api.getManageCategories(userId)
                            if (manage.success && manage.tags.isNotEmpty()) {
                                manage.tags.map { EntityOption(id = it.id, name = it.name, type = "tag") }
                            } else emptyList()
                        } catch (_: Exception) { emptyList() }
                    }
                    // The filtered result is both published and cached, so the next cache read
                    // already holds the filtered list.
                    val finalRes = res.copy(tags = finalTags)
                    _formData.value = finalRes
                    try {
                        OfflineDatabaseHelper.getInstance().saveFormDataCache(userId, finalRes)
                    } catch (_: Exception) {}
                }
            } catch (_: Exception) {}
        }
    }

    /**
     * Deletes by transaction id; on success the callback fires before the month is reloaded.
     */
    fun deleteCardTransaction(txId: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val res = api.executeAction(TransactionActionRequest(action = "delete", transaction_id = txId))
                if (res.success) {
                    onResult(true, res.message ?: "Lançamento excluído com sucesso.")
                    // Reloading through loadCards also sets Loading and cancels any refresh in
                    // progress.
                    loadCards(_currentMonthFlow.value)
                } else {
                    onResult(false, res.message ?: "Não foi possível excluir o lançamento.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Falha ao excluir lançamento.")
            }
        }
    }

    fun updateCardTransaction(
        id: String,
        description: String,
        amount: String,
        date: String,
        competence: String,
        creditCardId: String?,
        categoryId: String?,
        personId: String?,
        tagId: String?,
        attachmentFile: File? = null,
        removeAttachment: Boolean = false,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                // Every text field is sent as a plain-text multipart part built by this helper.
                fun createPart(type: MediaType?, value: String): RequestBody {
                    return RequestBody.create(type, value)
                }

                val textType = "text/plain".toMediaTypeOrNull()
                val parts = mutableMapOf<String, RequestBody>().apply {
                    // The update goes through the addTransaction endpoint, with the action field
                    // naming this as a card-transaction update.
                    put("action", createPart(textType, "update_card_tx"))
                    put("id", createPart(textType, id))
                    put("description", createPart(textType, description))
                    put("amount", createPart(textType, amount))
                    put("date", createPart(textType, date))
                    put("competence", createPart(textType, competence))
                    // credit_card_id is left out when blank, while the category, person and tag
                    // fields are always sent, as empty strings when null.
                    if (!creditCardId.isNullOrBlank()) {
                        put("credit_card_id", createPart(textType, creditCardId))
                    }
                    put("category_id", createPart(textType, categoryId ?: ""))
                    put("person_id", createPart(textType, personId ?: ""))
                    put("tag_id", createPart(textType, tagId ?: ""))
                    // The removal flag is only sent when requested; a new attachment can be sent
                    // in the same request.
                    if (removeAttachment) {
                        put("remove_attachment", createPart(textType, "1"))
                    }
                }

                var attachmentPart: MultipartBody.Part? = null
                // A file that no longer exists on disk is skipped quietly, and the rest of the
                // update is still sent.
                if (attachmentFile != null && attachmentFile.exists()) {
                    val requestFile = attachmentFile.asRequestBody("image/*".toMediaTypeOrNull())
                    attachmentPart = MultipartBody.Part.createFormData("attachment", attachmentFile.name, requestFile)
                }

                val res = api.addTransaction(parts, attachmentPart)
                if (res.success) {
                    onResult(true, res.message ?: "Lançamento atualizado com sucesso.")
                    loadCards(_currentMonthFlow.value)
                } else {
                    onResult(false, res.message ?: "Erro ao atualizar lançamento.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Falha ao salvar alterações.")
            }
        }
    }

    /**
     * Pays a card's invoice from the given account; closeInvoice goes along in the same request.
     */
    fun payCardInvoice(
        creditCardId: String,
        accountId: String,
        amount: String,
        date: String,
        competence: String,
        description: String,
        closeInvoice: Boolean = false,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            val userId = try {
                SessionManager.getInstance().getUserId()
            } catch (_: Exception) {
                null
            }
            try {
                val res = api.payCardInvoice(
                    PayInvoiceRequest(
                        action = "pay_invoice",
                        user_id = userId,
                        credit_card_id = creditCardId,
                        account_id = accountId,
                        amount = amount,
                        date = date,
                        competence = competence,
                        description = description.ifBlank { "Pagamento de Fatura" },
                        close_invoice = closeInvoice
                    )
                )
                if (res.success) {
                    onResult(true, res.message ?: "Fatura paga com sucesso!")
                    loadCards(_currentMonthFlow.value)
                } else {
                    onResult(false, res.message ?: "Não foi possível registrar o pagamento da fatura.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Falha ao pagar fatura.")
            }
        }
    }

    /**
     * Flips an invoice between open and closed with the same endpoint used for payments.
     */
    fun toggleInvoiceClosed(
        creditCardId: String,
        competence: String,
        isCurrentlyClosed: Boolean,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            val userId = try {
                SessionManager.getInstance().getUserId()
            } catch (_: Exception) {
                null
            }
            try {
                // The action follows the state the caller reports: isCurrentlyClosed true sends
                // "open_invoice", false sends "close_invoice".
                val actionName = if (isCurrentlyClosed) "open_invoice" else "close_invoice"
                val res = api.payCardInvoice(
                    PayInvoiceRequest(
                        action = actionName,
                        user_id = userId,
                        credit_card_id = creditCardId,
                        competence = competence
                    )
                )
                if (res.success) {
                    // The fallback message matches the direction taken, reopened or closed.
                    onResult(true, res.message ?: if (isCurrentlyClosed) "Fatura reaberta com sucesso!" else "Fatura fechada com sucesso!")
                    loadCards(_currentMonthFlow.value)
                } else {
                    onResult(false, res.message ?: "Não foi possível alterar o status da fatura.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Falha ao alterar status da fatura.")
            }
        }
    }

    /**
     * Fetches one card's invoice total and closed flag for a competence.
     */
    fun getInvoiceTotalForMonth(
        creditCardId: String,
        competence: String,
        onResult: (Double, Boolean) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val res = api.getInvoiceTotal(creditCardId = creditCardId, competence = competence)
                // The callback only fires on a successful reply; an unsuccessful reply or an error
                // gives no callback at all.
                if (res.success) {
                    onResult(res.total, res.is_closed)
                }
            } catch (_: Exception) {}
        }
    }
}
