/*
 * Loads the bank statement for one month and account, and publishes each stage on uiState as a
 * BankExtractUiState. Every entry point, whether initialize, selectAccount or a month step, ends
 * in loadData. loadData stores the month and account, sets Loading, cancels any running request
 * and starts a new one. Later calls default to the stored month and account, so they build on
 * whatever the previous load chose.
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

class BankExtractViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    private val _uiState = MutableStateFlow<BankExtractUiState>(BankExtractUiState.Loading)
    val uiState: StateFlow<BankExtractUiState> = _uiState

    var currentMonth: String = MonthHelper.getCurrentMonth()
        private set

    /**
     * An empty value means no account filter, because loadData sends null for a blank id.
     */
    var selectedAccountId: String = ""
        private set

    private var loadJob: Job? = null

    /**
     * Null or blank arguments keep the stored values, so initialize(null) simply reloads the
     * current month and account.
     */
    fun initialize(accountId: String?, month: String? = null) {
        if (!accountId.isNullOrBlank()) {
            selectedAccountId = accountId
        }
        if (!month.isNullOrBlank()) {
            currentMonth = month
        }
        loadData(currentMonth, selectedAccountId)
    }

    fun loadData(month: String = currentMonth, accountId: String = selectedAccountId) {
        currentMonth = month
        selectedAccountId = accountId

        _uiState.value = BankExtractUiState.Loading

        // A newer load cancels the one before it, so a late reply cannot replace this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // If the session id cannot be read, the request still goes out, with a null user
                // id.
                val userId = try {
                    SessionManager.getInstance().getUserId()
                } catch (ignored: Exception) {
                    null
                }

                val response = api.getBankExtract(
                    userId = userId,
                    month = month,
                    accountId = accountId.ifBlank { null }
                )

                if (response.success) {
                    _uiState.value = BankExtractUiState.Success(response)
                } else {
                    _uiState.value = BankExtractUiState.Error(
                        response.message ?: "Erro ao obter extrato bancário."
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancellation by a newer load, or by the cleared ViewModel, is
                // not shown as an error.
                throw e
            } catch (e: Exception) {
                _uiState.value = BankExtractUiState.Error(
                    e.message ?: "Falha ao conectar ao servidor."
                )
            }
        }
    }

    fun selectAccount(accountId: String) {
        // Choosing the account already selected does nothing, so no load is repeated.
        if (selectedAccountId != accountId) {
            loadData(currentMonth, accountId)
        }
    }

    fun nextMonth() {
        // Repeated taps chain, because loadData saves the shifted month as currentMonth before the
        // request starts.
        val next = MonthHelper.addMonths(currentMonth, 1)
        loadData(next, selectedAccountId)
    }

    fun previousMonth() {
        val previous = MonthHelper.addMonths(currentMonth, -1)
        loadData(previous, selectedAccountId)
    }
}
