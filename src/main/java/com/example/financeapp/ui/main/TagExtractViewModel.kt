/*
 * Fetches a month's tag extract for one transaction type and publishes it through uiState as
 * Loading, Success or Error. Month changes and setType update currentMonth or currentType and then
 * call loadData. loadData sets Loading, cancels the previous request and launches a new one in
 * viewModelScope, which reads both fields when it runs.
 */
package com.example.financeapp.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.NetworkModule
import com.example.financeapp.network.TransactionApi

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TagExtractViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)
    private val _uiState = MutableStateFlow<TagExtractUiState>(TagExtractUiState.Loading)
    val uiState: StateFlow<TagExtractUiState> = _uiState

    var currentMonth = MonthHelper.getCurrentMonth()
        private set
    /**
     * Sent as the type of each request; it starts at expense and changes only through setType.
     */
    var currentType = "expense"
        private set

    // The load in flight; a newer one cancels it, so a late reply cannot replace the newer state.
    private var loadJob: Job? = null

    fun initialize(month: String? = null) {
        if (!month.isNullOrBlank()) currentMonth = month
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

    /**
     * Passing the current type again skips the reload, so repeated calls don't restart a load
     * already in flight.
     */
    fun setType(type: String) {
        if (currentType != type) {
            currentType = type
            loadData()
        }
    }

    fun loadData() {
        _uiState.value = TagExtractUiState.Loading
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // A failed user id lookup becomes null, and the request is still sent.
            val userId = try {
                SessionManager.getInstance().getUserId()
            } catch (e: Exception) {
                null
            }

            try {
                val response = api.getTagExtract(
                    userId,
                    currentMonth,
                    currentType,
                    "1"
                )
                if (response.success) {
                    _uiState.value = TagExtractUiState.Success(response)
                } else {
                    _uiState.value = TagExtractUiState.Error(response.message ?: "Erro ao carregar dados.")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.value = TagExtractUiState.Error(e.message ?: "Falha ao conectar com o servidor.")
            }
        }
    }
}
