/*
 * Wraps a click action that, when invoked, stores one transaction in shared state as the
 * transaction to edit.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.TransactionInfo

internal class EditTransactionClick(
    private val tx: TransactionInfo,
    private val transactionToEdit: MutableState<TransactionInfo?>,
) : () -> Unit {
    override fun invoke() {
        transactionToEdit.value = tx
    }
}
