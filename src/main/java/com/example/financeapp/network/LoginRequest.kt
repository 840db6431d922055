package com.example.financeapp.network

/**
 * Body of login.php; property names are the JSON keys.
 */
data class LoginRequest(
    val email: String,
    val senha: String
)
