/*
 * Holds the cash-flow forecast screen state as StateFlows: the chosen period in days, the chart
 * state, the tapped day and a refresh flag. setDays, loadCashFlow and refresh each cancel the
 * running fetch before starting a new one. All of them go through fetchForecastInternal, which
 * queries the API and writes Success or Error. After a success the tapped day is re-bound to the
 * new timeline, and failures leave already loaded data on screen.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.CashFlowDay
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CashFlowViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    /**
     * Starts as Loading, so the first fetch shows the loading state until a reply arrives.
     */
    private val _uiState = MutableStateFlow<CashFlowUiState>(CashFlowUiState.Loading)
    val uiState: StateFlow<CashFlowUiState> = _uiState

    private val _selectedDays = MutableStateFlow(30)
    val selectedDays: StateFlow<Int> = _selectedDays

    private val _selectedDay = MutableStateFlow<CashFlowDay?>(null)
    val selectedDay: StateFlow<CashFlowDay?> = _selectedDay

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing

    // The fetch in flight (load or refresh); a newer one cancels it, so a late reply cannot
    // replace the chart of the period now chosen.
    private var loadJob: Job? = null

    fun setDays(days: Int) {
        // Picking the period already shown does nothing, so setDays(30) on a fresh instance
        // triggers no fetch.
        if (_selectedDays.value == days) return
        _selectedDays.value = days
        loadCashFlow(days)
    }

    fun selectDay(day: CashFlowDay?) {
        _selectedDay.value = day
    }

    /**
     * Keeps the current chart visible while fetching. The finally block also runs when a newer
     * fetch cancels this one, so the flag is cleared and onComplete fires either way.
     */
    fun refresh(onComplete: (() -> Unit)? = null) {
        _isRefreshing.value = true
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                fetchForecastInternal(_selectedDays.value, showLoading = false)
            } finally {
                _isRefreshing.value = false
                onComplete?.invoke()
            }
        }
    }

    /**
     * Unlike setDays, this fetches even when the period is unchanged.
     */
    fun loadCashFlow(days: Int = _selectedDays.value) {
        _selectedDays.value = days
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            fetchForecastInternal(days, showLoading = true)
        }
    }

    private suspend fun fetchForecastInternal(days: Int, showLoading: Boolean) {
        // Loading replaces only a missing or failed chart; switching periods keeps the old chart
        // until the new reply lands.
        if (showLoading && _uiState.value !is CashFlowUiState.Success) {
            _uiState.value = CashFlowUiState.Loading
        }

        // A failing session lookup yields a null user id, which is still sent to the API.
        val sessionUserId = try { SessionManager.getInstance().getUserId() } catch (_: Exception) { null }

        try {
            val response = api.getCashFlowForecast(sessionUserId, days)
            if (response.success) {
                _uiState.value = CashFlowUiState.Success(response)
                // Re-bind the selected day to the matching entry of the new timeline
                _selectedDay.value = _selectedDay.value?.let { cur ->
                    response.timeline.firstOrNull { it.date == cur.date }
                }
            } else {
                _uiState.value = CashFlowUiState.Error(response.message ?: "Erro ao calcular projeção.")
            }
        } catch (e: CancellationException) {
            // Rethrown so a superseded fetch ends quietly instead of writing an error state.
            throw e
        } catch (e: Exception) {
            // For HTTP 500 with body {"message":"x"} the text is "x"; with a blank or non-JSON
            // body it is the generic HTTP 500 text. Timeouts are matched by type or by "timeout"
            // in the message, ignoring case, before the no-connection case.
            val msg = when (e) {
                is HttpException -> when (val code = e.code()) {
                    401 -> "Sessão expirada. Faça login novamente para visualizar."
                    else -> {
                        val str = try { e.response()?.errorBody()?.string() } catch (_: Exception) { null }
                        if (str != null && str.isNotBlank()) {
                            try {
                                val obj = JSONObject(str)
                                if (obj.has("message")) obj.getString("message") else null
                            } catch (_: Exception) { null } ?: "Erro no servidor (HTTP ${code}). Toque em tentar novamente."
                        } else "Erro no servidor (HTTP ${code}). Toque em tentar novamente."
                    }
                }
                is SocketTimeoutException -> "A conexão demorou para responder. Toque em tentar novamente."
                else -> if (e.message?.contains("timeout", true) == true) "A conexão demorou para responder. Toque em tentar novamente." else if (e is UnknownHostException) "Sem conexão com a internet. Verifique seu sinal e tente novamente." else (e.message ?: "Falha ao consultar projeção de fluxo de caixa.")
            }
            // Keep already loaded data visible; only show the error when nothing was loaded
            if (_uiState.value !is CashFlowUiState.Success) {
                _uiState.value = CashFlowUiState.Error(msg)
            }
        }
    }
}
