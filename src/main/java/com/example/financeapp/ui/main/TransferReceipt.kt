/*
 * Transfer receipt whose five fields, including the formatted amount, are all plain strings.
 */
package com.example.financeapp.ui.main

data class TransferReceipt(
    val amountFormatted: String,
    val sourceAccountName: String,
    val destinationAccountName: String,
    val date: String,
    val description: String,
)
