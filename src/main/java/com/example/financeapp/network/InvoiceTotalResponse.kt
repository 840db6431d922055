/*
 * Holds an invoice total result; every field has a default, so success stays false unless set.
 */
package com.example.financeapp.network

data class InvoiceTotalResponse(
    val success: Boolean = false,
    val total: Double = 0.0,
    val is_closed: Boolean = false,
    val competence: String? = null,
    val message: String? = null
)
