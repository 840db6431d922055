/*
 * Holds the transaction list screen's state: the current month, type, status and account filters,
 * the list with its computed totals, and the form options used to edit an entry. Each load or
 * refresh stores the chosen filters, fetches the transactions, derives the revenue, expense,
 * transfer and balance figures, and publishes one uiState value. At most one fetch tracked in
 * loadJob runs at a time, because each new one cancels the last. The status toggle, delete and
 * update calls run on their own coroutines and patch or reload that same state.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.FormDataResponse
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionActionRequest
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.TransactionInfo
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class TransactionListViewModel : ViewModel() {
    /**
     * All requests in this class go through this one client, built from the shared Retrofit
     * instance.
     */
    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    /**
     * Starts as Loading, so the screen shows progress until the first fetch ends.
     */
    private val _uiState = MutableStateFlow<TransactionListUiState>(TransactionListUiState.Loading)
    val uiState: StateFlow<TransactionListUiState> = _uiState

    /**
     * Null until either the local cache or the server supplies form options.
     */
    private val _formData = MutableStateFlow<FormDataResponse?>(null)
    val formData: StateFlow<FormDataResponse?> = _formData

    /**
     * A null month means no month filter, which is the state setAllMonths sets.
     */
    private var currentMonth: String? = MonthHelper.getCurrentMonth()
    /**
     * "all" here and in currentStatus means no filter; fetchTransactionsInternal sends null for
     * it.
     */
    private var currentType: String = "all"
    private var currentStatus: String = "all"
    /**
     * Null, blank or "all" all mean no account filter.
     */
    private var currentAccountId: String? = null

    fun getCurrentMonth(): String? = currentMonth
    fun getCurrentType(): String = currentType
    fun getCurrentStatus(): String = currentStatus
    fun getCurrentAccountId(): String? = currentAccountId

    /**
     * When viewing all months (currentMonth null), stepping starts from today's month, so
     * nextMonth then shows the month after the current one.
     */
    fun nextMonth() {
        val month = currentMonth ?: MonthHelper.getCurrentMonth()
        currentMonth = MonthHelper.addMonths(month, 1)
        loadTransactions()
    }

    fun previousMonth() {
        val month = currentMonth ?: MonthHelper.getCurrentMonth()
        currentMonth = MonthHelper.addMonths(month, -1)
        loadTransactions()
    }

    fun setAllMonths() {
        currentMonth = null
        loadTransactions()
    }

    fun resetToCurrentMonth() {
        currentMonth = MonthHelper.getCurrentMonth()
        loadTransactions()
    }

    /**
     * Only the account changes; the other filters come from the stored fields through
     * loadTransactions' defaults.
     */
    fun filterByAccount(accountId: String?) {
        currentAccountId = accountId
        loadTransactions(accountId = accountId)
    }

    /**
     * Only refreshTransactions sets this; a plain loadTransactions never does.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    // The fetch in flight (load or refresh); a newer one cancels it, so a late reply cannot
    // replace the list of the filters now chosen.
    private var loadJob: Job? = null

    /**
     * Cancels any running load and fetches with showLoading false, so the shown list stays visible
     * during a pull-to-refresh. loadFormData starts its own coroutine and is not awaited here. The
     * finally block clears the flag and calls onComplete even when the fetch fails or is cancelled
     * by a newer load.
     */
    fun refreshTransactions(onComplete: (() -> Unit)? = null) {
        _isRefreshing.value = true
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                loadFormData()
                fetchTransactionsInternal(currentType, currentStatus, currentMonth, currentAccountId, showLoading = false)
            } finally {
                _isRefreshing.value = false
                onComplete?.invoke()
            }
        }
    }

    /**
     * The defaults read the stored filters at call time, so calling with no arguments repeats the
     * last query.
     */
    fun loadTransactions(
        type: String = currentType,
        status: String = currentStatus,
        month: String? = currentMonth,
        accountId: String? = currentAccountId
    ) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            fetchTransactionsInternal(type, status, month, accountId, showLoading = true)
        }
    }

    /**
     * Runs inside loadJob and is the only place that sets the list outcome: Success, Empty or
     * Error.
     */
    private suspend fun fetchTransactionsInternal(
        type: String,
        status: String,
        month: String?,
        accountId: String?,
        showLoading: Boolean
    ) {
        // The filters are stored before the request, so the getters report the chosen filters even
        // if this fetch fails or is cancelled.
        currentType = type
        currentStatus = status
        currentMonth = month
        currentAccountId = accountId

        // The spinner is shown only when no list is on screen yet; a filter change over an
        // existing list keeps the old list until the reply arrives.
        if (showLoading && _uiState.value !is TransactionListUiState.Success) {
            _uiState.value = TransactionListUiState.Loading
        }

        // A failing session lookup does not stop the fetch; the request goes out with a null
        // userId.
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }

        try {
            // This gives the same rule as isFilteredByAccount below: null, blank and "all" send no
            // account filter.
            val accFilter = if (accountId.isNullOrBlank() || accountId == "all") null else accountId
            val typeFilter = if (type == "all") null else type
            val statusFilter = if (status == "all") null else status

            // At most 100 transactions are requested, so the local sums below cover only the
            // returned rows.
            val response = api.getTransactions(
                userId = userId,
                month = month,
                accountId = accFilter,
                type = typeFilter,
                status = statusFilter,
                limit = 100
            )

            if (response.success) {
                // A successful reply with no rows becomes Empty, not a Success with an empty list.
                if (response.transactions.isNotEmpty()) {
                    val isFilteredByAccount = !accountId.isNullOrBlank() && accountId != "all"

                    // A transfer is either flagged as such or recognised by its category name
                    fun isTransfer(t: TransactionInfo): Boolean {
                        return t.is_transfer == true || t.category?.contains("Transferência", true) == true
                    }

                    // Example: a 200 transfer in (revenue) and a 150 transfer out (expense) give
                    // 200 and 150 here.
                    val revenueWithTransfers = response.transactions.filter { isTransfer(it) && it.type == "revenue" }.sumOf { it.amount }
                    val expenseWithTransfers = response.transactions.filter { isTransfer(it) && it.type == "expense" }.sumOf { it.amount }

                    val expenseWithoutTransfers = response.transactions.filter { !isTransfer(it) && it.type == "expense" }.sumOf { it.amount }
                    val revenueWithoutTransfers = response.transactions.filter { !isTransfer(it) && it.type == "revenue" }.sumOf { it.amount }

                    // Prefer the server's transfer summary; otherwise derive it from the listed transactions
                    val hasTransfersSummary = response.transfers_out > 0.0 || response.transfers_in > 0.0 || response.transfers_volume > 0.0

                    val transfersIn = if (hasTransfersSummary) response.transfers_in else revenueWithTransfers
                    val transfersOut = if (hasTransfersSummary) response.transfers_out else expenseWithTransfers
                    val transfersNet = if (hasTransfersSummary) response.transfers_net else transfersIn - transfersOut
                    // With an account filter both sides count (200 + 150 = 350 in the example);
                    // without one only the outgoing side counts, giving 150.
                    val transfersVolume = if (hasTransfersSummary) response.transfers_volume else {
                        if (isFilteredByAccount) transfersIn + transfersOut else expenseWithTransfers
                    }

                    val displayedExpense = if (hasTransfersSummary) {
                        response.total_expense
                    } else {
                        // The server total is used only when both local sums are zero. Example:
                        // expenses of 400 and no transfers give 400; with no expense or transfer
                        // rows the server's total_expense is shown.
                        if (expenseWithoutTransfers > 0.0 || transfersOut > 0.0) expenseWithoutTransfers else response.total_expense
                    }

                    val displayedRevenue = if (hasTransfersSummary) {
                        response.total_revenue
                    } else {
                        if (revenueWithoutTransfers > 0.0 || transfersIn > 0.0) revenueWithoutTransfers else response.total_revenue
                    }

                    // A zero period_balance from the server is ignored even when a summary exists.
                    // Example: revenue 1000, expense 400, transfersNet -100 gives 500 with an
                    // account filter and 600 without one.
                    val calculatedBalance = if (hasTransfersSummary && response.period_balance != 0.0) {
                        response.period_balance
                    } else if (isFilteredByAccount) {
                        displayedRevenue - displayedExpense + transfersNet
                    } else {
                        displayedRevenue - displayedExpense
                    }

                    // total is the server's figure, not the size of the returned list.
                    _uiState.value = TransactionListUiState.Success(
                        transactions = response.transactions,
                        total = response.total,
                        totalRevenue = displayedRevenue,
                        totalExpense = displayedExpense,
                        totalPending = response.total_pending,
                        transfersIn = transfersIn,
                        transfersOut = transfersOut,
                        transfersNet = transfersNet,
                        transfersVolume = transfersVolume,
                        periodBalance = calculatedBalance
                    )
                } else {
                    _uiState.value = TransactionListUiState.Empty
                }
            } else {
                _uiState.value = TransactionListUiState.Error(response.message ?: "Erro ao carregar movimentações.")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // The branches are tried in order: an HTTP 401 first, then parse failures found by
            // message text, then timeouts by type or text, then an unknown host, and otherwise the
            // raw exception message.
            val errorMsg = when {
                e is retrofit2.HttpException && e.code() == 401 -> "Sua sessão expirou ou precisa ser renovada. Vá em Ajustes > Sair da Conta e acesse novamente."
                e.message?.contains("JsonReader", ignoreCase = true) == true -> "O servidor retornou uma resposta inesperada (não-JSON). Verifique se o arquivo transactions.php na VPS foi enviado corretamente."
                e.message?.contains("malformed", ignoreCase = true) == true -> "O servidor retornou uma resposta inesperada (não-JSON). Verifique se o arquivo transactions.php na VPS foi enviado corretamente."
                e.message?.contains("Expected BEGIN_OBJECT", ignoreCase = true) == true -> "O servidor retornou uma resposta inesperada (não-JSON). Verifique se o arquivo transactions.php na VPS foi enviado corretamente."
                e is java.net.SocketTimeoutException -> "A conexão demorou para responder. Toque abaixo para tentar novamente."
                e.message?.contains("timeout", ignoreCase = true) == true -> "A conexão demorou para responder. Toque abaixo para tentar novamente."
                e is java.net.UnknownHostException -> "Sem conexão com a internet. Verifique seu sinal e tente novamente."
                else -> e.message ?: "Erro ao carregar movimentações."
            }
            _uiState.value = TransactionListUiState.Error(errorMsg)
        }
    }

    /**
     * This call runs outside loadJob, so a reload does not cancel it. The list is patched only
     * while it is in the Success state; the totals keep their values until the next fetch.
     */
    fun toggleStatus(tx: TransactionInfo, onResult: ((Boolean, String) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val res = api.executeAction(
                    TransactionActionRequest(action = "toggle_status", transaction_id = tx.id)
                )
                if (res.success) {
                    val currentState = _uiState.value
                    if (currentState is TransactionListUiState.Success) {
                        val updatedList = currentState.transactions.map { t ->
                            if (t.id == tx.id) {
                                // The server's returned status wins; without one "paid" becomes
                                // "pending" and any other status becomes "paid".
                                t.copy(status = res.status ?: (if (t.status == "paid") "pending" else "paid"))
                            } else t
                        }
                        _uiState.value = currentState.copy(transactions = updatedList)
                    }
                    onResult?.invoke(true, res.message ?: "Status atualizado")
                } else {
                    onResult?.invoke(false, res.message ?: "Erro ao atualizar status")
                }
            } catch (e: Exception) {
                onResult?.invoke(false, e.message ?: "Erro de conexão")
            }
        }
    }

    /**
     * Removes the row locally after the server confirms, without a refetch.
     */
    fun deleteTransaction(txId: String, onResult: ((Boolean, String) -> Unit)? = null) {
        viewModelScope.launch {
            try {
                val res = api.executeAction(
                    TransactionActionRequest(action = "delete", transaction_id = txId)
                )
                if (res.success) {
                    val currentState = _uiState.value
                    if (currentState is TransactionListUiState.Success) {
                        val updatedList = currentState.transactions.filter { it.id != txId }
                        // Deleting the last shown row switches to Empty rather than a Success with
                        // no rows.
                        if (updatedList.isEmpty()) {
                            _uiState.value = TransactionListUiState.Empty
                        } else {
                            // As after a toggle, the other figures keep their values until the next
                            // fetch.
                            _uiState.value = currentState.copy(
                                transactions = updatedList,
                                total = currentState.total - 1
                            )
                        }
                    }
                    onResult?.invoke(true, res.message ?: "Transação excluída")
                } else {
                    onResult?.invoke(false, res.message ?: "Erro ao excluir transação")
                }
            } catch (e: Exception) {
                onResult?.invoke(false, e.message ?: "Erro de conexão")
            }
        }
    }

    /**
     * Sets the cached options at once on the calling thread, then refreshes them in the
     * background; any failure leaves the current formData as it was.
     */
    fun loadFormData() {
        var userId: String? = null
        try {
            userId = SessionManager.getInstance().getUserId()
        } catch (e: Exception) { }

        // Show cached form data first, then refresh it from the server
        try {
            val cache = com.example.financeapp.data.local.OfflineDatabaseHelper.getInstance().getFormDataCache(userId)
            if (cache != null) {
                // Only top-level tags are kept, meaning type "tag" with no parent_id, the same
                // filter used on the server reply.
                val filteredTags = cache.tags.filter { it.type == "tag" && it.parent_id.isNullOrBlank() }
                _formData.value = cache.copy(tags = filteredTags)
            }
        } catch (e: Exception) { }

        viewModelScope.launch {
            try {
                val response = api.getFormData(userId = userId)
                if (response.success) {
                    var finalTags = response.tags.filter { it.type == "tag" && it.parent_id.isNullOrBlank() }
                    // Fall back to the category management endpoint when no top-level tags came back
                    if (finalTags.isEmpty()) {
                        try {
                            val manageRes = api.getManageCategories(userId = userId)
                            if (manageRes.success && manageRes.tags.isNotEmpty()) {
                                finalTags = manageRes.tags.map { com.example.financeapp.network.EntityOption(id = it.id, name = it.name, type = "tag") }
                            }
                        } catch (e: Exception) { }
                    }
                    // Only the tags are replaced; every other field of the reply is kept, and this
                    // combined result is what gets cached for the next call.
                    val finalFormData = response.copy(tags = finalTags)
                    _formData.value = finalFormData
                    com.example.financeapp.data.local.OfflineDatabaseHelper.getInstance().saveFormDataCache(userId, finalFormData)
                }
            } catch (e: Exception) { }
        }
    }

    /**
     * Sends the edit as a multipart form through the same endpoint used for adding, told apart by
     * the action field.
     */
    fun updateTransaction(
        id: String,
        description: String,
        amount: String,
        date: String,
        accountId: String,
        type: String,
        status: String,
        categoryId: String?,
        personId: String?,
        tagId: String?,
        attachmentFile: File? = null,
        removeAttachment: Boolean = false,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                val textPlain = "text/plain".toMediaTypeOrNull()
                fun createPart(value: String): RequestBody = RequestBody.create(textPlain, value)

                val fieldsMap = mutableMapOf<String, RequestBody>()
                fieldsMap["action"] = createPart("update_account_tx")
                fieldsMap["id"] = createPart(id)
                fieldsMap["description"] = createPart(description)
                fieldsMap["amount"] = createPart(amount)
                fieldsMap["date"] = createPart(date)
                fieldsMap["account_id"] = createPart(accountId)
                fieldsMap["type"] = createPart(type)
                fieldsMap["status"] = createPart(status)
                // A null category, person or tag goes out as an empty string, so the field is
                // always present.
                fieldsMap["category_id"] = createPart(categoryId ?: "")
                fieldsMap["person_id"] = createPart(personId ?: "")
                fieldsMap["tag_id"] = createPart(tagId ?: "")
                
                // The removal flag is sent only when requested; without it the server gets no
                // remove_attachment field.
                if (removeAttachment) {
                    fieldsMap["remove_attachment"] = createPart("1")
                }

                var attachmentPart: MultipartBody.Part? = null
                // A file that does not exist is skipped, and the edit is sent without an
                // attachment part.
                if (attachmentFile != null && attachmentFile.exists()) {
                    val imgType = "image/*".toMediaTypeOrNull()
                    val reqBody = attachmentFile.asRequestBody(imgType)
                    attachmentPart = MultipartBody.Part.createFormData(
                        "attachment",
                        attachmentFile.name,
                        reqBody
                    )
                }

                val response = api.addTransaction(fieldsMap, attachmentPart)
                // onResult runs before the reload starts, and the reload uses the stored filters
                // and cancels any fetch still running.
                if (response.success) {
                    onResult(true, response.message ?: "Lançamento atualizado com sucesso.")
                    loadTransactions()
                } else {
                    onResult(false, response.message ?: "Erro ao atualizar lançamento.")
                }
            } catch (e: Exception) {
                onResult(false, e.message ?: "Falha ao salvar alterações.")
            }
        }
    }
}
