/*
 * Success flag plus an optional message; both must be passed, since neither has a default.
 */
package com.example.financeapp.network

data class SimpleResponse(
    val success: Boolean,
    val message: String?
)
