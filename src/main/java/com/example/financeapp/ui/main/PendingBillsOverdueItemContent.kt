/*
 * Draws one pending bill from a lazy list. It takes the bill at the given index and checks its id
 * against the shared set of bills being processed. It then shows a PendingBillCard with a
 * remembered PayBillClick as its action.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.PendingBillItem
import com.example.financeapp.network.PendingBillsResponse
import com.example.financeapp.network.TransactionApi
import java.text.NumberFormat
import kotlinx.coroutines.CoroutineScope

// Renders one pending bill row of the lazy list.
class PendingBillsOverdueItemContent(
    private val items: List<PendingBillItem?>,
    private val currencyFormatter: NumberFormat?,
    private val coroutineScope: CoroutineScope,
    private val api: TransactionApi,
    private val processingTxIds: MutableState<Set<String>>,
    private val snackbarHostState: SnackbarHostState,
    private val isLoading: MutableState<Boolean>,
    private val typeFilter: MutableState<String>,
    private val dueFilter: MutableState<String>,
    private val pendingData: MutableState<PendingBillsResponse?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // A null entry or an out-of-range index throws here.
        val item: PendingBillItem = items.get(index) as PendingBillItem
        // A null formatter throws; it must be set before rows compose.
        val format: NumberFormat = currencyFormatter!!
        // Reading the state here recomposes the row when the set changes.
        val processing: Boolean = processingTxIds.value.contains(item.id)
        // Recreated only when scope, item or api change.
        val pendingBillCardClick: PayBillClick = remember(coroutineScope, item, api) {
            PayBillClick(coroutineScope, item, api, snackbarHostState, processingTxIds, isLoading, typeFilter, dueFilter, pendingData)
        }
        PendingBillCard(item, format, processing, pendingBillCardClick)
    }
}
