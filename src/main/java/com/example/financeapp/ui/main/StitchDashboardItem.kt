/*
 * Renders the transaction at the given index as a StitchTransactionCard, ignoring the
 * LazyItemScope argument and holding no other state.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.example.financeapp.network.TransactionInfo

class StitchDashboardItem(
    private val items: List<TransactionInfo>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException if index is outside the list.
        StitchTransactionCard(items[index])
    }
}
