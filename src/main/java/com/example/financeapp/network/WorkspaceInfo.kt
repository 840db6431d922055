/*
 * Describes a workspace, its owner, and the current user's role in it.
 */
package com.example.financeapp.network

data class WorkspaceInfo(
    val name: String,
    val owner_id: String,
    val owner_name: String,
    val owner_email: String,
    val owner_avatar: String? = null,
    val is_owner: Boolean = false,
    val current_user_role: String = "member",
    val can_manage_members: Boolean = false
)
