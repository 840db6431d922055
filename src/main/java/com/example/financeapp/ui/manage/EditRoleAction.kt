/*
 * Returns a handler that, when run, puts this member into the shared role-edit state; nothing
 * changes until it runs.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.MemberInfo

fun EditRoleAction(
    member: MemberInfo,
    memberToEditRole: MutableState<MemberInfo?>,
) = {
    memberToEditRole.value = member
}
