/*
 * One day of projected cash flow, with daily totals and its items, decoded by
 * kotlinx.serialization.
 */
package com.example.financeapp.network

import kotlinx.serialization.Serializable

/**
 * If items_count or items are missing from the data, they decode as 0 and an empty list.
 */
@Serializable
data class CashFlowDay(
    val date: String,
    val day_label: String,
    val day_name: String,
    val projected_balance: Double,
    val revenues: Double,
    val expenses: Double,
    val net: Double,
    val items_count: Int = 0,
    val items: List<CashFlowItem> = emptyList()
)
