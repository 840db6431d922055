/*
 * Holds one transaction record: id, description, amount, type, status and date are required, while
 * account, category, tag, person, transfer and attachment details may be null.
 */
package com.example.financeapp.network

data class TransactionInfo(
    val id: String,
    val description: String,
    val amount: Double,
    val type: String,
    val status: String,
    val date: String,
    val account_name: String?,
    val category: String?,
    val subcategory: String? = null,
    val category_full: String? = null,
    val tag: String? = null,
    val tag_id: String? = null,
    val category_id: String? = null,
    val account_id: String? = null,
    val person_id: String? = null,
    val is_transfer: Boolean = false,
    val transfer_direction: String? = null,
    val attachment: String? = null
)
