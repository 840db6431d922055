/*
 * Body posted to members.php for a member action; only action is required, and every other field
 * defaults to null.
 */
package com.example.financeapp.network

data class MemberActionRequest(
    val action: String,
    val user_id: String? = null,
    val member_id: String? = null,
    val name: String? = null,
    val email: String? = null,
    val password: String? = null,
    val member_role: String? = null,
    val workspace_name: String? = null
)
