/*
 * Sends a deposit or withdrawal for one goal, chosen by isDepositMode, and reports the outcome in
 * a snackbar. isProcessingFunds stays true for the whole call; on success the funds sheet closes
 * and loadGoals is called with the shared isLoading and goalsData states.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalActionRequest
import com.example.financeapp.network.GoalItem
import com.example.financeapp.network.GoalsResponse
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.CoroutineScope

suspend fun runGoalFundsAction(
    currentGoal: GoalItem,
    cents: Long,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    isProcessingFunds: MutableState<Boolean>,
    isDepositMode: MutableState<Boolean>,
    fundsDescInput: MutableState<String>,
    showFundsSheet: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    goalsData: MutableState<GoalsResponse?>
) {
    isProcessingFunds.value = true
    try {
        val response = api.executeGoalAction(
            GoalActionRequest(
                action = if (isDepositMode.value) "add_funds" else "withdraw_funds",
                id = currentGoal.id,
                amount = formatCentsToBrl(cents),
                description = fundsDescInput.value.trim().ifBlank { null }
            )
        )
        if (response.success) {
            showFundsSheet.value = false
            // showSnackbar suspends until the snackbar is dismissed, so loadGoals runs only after
            // that.
            snackbarHostState.showSnackbar(response.message ?: "Operação realizada!")
            loadGoals(coroutineScope, api, snackbarHostState, isLoading, goalsData)
        } else {
            snackbarHostState.showSnackbar(response.message ?: "Erro ao realizar operação.")
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("Erro: ${e.localizedMessage}")
    } finally {
        // Reset in finally so a failed response or a thrown error still clears the flag.
        isProcessingFunds.value = false
    }
}
