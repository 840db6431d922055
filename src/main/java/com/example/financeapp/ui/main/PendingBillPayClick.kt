/*
 * Wraps a pending bill's pay action as a no-argument function. Each call launches markBillPaid in
 * the given coroutine scope. It hands that function the bill, the API, the same scope and the
 * screen's shared state holders: snackbar, processing IDs, loading flag, filters and pending data.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.financeapp.network.PendingBillItem
import com.example.financeapp.network.PendingBillsResponse
import com.example.financeapp.network.TransactionApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Click handler of a pending bill card: starts the pay coroutine in the screen's scope.
internal class PendingBillPayClick(
    private val coroutineScope: CoroutineScope,
    private val item: PendingBillItem,
    private val api: TransactionApi,
    private val snackbarHostState: SnackbarHostState,
    private val processingTxIds: MutableState<Set<String>>,
    private val isLoading: MutableState<Boolean>,
    private val typeFilter: MutableState<String>,
    private val dueFilter: MutableState<String>,
    private val pendingData: MutableState<PendingBillsResponse?>
) : Function0<Unit> {
    /**
     * Returns right away; every call launches its own coroutine, so two quick clicks start two
     * runs of markBillPaid.
     */
    override fun invoke() {
        coroutineScope.launch { markBillPaid(item, api, snackbarHostState, processingTxIds, coroutineScope, isLoading, typeFilter, dueFilter, pendingData) }
    }
}
