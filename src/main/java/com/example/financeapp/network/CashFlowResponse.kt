/*
 * Models a serializable cash-flow reply; fields absent from decoded input take their defaults,
 * days becoming 30.
 */
package com.example.financeapp.network

import kotlinx.serialization.Serializable

@Serializable
data class CashFlowResponse(
    val success: Boolean,
    val message: String? = null,
    val days: Int = 30,
    val summary: CashFlowSummary? = null,
    val timeline: List<CashFlowDay> = emptyList()
)
