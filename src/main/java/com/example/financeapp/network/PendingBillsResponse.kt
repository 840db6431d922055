/*
 * Carries a pending-bills reply: success flag, optional message, summary totals, and overdue,
 * upcoming and combined bill lists that each default to empty.
 */
package com.example.financeapp.network

data class PendingBillsResponse(
    val success: Boolean,
    val message: String? = null,
    val summary: PendingBillsSummary = PendingBillsSummary(),
    val overdue: List<PendingBillItem> = emptyList(),
    val upcoming: List<PendingBillItem> = emptyList(),
    val all: List<PendingBillItem> = emptyList()
)
