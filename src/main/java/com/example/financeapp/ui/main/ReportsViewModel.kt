/*
 * Loads one month of transactions, form data and dashboard accounts from two Retrofit APIs and
 * publishes the result as a ReportsUiState through a StateFlow. loadData sets the month, shows
 * Loading, cancels any pending load or refresh, and turns failures into user-facing error text.
 * refreshData reloads the current month in the background, toggles isRefreshing, and keeps the
 * shown state if anything fails. Only the transaction call is required: a failed form-data or
 * dashboard call yields null or an empty account list. nextMonth and previousMonth shift
 * currentMonth and both go through loadData.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.DashboardApi
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ReportsViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)
    private val dashboardApi = NetworkModule.retrofit.create(DashboardApi::class.java)

    private val _uiState = MutableStateFlow<ReportsUiState>(ReportsUiState.Loading)
    val uiState: StateFlow<ReportsUiState> = _uiState

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    var currentMonth: String = MonthHelper.getCurrentMonth()
        private set

    // The loads in flight; a month change cancels both, so a late reply cannot replace its month.
    private var loadJob: Job? = null
    private var refreshJob: Job? = null

    /**
     * Reloads without showing Loading. Because onComplete runs in finally, it fires on success,
     * failure and cancellation alike, always after isRefreshing is set back to false.
     */
    fun refreshData(onComplete: (() -> Unit)? = null) {
        _isRefreshing.value = true
        refreshJob = viewModelScope.launch {
            try {
                // A failing session lookup gives a null userId, which is passed to every API call
                // unchanged.
                val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
                
                // Buscar Transações
                val txResp = api.getTransactions(userId, currentMonth, limit = 100)
                
                val formDataResp = try { api.getFormData(userId) } catch (e: Exception) { null }
                
                // Buscar os dados do Dashboard
                val dashboardResp = try { dashboardApi.getDashboardData(userId, currentMonth) } catch (e: Exception) { null }
                val serverAccounts = dashboardResp?.accounts ?: emptyList()
                
                // The CancellationException thrown here is absorbed by the catch-all below, so a
                // cancelled refresh leaves the state untouched while finally still runs.
                ensureActive()
                // A response with success false is dropped silently, unlike loadData, which shows
                // an Error.
                if (txResp.success) {
                    _uiState.value = ReportsUiState.Success(
                        transactions = txResp.transactions,
                        accounts = serverAccounts,
                        formData = formDataResp
                    )
                }
            } catch (_: Exception) {
                // Falhas na atualização são ignoradas; o estado atual é mantido
            } finally {
                _isRefreshing.value = false
                onComplete?.invoke()
            }
        }
    }

    fun loadData(month: String = currentMonth) {
        currentMonth = month
        _uiState.value = ReportsUiState.Loading
        // Cancelling a refresh still runs its finally block, which clears isRefreshing and invokes
        // that refresh's onComplete.
        refreshJob?.cancel()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
                // The month parameter is used rather than currentMonth, so this load keeps its own
                // month even if currentMonth changes later.
                val txResp = api.getTransactions(userId, month, limit = 100)
                val formDataResp = try { api.getFormData(userId) } catch (e: Exception) { null }
                
                // Buscar os dados do Dashboard
                val dashboardResp = try { dashboardApi.getDashboardData(userId, month) } catch (e: Exception) { null }
                val serverAccounts = dashboardResp?.accounts ?: emptyList()
                // The optional calls above swallow a cancellation, so it is checked here.
                ensureActive()
                if (txResp.success) {
                    _uiState.value = ReportsUiState.Success(
                        transactions = txResp.transactions,
                        accounts = serverAccounts,
                        formData = formDataResp
                    )
                } else {
                    _uiState.value = ReportsUiState.Error(txResp.message ?: "Erro ao carregar relatórios.")
                }
            } catch (e: CancellationException) {
                // Rethrown so that a load cancelled by a month change ends quietly instead of
                // falling into the generic catch and showing an Error.
                throw e
            } catch (e: Exception) {
                // For example, a SocketTimeoutException or any message containing "Timeout" gives
                // the timeout text, an UnknownHostException gives the offline text, and an
                // exception with a null message gives "Falha na conexão.".
                val message = when {
                    e is SocketTimeoutException ->
                        "A conexão demorou para responder. Toque em tentar novamente."
                    e.message?.contains("timeout", ignoreCase = true) == true ->
                        "A conexão demorou para responder. Toque em tentar novamente."
                    e is UnknownHostException ->
                        "Sem conexão com a internet. Verifique seu sinal e tente novamente."
                    else -> e.message ?: "Falha na conexão."
                }
                _uiState.value = ReportsUiState.Error(message)
            }
        }
    }

    /**
     * Both steps go through loadData, so each one cancels pending work and shows Loading before
     * the new month arrives.
     */
    fun nextMonth() = loadData(MonthHelper.addMonths(currentMonth, 1))
    fun previousMonth() = loadData(MonthHelper.addMonths(currentMonth, -1))
}
