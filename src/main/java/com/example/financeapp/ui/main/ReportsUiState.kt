/*
 * Models a reports screen load as waiting, failed with a message, or holding transactions,
 * accounts and form data.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.AccountItem
import com.example.financeapp.network.FormDataResponse
import com.example.financeapp.network.TransactionInfo

sealed class ReportsUiState {
    object Loading : ReportsUiState()
    data class Error(val message: String) : ReportsUiState()
    /**
     * formData is nullable, so Success can hold transactions and accounts without any form data.
     */
    data class Success(
        val transactions: List<TransactionInfo>,
        val accounts: List<AccountItem>,
        val formData: FormDataResponse?
    ) : ReportsUiState()
}
