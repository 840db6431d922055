/*
 * Saves one category budget through the API and, on success, closes the sheet, shows the server
 * message and reloads budgets through loadBudgets. isSaving is set for the whole call and cleared
 * in the finally block, so it returns to false whether the request succeeds, fails or throws.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState

import com.example.financeapp.network.BudgetActionRequest
import com.example.financeapp.network.BudgetsResponse
import com.example.financeapp.network.TransactionApi

import kotlinx.coroutines.CoroutineScope

internal suspend fun saveBudgetAndReload(
    currentMonthKey: String,
    targetCatId: String,
    amt: Double,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    isSaving: MutableState<Boolean>,
    isMonthlyRecurring: MutableState<Boolean>,
    showBudgetSheet: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    budgetsData: MutableState<BudgetsResponse?>
) {
    isSaving.value = true

    try {
        // The recurring flag is read at save time, so toggling it before saving picks between
        // "monthly" and the current month key.
        val targetMonth = if (isMonthlyRecurring.value) "monthly" else currentMonthKey
        val response = api.executeBudgetAction(
            BudgetActionRequest(
                action = "save",
                category_id = targetCatId,
                amount = amt.toString(),
                period = targetMonth
            )
        )

        if (response.success) {
            showBudgetSheet.value = false
            // showSnackbar suspends until the snackbar is dismissed or times out, so the reload
            // starts only after that.
            snackbarHostState.showSnackbar(response.message ?: "Orçamento salvo!")
            loadBudgets(
                coroutineScope = coroutineScope,
                api = api,
                currentMonthKey = currentMonthKey,
                snackbarHostState = snackbarHostState,
                isLoading = isLoading,
                budgetsData = budgetsData
            )
        } else {
            snackbarHostState.showSnackbar(response.message ?: "Erro ao salvar orçamento.")
        }
    } catch (e: Exception) {
        // Any exception, including a failed request, is reported with its localized message, which
        // may be null.
        snackbarHostState.showSnackbar("Erro: ${e.localizedMessage}")
    } finally {
        isSaving.value = false
    }
}
