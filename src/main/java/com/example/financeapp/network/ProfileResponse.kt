/*
 * Profile reply whose fields all default, giving success false and a null user when omitted.
 */
package com.example.financeapp.network

data class ProfileResponse(
    val success: Boolean = false,
    val message: String? = null,
    val user: User? = null
)
