/*
 * Holds one movement of a bank extract: date, title, account, category data, direction, amount,
 * kind, running balance and child items.
 */
package com.example.financeapp.network

/**
 * Subcategory, full category, person and tag default to null and children to an empty list, so
 * those may be left out.
 */
data class BankExtractMovement(
    val id: String,
    val date: String,
    val formatted_date: String,
    val title: String,
    val account_name: String,

    // categoria principal e subcategoria
    val category: String,
    val subcategory: String? = null,

    // categoria completa
    val category_full: String? = null,

    // pessoa
    val person_name: String? = null,

    // tag
    val tag_name: String? = null,

    val dir: Int,
    val amount: Double,
    val kind: String,
    val running_balance: Double,
    val children: List<BankExtractMovementChild> = emptyList()
)
