/*
 * Deletes one goal through the transaction API and reports the result in a snackbar, keeping
 * isDeleting true while the request runs. On success it clears goalToDelete and reloads the goal
 * list through loadGoals. On a failed response or an exception, goalToDelete stays set.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalActionRequest
import com.example.financeapp.network.GoalItem
import com.example.financeapp.network.GoalsResponse
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.CoroutineScope

suspend fun deleteGoal(
    goal: GoalItem,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    isDeleting: MutableState<Boolean>,
    goalToDelete: MutableState<GoalItem?>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    goalsData: MutableState<GoalsResponse?>
) {
    isDeleting.value = true
    try {
        val resp = api.executeGoalAction(
            GoalActionRequest(
                action = "delete",
                id = goal.id
            )
        )
        if (!resp.success) {
            // Uses a fixed message when the server sends none.
            snackbarHostState.showSnackbar(resp.message ?: "Erro ao excluir meta.")
        } else {
            snackbarHostState.showSnackbar("Meta excluída com sucesso.")
            goalToDelete.value = null
            loadGoals(coroutineScope, api, snackbarHostState, isLoading, goalsData)
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("Erro: ${e.localizedMessage}")
    } finally {
        // Resets the flag after success, failure or exception.
        isDeleting.value = false
    }
}
