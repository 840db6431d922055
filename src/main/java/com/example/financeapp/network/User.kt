/*
 * Describes a user and their workspace membership; the defaults describe an owner who can write
 * but cannot manage members.
 */
package com.example.financeapp.network

data class User(
    val id: String,
    val name: String,
    val email: String,
    val role: String,
    val avatar: String? = null,
    val owner_id: String? = null,
    val data_user_id: String? = null,
    val member_role: String? = "owner",
    val workspace_name: String? = null,
    val is_owner: Boolean = true,
    val can_write: Boolean = true,
    val can_manage_members: Boolean = false
)
