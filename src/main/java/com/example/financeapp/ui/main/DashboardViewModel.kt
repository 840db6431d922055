/*
 * Drives a dashboard screen for one month. It shows any cached reply for the user and month at
 * once, then syncs, asks the server, caches a successful reply and publishes it. State flows out
 * through uiState as Loading, Success or Error, while isRefreshing tracks only the refresh path.
 * The month is held in currentMonth: nextMonth and previousMonth shift it and reload, and each
 * reload cancels both jobs in flight. A failure after a Success is already shown leaves that data
 * on screen.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.data.local.OfflineDatabaseHelper
import com.example.financeapp.network.DashboardApi
import com.example.financeapp.network.DashboardResponse
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.sync.SyncManager
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DashboardViewModel : ViewModel() {
    private val dashboardApi = NetworkModule.retrofit.create(DashboardApi::class.java)
    
    // CÉREBRO: MutableStateFlow — só a própria ViewModel pode mudar o estado
    private val _uiState = MutableStateFlow<DashboardUiState>(DashboardUiState.Loading)
    
    // Exposição Pública (Read-only) para a Tela (Compose) observar
    val uiState: StateFlow<DashboardUiState> = _uiState

    /**
     * Set to true only by refreshDashboardData and cleared in its finally block;
     * fetchDashboardData never changes it.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing
    /**
     * Changed by nextMonth, previousMonth and every fetchDashboardData call that gets past the
     * session check, since that call writes its month back here.
     */
    private var currentMonth: String = MonthHelper.getCurrentMonth()

    // The loads in flight; a month change cancels both, so a late reply cannot replace its month.
    private var loadJob: Job? = null
    private var refreshJob: Job? = null

    fun nextMonth() {
        currentMonth = MonthHelper.addMonths(currentMonth, 1)
        // Called with no arguments, so it reads the user from the session and the month just
        // updated above.
        fetchDashboardData()
    }

    fun previousMonth() {
        currentMonth = MonthHelper.addMonths(currentMonth, -1)
        fetchDashboardData()
    }

    fun getCurrentMonth(): String = currentMonth

    fun refreshDashboardData(onComplete: (() -> Unit)? = null) {
        val userId = try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }
        // With no user the refresh stops before raising isRefreshing, so onComplete is not invoked
        // in this case.
        if (userId.isNullOrBlank()) return
        _isRefreshing.value = true
        // The month is taken once, so the reply is cached under the month it was asked for.
        val month = getCurrentMonth()
        refreshJob = viewModelScope.launch {
            try {
                try {
                    // Sync errors are swallowed so the dashboard request still runs.
                    SyncManager.syncNow(OfflineDatabaseHelper.getInstance().appContext)
                } catch (e: Exception) {
                }
                val response = dashboardApi.getDashboardData(userId, month)
                // An unsuccessful reply leaves uiState unchanged, unlike fetchDashboardData, which
                // may show an Error.
                if (response.success) {
                    try {
                        OfflineDatabaseHelper.getInstance().saveDashboardCache(userId, month, response)
                    } catch (e: Exception) {
                    }
                    _uiState.value = DashboardUiState.Success(response)
                }
            } catch (e: Exception) {
                // Mantém os dados atuais na tela.
            } finally {
                // Runs on success, failure or cancellation, so the refreshing flag is cleared and
                // the caller is told in each case.
                _isRefreshing.value = false
                onComplete?.invoke()
            }
        }
    }

    /**
     * The month default is evaluated at each call, so leaving it out reloads currentMonth, and an
     * explicit null also falls back to it on the next lines.
     */
    fun fetchDashboardData(userId: String? = null, month: String? = currentMonth) {
        val finalUserId = userId ?: try {
            SessionManager.getInstance().getUserId()
        } catch (e: Exception) {
            null
        }
        if (finalUserId.isNullOrBlank()) {
            _uiState.value = DashboardUiState.Error("Sessão finalizada.")
            return
        }

        val finalMonth = month ?: currentMonth
        currentMonth = finalMonth

        val cachedResponse = try {
            OfflineDatabaseHelper.getInstance().getDashboardCache(finalUserId, finalMonth)
        } catch (e: Exception) {
            null
        }
        // The cache is shown before the network call, so a month seen before appears at once and
        // stays if the request later fails.
        if (cachedResponse != null) {
            _uiState.value = DashboardUiState.Success(cachedResponse)
        } else {
            _uiState.value = DashboardUiState.Loading
        }

        // Cancelling here stops an older request from finishing after this one and putting another
        // month's data on screen.
        refreshJob?.cancel()
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                try {
                    SyncManager.syncNow(OfflineDatabaseHelper.getInstance().appContext)
                } catch (e: Exception) {
                }
                val response = dashboardApi.getDashboardData(finalUserId, finalMonth)
                if (response.success) {
                    try {
                        OfflineDatabaseHelper.getInstance().saveDashboardCache(finalUserId, finalMonth, response)
                    } catch (e: Exception) {
                    }
                    _uiState.value = DashboardUiState.Success(response)
                } else if (_uiState.value !is DashboardUiState.Success) {
                    _uiState.value = DashboardUiState.Error(response.message ?: "Erro desconhecido")
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled load ends quietly instead of reaching the generic
                // handler and showing an error.
                throw e
            } catch (e: Exception) {
                if (_uiState.value is DashboardUiState.Success) {
                    return@launch
                }
                // Timeouts are matched by type or by text: a message such as "Read timeout" picks
                // the timeout message even when the exception is of another class.
                val msg = if (e is SocketTimeoutException || e.message?.contains("timeout", ignoreCase = true) == true) {
                    "A conexão demorou para responder. Toque em tentar novamente."
                } else if (e is UnknownHostException) {
                    "Sem conexão com a internet. Verifique seu sinal e tente novamente."
                } else {
                    "Falha na conexão: ${e.message}"
                }
                _uiState.value = DashboardUiState.Error(msg)
            }
        }
    }
}
