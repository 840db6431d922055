package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PersonExtractViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    private val _uiState = MutableStateFlow<PersonExtractUiState>(PersonExtractUiState.Loading)
    val uiState: StateFlow<PersonExtractUiState> = _uiState

    var currentMonth: String = MonthHelper.getCurrentMonth()
        private set

    var selectedType: String = "all"
        private set

    var searchQuery: String = ""
        private set

    // The load in flight; a newer one cancels it, so a late reply cannot replace the newer state.
    private var loadJob: Job? = null

    /**
     * A null or blank month keeps the month already held, so calling this again does not reset
     * navigation.
     */
    fun initialize(month: String? = null) {
        if (!month.isNullOrBlank()) {
            currentMonth = month
        }
        loadData()
    }

    fun setMonth(month: String) {
        currentMonth = month
        loadData()
    }

    fun nextMonth() {
        currentMonth = MonthHelper.addMonths(currentMonth, 1)
        loadData()
    }

    fun previousMonth() {
        currentMonth = MonthHelper.addMonths(currentMonth, -1)
        loadData()
    }

    fun setType(type: String) {
        selectedType = type
        loadData()
    }

    // Only stores the query; no reload is triggered.
    fun setSearch(query: String) {
        searchQuery = query
    }

    /**
     * Each call cancels the request before it, so the state always belongs to the month and type
     * last chosen.
     */
    fun loadData() {
        _uiState.value = PersonExtractUiState.Loading
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // A failure reading the user id does not stop the load; the request goes out with
                // a null user id instead.
                val userId = try { SessionManager.getInstance().getUserId() } catch (e: Exception) { null }
                val response = api.getPersonExtract(userId, currentMonth, selectedType, "1")
                if (response.success) {
                    _uiState.value = PersonExtractUiState.Success(response)
                } else {
                    // A response marked unsuccessful but carrying no message still reaches Error,
                    // with a generic text.
                    _uiState.value = PersonExtractUiState.Error(response.message ?: "Erro ao carregar dados.")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Checks run top to bottom. A timeout thrown under another exception type is
                // caught by its message text before the host check.
                val message = when {
                    e is SocketTimeoutException -> "A conexão demorou para responder. Toque em tentar novamente."
                    e.message?.contains("timeout", ignoreCase = true) == true -> "A conexão demorou para responder. Toque em tentar novamente."
                    e is UnknownHostException -> "Sem conexão com a internet. Verifique seu sinal e tente novamente."
                    else -> e.message ?: "Falha ao conectar com o servidor."
                }
                _uiState.value = PersonExtractUiState.Error(message)
            }
        }
    }
}
