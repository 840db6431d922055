/*
 * Holds a new name and email; action defaults to update_profile, user_id to null.
 */
package com.example.financeapp.network

data class UpdateProfileRequest(
    val action: String = "update_profile",
    val user_id: String? = null,
    val name: String,
    val email: String
)
