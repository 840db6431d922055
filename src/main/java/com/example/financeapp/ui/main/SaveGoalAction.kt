/*
 * Sends a create or update request for a goal and reports the outcome in a snackbar. It reads the
 * edited goal and trimmed name from shared Compose state, closes the goal sheet on success and
 * then calls loadGoals with the loading and goals state.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.financeapp.network.GoalActionRequest
import com.example.financeapp.network.GoalItem
import com.example.financeapp.network.GoalsResponse
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.CoroutineScope

internal suspend fun saveGoalAction(
    cents: Long,
    deadlineToSend: String?,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    isSaving: MutableState<Boolean>,
    editingGoal: MutableState<GoalItem?>,
    nameInput: MutableState<String>,
    showGoalSheet: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    goalsData: MutableState<GoalsResponse?>
) {
    // Set before the request and cleared in finally, so isSaving is false again after success, a
    // server rejection or an exception.
    isSaving.value = true
    try {
        // A non-null editingGoal selects "update" and supplies its id; otherwise id is null and
        // the action is "create".
        val action = if (editingGoal.value != null) "update" else "create"
        val request = GoalActionRequest(
            action = action,
            id = editingGoal.value?.id,
            name = nameInput.value.trim(),
            target_amount = formatCentsToBrl(cents),
            deadline = deadlineToSend
        )

        val response = api.executeGoalAction(request)
        if (response.success) {
            showGoalSheet.value = false
            snackbarHostState.showSnackbar(response.message ?: "Meta salva com sucesso!")
            loadGoals(coroutineScope, api, snackbarHostState, isLoading, goalsData)
        } else {
            snackbarHostState.showSnackbar(response.message ?: "Erro ao salvar meta.")
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("Erro: ${e.localizedMessage}")
    } finally {
        isSaving.value = false
    }
}
