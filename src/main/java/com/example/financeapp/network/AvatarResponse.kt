/*
 * Reports an avatar result; success defaults to false, while message and avatar default to null.
 */
package com.example.financeapp.network

data class AvatarResponse(
    val success: Boolean = false,
    val message: String? = null,
    val avatar: String? = null
)
