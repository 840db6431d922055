/*
 * Describes one card transaction. Id, description, amount, date, category and installments are
 * required, while the category detail, tag, person, competence, card and attachment fields are
 * optional.
 */
package com.example.financeapp.network

/**
 * entry_type is the only optional field whose default is not null: it is "debit", so leaving it
 * out gives a debit entry.
 */
data class CardTransactionInfo(
    val id: String,
    val description: String,
    val amount: Double,

    val date: String,
    val category: String,
    val subcategory: String? = null,
    val category_full: String? = null,
    val installments: String,

    val tag: String? = null,
    val tag_id: String? = null,
    val category_id: String? = null,
    val person_id: String? = null,
    val competence: String? = null,
    val entry_type: String? = "debit",
    val credit_card_id: String? = null,

    val attachment: String? = null
)
