/*
 * Backs a screen that creates a transaction: it loads the option lists for the form and submits
 * the entered values to the server, falling back to a local queue when the connection fails.
 * loadFormData fills the five public lists, first from the offline cache and then from the
 * network, and the UI should read them once uiState turns Ready. submitTransaction flattens the
 * form into string fields, posts them as a multipart request and, on a connection error, hands the
 * same fields to the offline queue. Both methods report progress only through uiState, and reset
 * returns it to Ready.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.network.EntityOption
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddTransactionViewModel : ViewModel() {

    /**
     * Built once per ViewModel from the shared Retrofit instance in NetworkModule.
     */
    private val api: TransactionApi = NetworkModule.retrofit.create(TransactionApi::class.java)

    /**
     * Starts as Loading, so the screen shows loading until loadFormData finds a cache or a
     * response.
     */
    private val _uiState = MutableStateFlow<AddTransactionUiState>(AddTransactionUiState.Loading)
    val uiState: StateFlow<AddTransactionUiState> = _uiState

    /**
     * These lists are plain vars replaced wholesale, first by cached values and again by network
     * values, so readers should take them after uiState reports Ready rather than keep an earlier
     * reference.
     */
    var accounts: List<EntityOption> = emptyList()
    var creditCards: List<EntityOption> = emptyList()
    var categories: List<EntityOption> = emptyList()
    var tags: List<EntityOption> = emptyList()
    var people: List<EntityOption> = emptyList()

    /**
     * Carrega os dados do formulário. Exibe cache primeiro (sem loading),
     * depois tenta sincronizar com o servidor e atualiza silenciosamente.
     */
    fun loadFormData(userId: String? = null) {
        // An explicit userId wins; otherwise the session's id is used, and any failure getting it
        // leaves uid null, which is still passed to both the cache and the API.
        val uid = userId ?: try { SessionManager.getInstance().getUserId() } catch (_: Exception) { null }

        // 1. Mostra cache de imediato (sem loading)
        try {
            OfflineDatabaseHelper.getInstance().getFormDataCache(uid)?.let { cached ->
                accounts = cached.accounts
                creditCards = cached.credit_cards
                categories = cached.categories
                // This filter is looser than the network one below: an entry stays if it is typed
                // tag, or if it has no parent and is neither expense nor revenue. For example, a
                // parentless entry typed category passes here but would be dropped by the network
                // filter.
                tags = cached.tags.filter { it.type == "tag" || (it.parent_id.isNullOrBlank() && it.type != "expense" && it.type != "revenue") }
                people = cached.people
                _uiState.value = AddTransactionUiState.Ready
            } ?: run {
                // Sem cache: mostra loading até a rede responder
                _uiState.value = AddTransactionUiState.Loading
            }
        } catch (_: Exception) {
            _uiState.value = AddTransactionUiState.Loading
        }

        // 2. Busca da rede e atualiza silenciosamente
        viewModelScope.launch {
            try {
                // Runs in viewModelScope, so the request is cancelled when the ViewModel is
                // cleared; the cached lists stay in place until a successful response replaces
                // them.
                val response = api.getFormData(uid)
                if (!response.success) {
                    // Se não tinha cache e o servidor recusou, mostra erro
                    if (_uiState.value !is AddTransactionUiState.Ready) {
                        _uiState.value = AddTransactionUiState.Error(response.message ?: "Erro ao carregar")
                    }
                    return@launch
                }
                accounts = response.accounts
                creditCards = response.credit_cards
                categories = response.categories
                people = response.people

                // Tags do form data; fallback para getManageCategories se vier vazio
                val freshTags = response.tags.filter { it.type == "tag" && it.parent_id.isNullOrBlank() }
                // Only parentless entries typed tag count here; if there are none, the
                // manage-categories tags are tried and each is rebuilt with type tag.
                if (freshTags.isNotEmpty()) {
                    tags = freshTags
                } else {
                    try {
                        val mgnt = api.getManageCategories(uid)
                        if (mgnt.success && mgnt.tags.isNotEmpty()) {
                            tags = mgnt.tags.map { EntityOption(it.id, it.name, "tag") }
                        } else {
                            // freshTags is empty in this branch, so tags ends up empty when the
                            // fallback fails or returns nothing.
                            tags = freshTags
                        }
                    } catch (_: Exception) {
                        tags = freshTags
                    }
                }

                // Salva no cache para uso offline
                try {
                    // The cache stores the resolved tags rather than the raw response tags, so the
                    // next cache load shows the same tags; a failed write is ignored and does not
                    // block Ready.
                    OfflineDatabaseHelper.getInstance().saveFormDataCache(uid, response.copy(tags = tags))
                } catch (_: Exception) {}

                _uiState.value = AddTransactionUiState.Ready
            } catch (e: Exception) {
                // Se já temos cache exibido, apenas ignora o erro de rede silenciosamente
                if (_uiState.value !is AddTransactionUiState.Ready) {
                    _uiState.value = AddTransactionUiState.Error(e.message ?: "Falha na conexão")
                }
            }
        }
    }

    fun submitTransaction(
        userId: String? = null,
        isCard: Boolean,
        amount: String,
        date: String,
        description: String,
        type: String,
        accountId: String?,
        creditCardId: String?,
        categoryId: String?,
        personId: String?,
        tagId: String?,
        status: String,
        installments: String,
        competence: String? = null,
        attachment: okhttp3.MultipartBody.Part? = null,
        attachmentPath: String? = null,
        receipt: TransactionReceipt? = null
    ) {
        // Set before the coroutine starts, so the state changes on the calling thread before any
        // network work.
        _uiState.value = AddTransactionUiState.Submitting
        viewModelScope.launch {
            val authId = userId ?: try { SessionManager.getInstance().getUserId() } catch (_: Exception) { null }

            // Null ids are left out rather than sent empty. installments goes in both branches;
            // card transactions add credit_card_id and a non-blank competence, while account
            // transactions add type, account_id and status, so type and status are not sent for
            // cards.
            val fields = mutableMapOf<String, String>().apply {
                authId?.let { put("user_id", it) }
                put("action", if (isCard) "create_card_tx" else "create_account_tx")
                put("amount", amount)
                put("date", date)
                put("description", description)
                categoryId?.let { put("category_id", it) }
                personId?.let { put("person_id", it) }
                tagId?.let { put("tag_id", it) }
                if (isCard) {
                    creditCardId?.let { put("credit_card_id", it) }
                    put("installments", installments)
                    if (!competence.isNullOrBlank()) put("competence", competence)
                } else {
                    put("type", type)
                    accountId?.let { put("account_id", it) }
                    put("status", status)
                    put("installments", installments)
                }
            }

            try {
                // Every field becomes a text/plain part; attachment is passed as given and may be
                // null.
                val response = api.addTransaction(
                    fields.mapValues { (_, v) -> v.toRequestBody("text/plain".toMediaTypeOrNull()) },
                    attachment
                )
                if (response.success) _uiState.value = AddTransactionUiState.Success(response.message ?: "Sucesso", receipt)
                else _uiState.value = AddTransactionUiState.Error(response.message ?: "Erro ao salvar")
            } catch (e: Exception) {
                // Any IOException counts as a connection error, and so does a message containing
                // connect, timeout, SSL or HTTP in any case. An HTTP error status (HttpException) is
                // the server's answer, not a lost connection, so it is shown rather than queued.
                val isConnectionError = e !is retrofit2.HttpException && (e is java.io.IOException
                    || e is java.net.SocketTimeoutException
                    || e is java.net.UnknownHostException
                    || (e.message?.let { msg ->
                        listOf("connect", "timeout", "SSL", "HTTP").any { msg.contains(it, ignoreCase = true) }
                    } == true))
                // The queue receives the same action and plain string fields, with attachmentPath
                // in place of the multipart part.
                if (isConnectionError) {
                    try {
                        OfflineDatabaseHelper.getInstance().enqueuePendingAndSync(
                            authId,
                            if (isCard) "create_card_tx" else "create_account_tx",
                            fields,
                            attachmentPath
                        )
                        // A queued save is reported as Success with the receipt, so the UI handles
                        // it like a finished submit.
                        _uiState.value = AddTransactionUiState.Success(
                            "Salvo no celular! Será enviado automaticamente assim que a conexão for restabelecida.",
                            receipt
                        )
                    } catch (_: Exception) {
                        // If queueing fails, the message of the original network error is shown,
                        // not the queue's.
                        _uiState.value = AddTransactionUiState.Error(e.message ?: "Falha na conexão")
                    }
                } else {
                    _uiState.value = AddTransactionUiState.Error(e.message ?: "Falha na conexão")
                }
            }
        }
    }

    /**
     * Sets Ready without reloading, so the lists keep their last values.
     */
    fun reset() { _uiState.value = AddTransactionUiState.Ready }
}
