/*
 * Wraps an extract result with a success flag, an optional message, period-wide totals, an
 * optional unassigned entry and per-person entries; report defaults to "person" and type to "all".
 */
package com.example.financeapp.network

data class PersonExtractResponse(
    val success: Boolean,
    val message: String? = null,
    val report: String = "person",
    val month: String = "",
    val type: String = "all",
    val total_period: Double = 0.0,
    val total_expense: Double = 0.0,
    val total_revenue: Double = 0.0,
    val total_count: Int = 0,
    val unassigned: PersonExtractItem? = null,
    val people: List<PersonExtractItem> = emptyList()
)
