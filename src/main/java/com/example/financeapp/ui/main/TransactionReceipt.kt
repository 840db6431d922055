/*
 * Transaction receipt held as text fields; category, person and invoice month are nullable, and
 * invoice month defaults to null.
 */
package com.example.financeapp.ui.main

data class TransactionReceipt(
    val type: String,
    val formattedAmount: String,
    val description: String,
    val accountOrCardName: String,
    val categoryName: String?,
    val personName: String?,
    val date: String,
    val status: String,
    val invoiceMonth: String? = null,
)
