/*
 * Holds one transaction entry; date and type stay raw strings, unparsed.
 */
package com.example.financeapp.network

/**
 * Only the first five fields are required; the rest default to null.
 */
data class PersonTransactionItem(
    val id: String,
    val description: String,
    val amount: Double,
    val date: String,
    val type: String,
    val person_id: String? = null,
    val person_name: String? = null,
    val person_type: String? = null,
    val origin: String? = null,
    val category_name: String? = null,
    val source: String? = null
)
