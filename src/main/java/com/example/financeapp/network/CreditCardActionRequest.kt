/*
 * Carries an action name plus optional card fields that all default to null; the card limit is
 * text, while the closing and due days are integers.
 */
package com.example.financeapp.network

data class CreditCardActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: String? = null,
    val name: String? = null,
    val card_limit: String? = null,
    val closing_day: Int? = null,
    val due_day: Int? = null,
    val account_id: String? = null,
    val is_favorite: Boolean? = null
)
