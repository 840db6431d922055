package com.example.financeapp.network

import kotlinx.serialization.Serializable

/**
 * One commitment of a cash-flow day; property names are the JSON keys.
 */
@Serializable
data class CashFlowItem(
    val id: String,
    val description: String,
    val amount: Double,
    val type: String
)
