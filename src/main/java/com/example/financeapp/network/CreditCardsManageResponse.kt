/*
 * Pairs a success flag and optional message with card items and account options, both lists
 * defaulting to empty.
 */
package com.example.financeapp.network

data class CreditCardsManageResponse(
    val success: Boolean,
    val message: String? = null,
    val cards: List<CreditCardManageItem> = emptyList(),
    val accounts: List<CreditCardAccountOption> = emptyList()
)
