package com.example.financeapp.network

/**
 * A bank account the card's invoices can be paid from; property names are the JSON keys.
 */
data class CreditCardAccountOption(
    val id: String,
    val name: String
)
