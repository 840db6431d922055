/*
 * Holds a login reply; user and token are nullable, so callers must handle their absence.
 */
package com.example.financeapp.network

data class LoginResponse(
    val success: Boolean,
    val message: String,
    val user: User?,
    val token: String?
)
