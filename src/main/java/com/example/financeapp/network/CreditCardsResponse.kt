/*
 * Pairs a success flag, optional message and month with CreditCardInfo entries, empty by default.
 */
package com.example.financeapp.network

data class CreditCardsResponse(
    val success: Boolean,
    val message: String? = null,
    val month: String? = null,
    val cards: List<CreditCardInfo> = emptyList()
)
