/*
 * Deletes one budget through the API and reports the outcome in a snackbar. isDeleting is raised
 * for the whole call and lowered in finally, even when the request throws. Only a successful
 * response clears the pending deletion target and calls loadBudgets with the shared loading and
 * data states.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.financeapp.network.BudgetActionRequest
import com.example.financeapp.network.BudgetItem
import com.example.financeapp.network.BudgetsResponse
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.CoroutineScope

internal suspend fun deleteBudget(
    item: BudgetItem,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    isDeleting: MutableState<Boolean>,
    budgetToDelete: MutableState<BudgetItem?>,
    coroutineScope: CoroutineScope,
    currentMonthKey: String,
    isLoading: MutableState<Boolean>,
    budgetsData: MutableState<BudgetsResponse?>
) {
    isDeleting.value = true
    try {
        val request = BudgetActionRequest(action = "delete", id = item.id)
        val response = api.executeBudgetAction(request)
        if (!response.success) {
            // A failed response shows the server's message, or a fixed fallback when that is null,
            // and budgetToDelete keeps its value.
            snackbarHostState.showSnackbar(response.message ?: "Erro ao excluir.")
        } else {
            // showSnackbar suspends until the snackbar is dismissed, so the target is cleared and
            // the reload starts only after that.
            snackbarHostState.showSnackbar("Orçamento excluído.")
            budgetToDelete.value = null
            loadBudgets(
                coroutineScope = coroutineScope,
                api = api,
                currentMonthKey = currentMonthKey,
                snackbarHostState = snackbarHostState,
                isLoading = isLoading,
                budgetsData = budgetsData
            )
        }
    } catch (error: Exception) {
        snackbarHostState.showSnackbar("Erro: ${error.localizedMessage}")
    } finally {
        isDeleting.value = false
    }
}
