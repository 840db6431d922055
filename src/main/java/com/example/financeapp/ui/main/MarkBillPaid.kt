/*
 * Marks one pending bill as paid through the API, keeps its id in the shared processing set while
 * the request runs, reports the result in a snackbar, and reloads the pending list after success.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import com.example.financeapp.network.PendingBillActionRequest
import com.example.financeapp.network.PendingBillItem
import com.example.financeapp.network.TransactionApi

internal suspend fun markBillPaid(
    item: PendingBillItem,
    api: TransactionApi,
    snackbarHostState: SnackbarHostState,
    processingTxIds: androidx.compose.runtime.MutableState<Set<String>>,
    coroutineScope: kotlinx.coroutines.CoroutineScope,
    isLoading: androidx.compose.runtime.MutableState<Boolean>,
    typeFilter: androidx.compose.runtime.MutableState<String>,
    dueFilter: androidx.compose.runtime.MutableState<String>,
    pendingData: androidx.compose.runtime.MutableState<com.example.financeapp.network.PendingBillsResponse?>
) {
    // A new set is assigned rather than changed in place, so the MutableState gets a different
    // value; the id stays in the set until the finally block.
    processingTxIds.value = processingTxIds.value + item.id
    try {
        val req = PendingBillActionRequest(action = "mark_paid", transaction_id = item.id)

        val res = api.executePendingBillAction(req)

        if (!res.success) {
            snackbarHostState.showSnackbar(res.message ?: "Erro ao dar baixa.")
        } else {
            // showSnackbar suspends until the snackbar is dismissed, so the reload below starts
            // only after that.
            snackbarHostState.showSnackbar(res.message ?: "Conta liquidada com sucesso!")
            loadPendingBills(
                coroutineScope,
                api,
                snackbarHostState,
                isLoading,
                typeFilter,
                dueFilter,
                pendingData
            )
        }
    } catch (e: Exception) {
        snackbarHostState.showSnackbar("Erro: ${e.localizedMessage}")
    } finally {
        // This runs on success, on a failure reply and on an exception alike.
        processingTxIds.value = processingTxIds.value - item.id
    }
}
