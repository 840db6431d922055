/*
 * Renders one lazy-list row as a card whose edit and delete callbacks put that row's transaction
 * into caller-held state.
 */
package com.example.financeapp.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.example.financeapp.network.CardTransactionInfo

@Composable
fun LazyItemScope.CardTransactionItem(
    index: Int,
    items: List<CardTransactionInfo>,
    transactionToEdit: MutableState<CardTransactionInfo?>,
    transactionToDelete: MutableState<CardTransactionInfo?>
) {
    val tx = items[index]
    CardTransactionCard(
        tx,
        remember(tx) { { transactionToEdit.value = tx } },
        remember(tx) { { transactionToDelete.value = tx } }
    )
}
