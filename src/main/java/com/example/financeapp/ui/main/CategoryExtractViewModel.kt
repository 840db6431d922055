/*
 * Keeps the month, type and card-inclusion filters for a category extract screen and fetches the
 * matching extract from TransactionApi. Every mutator changes its field and then calls loadData,
 * which reads the fields when the request is built. Results reach observers through uiState as
 * Loading, then Success or Error.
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

class CategoryExtractViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)

    private val _uiState = MutableStateFlow<CategoryExtractUiState>(CategoryExtractUiState.Loading)
    val uiState: StateFlow<CategoryExtractUiState> = _uiState

    private var currentMonth: String = MonthHelper.getCurrentMonth()
    private var currentType: String = "expense"
    private var includeCards: Boolean = true

    // The load in flight; a newer one cancels it, so a late reply cannot replace the newer state.
    private var loadJob: Job? = null

    fun getCurrentMonth(): String = currentMonth

    fun getCurrentType(): String = currentType

    fun getIncludeCards(): Boolean = includeCards

    fun initialize(month: String? = null) {
        // A null or blank month keeps the current month, but the data is still loaded.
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

    /**
     * Unlike the other setters, this one skips the reload when the type is unchanged.
     */
    fun setType(type: String) {
        if (currentType != type) {
            currentType = type
            loadData()
        }
    }

    fun toggleIncludeCards() {
        includeCards = !includeCards
        loadData()
    }

    fun loadData() {
        // Loading is published before the old job is cancelled, so the screen shows loading
        // immediately on every filter change.
        _uiState.value = CategoryExtractUiState.Loading

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Without a usable session the request goes out with no user id
            val userId = try {
                SessionManager.getInstance().getUserId()
            } catch (exception: Exception) {
                null
            }

            try {
                val response = api.getCategoryExtract(
                    userId,
                    currentMonth,
                    currentType,
                    if (includeCards) "1" else "0"
                )

                if (response.success) {
                    _uiState.value = CategoryExtractUiState.Success(response)
                } else {
                    _uiState.value = CategoryExtractUiState.Error(
                        response.message ?: "Erro ao carregar dados."
                    )
                }

            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                _uiState.value = CategoryExtractUiState.Error(
                    exception.message ?: "Falha ao conectar com o servidor."
                )
            }
        }
    }
}
