/*
 * One member entry from MembersResponse; timestamps and avatar are optional, and is_active
 * defaults to true.
 */
package com.example.financeapp.network

data class MemberInfo(
    val id: String,
    val name: String,
    val email: String,
    val member_role: String,
    val subscription_status: String,
    val last_login_at: String? = null,
    val created_at: String? = null,
    val avatar: String? = null,
    val is_active: Boolean = true
)
