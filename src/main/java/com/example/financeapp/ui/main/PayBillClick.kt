/*
 * Wraps the same mark-paid steps as markBillPaid in a no-argument function object whose inputs are
 * all fixed at construction. Each invoke starts a coroutine in the supplied scope, and that
 * coroutine adds the id to the processing set, calls the API, shows a snackbar and reloads on
 * success.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import com.example.financeapp.network.PendingBillActionRequest
import com.example.financeapp.network.PendingBillItem
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed wherever a plain callback is expected.
 */
internal class PayBillClick(
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val item: PendingBillItem,
    private val api: TransactionApi,
    private val snackbarHostState: SnackbarHostState,
    private val processingTxIds: androidx.compose.runtime.MutableState<Set<String>>,
    private val isLoading: androidx.compose.runtime.MutableState<Boolean>,
    private val typeFilter: androidx.compose.runtime.MutableState<String>,
    private val dueFilter: androidx.compose.runtime.MutableState<String>,
    private val pendingData: androidx.compose.runtime.MutableState<com.example.financeapp.network.PendingBillsResponse?>
) : (() -> Unit) {
    override fun invoke() {
        // launch returns at once, so invoke does not wait for the request, and each call starts a
        // separate coroutine.
        coroutineScope.launch {
            processingTxIds.value = processingTxIds.value + item.id
            try {
                val req = PendingBillActionRequest(action = "mark_paid", transaction_id = item.id)
                
                val res = api.executePendingBillAction(req)
                
                if (!res.success) {
                    snackbarHostState.showSnackbar(res.message ?: "Erro ao dar baixa.")
                } else {
                    snackbarHostState.showSnackbar(res.message ?: "Conta liquidada com sucesso!")
                    // The reload is given the same scope, filters and pendingData holder that this
                    // instance was built with.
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
                // Because this is in finally, the id is removed whether the reply succeeded,
                // reported failure or threw.
                processingTxIds.value = processingTxIds.value - item.id
            }
        }
    }
}
