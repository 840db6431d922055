/*
 * Reply listing members with optional workspace details; members defaults to an empty list.
 */
package com.example.financeapp.network

data class MembersResponse(
    val success: Boolean,
    val message: String? = null,
    val workspace: WorkspaceInfo? = null,
    val members: List<MemberInfo> = emptyList()
)
