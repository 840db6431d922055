/*
 * Credit card screen states: loading, a card list with its month, an error message, or empty.
 */
package com.example.financeapp.ui.main

import com.example.financeapp.network.CreditCardInfo

sealed class CreditCardsUiState {

    object Loading : CreditCardsUiState()

    data class Success(
        val cards: List<CreditCardInfo>,
        val currentMonth: String
    ) : CreditCardsUiState()

    data class Error(
        val message: String
    ) : CreditCardsUiState()

    object Empty : CreditCardsUiState()
}
