/*
 * Holds current, new and confirmation passwords; action defaults to update_password, user_id to
 * null.
 */
package com.example.financeapp.network

data class UpdatePasswordRequest(
    val action: String = "update_password",
    val user_id: String? = null,
    val current_password: String,
    val new_password: String,
    val confirm_password: String
)
