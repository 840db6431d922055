/*
 * Groups one person's expense, revenue and net totals, their percentage, count and transaction
 * list; only the id and name have no defaults.
 */
package com.example.financeapp.network

data class PersonExtractItem(
    val person_id: String,
    val person_name: String,
    val person_type: String? = null,
    val total_expense: Double = 0.0,
    val total_revenue: Double = 0.0,
    val total_net: Double = 0.0,
    val total: Double = 0.0,
    val percentage: Double = 0.0,
    val count: Int = 0,
    val transactions: List<PersonTransactionItem> = emptyList()
)
