/*
 * Returns a handler that, when run, puts this member into the shared removal state; nothing
 * changes until it runs.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.MemberInfo

fun RemoveMemberAction(
    member: MemberInfo,
    memberToRemove: MutableState<MemberInfo?>,
) = {
    memberToRemove.value = member
}
