/*
 * Holds a request to pay a credit card invoice; action defaults to pay_invoice, and only
 * credit_card_id and competence must be supplied.
 */
package com.example.financeapp.network

data class PayInvoiceRequest(
    val action: String = "pay_invoice",
    val user_id: String? = null,
    val credit_card_id: String,
    val account_id: String? = null,
    val amount: String? = null,
    val date: String? = null,
    val competence: String,
    val description: String? = null,
    val close_invoice: Boolean = false
)
