/*
 * Carries an action name plus optional account fields, each null unless set; initial_balance is a
 * String.
 */
package com.example.financeapp.network

data class AccountActionRequest(
    val action: String,
    val user_id: String? = null,
    val id: String? = null,
    val name: String? = null,
    val type: String? = null,
    val initial_balance: String? = null,
    val is_favorite: Boolean? = null
)
