/*
 * Fetches a month's expense extract by subcategory, optionally limited to one category, and
 * publishes it through uiState as Loading, Success or Error. Each public mutator changes
 * currentMonth or selectedCategoryId and then calls loadData. loadData marks the state Loading,
 * cancels the previous request and launches a new one in viewModelScope. The request reads both
 * fields when it runs, so it uses the newest values.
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

class SubcategoryExtractViewModel : ViewModel() {

    private val api = NetworkModule.retrofit.create(TransactionApi::class.java)
    private val _uiState = MutableStateFlow<SubcategoryExtractUiState>(SubcategoryExtractUiState.Loading)
    val uiState: StateFlow<SubcategoryExtractUiState> = _uiState

    /**
     * Month key from MonthHelper. nextMonth and previousMonth shift it by one with
     * MonthHelper.addMonths, so its form must be one that addMonths accepts.
     */
    var currentMonth = MonthHelper.getCurrentMonth()
        private set

    /**
     * Empty means no category filter, because loadData sends a blank id as null.
     */
    var selectedCategoryId: String = ""
        private set

    // The load in flight; a newer one cancels it, so a late reply cannot replace the newer state.
    private var loadJob: Job? = null

    /**
     * Null or blank arguments keep the current values, so a call with no arguments reloads the
     * current month and category.
     */
    fun initialize(month: String? = null, categoryId: String? = null) {
        if (!month.isNullOrBlank()) currentMonth = month
        if (!categoryId.isNullOrBlank()) selectedCategoryId = categoryId
        loadData()
    }

    fun setMonth(month: String) { currentMonth = month; loadData() }
    fun nextMonth() { currentMonth = MonthHelper.addMonths(currentMonth, 1); loadData() }
    fun previousMonth() { currentMonth = MonthHelper.addMonths(currentMonth, -1); loadData() }
    fun selectCategory(categoryId: String) { selectedCategoryId = categoryId; loadData() }

    fun loadData() {
        _uiState.value = SubcategoryExtractUiState.Loading
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Any failure looking up the user id is swallowed, and the request still goes out with
            // a null id.
            val userId = try {
                SessionManager.getInstance().getUserId()
            } catch (e: Exception) {
                null
            }

            try {
                val response = api.getSubcategoryExtract(
                    userId,
                    currentMonth,
                    "expense",
                    selectedCategoryId.ifBlank { null },
                    "1"
                )
                if (response.success) {
                    _uiState.value = SubcategoryExtractUiState.Success(response)
                } else {
                    _uiState.value = SubcategoryExtractUiState.Error(response.message ?: "Erro ao carregar dados.")
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _uiState.value = SubcategoryExtractUiState.Error(e.message ?: "Falha ao conectar com o servidor.")
            }
        }
    }
}
