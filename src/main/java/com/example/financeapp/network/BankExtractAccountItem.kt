/*
 * Describes an account entry whose id and name are required; initial_balance defaults to 0.0 and
 * is_favorite to false.
 */
package com.example.financeapp.network

data class BankExtractAccountItem(
    val id: String,
    val name: String,
    val initial_balance: Double = 0.0,
    val is_favorite: Boolean = false
)
