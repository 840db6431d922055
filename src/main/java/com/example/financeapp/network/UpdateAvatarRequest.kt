/*
 * Holds base64 avatar data; action defaults to update_avatar, user_id to null.
 */
package com.example.financeapp.network

data class UpdateAvatarRequest(
    val action: String = "update_avatar",
    val user_id: String? = null,
    val avatar_base64: String
)
