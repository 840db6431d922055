/*
 * Returns a handler that, when run, puts this member into the shared password-reset state; nothing
 * changes until it runs.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState
import com.example.financeapp.network.MemberInfo

fun ResetPasswordAction(
    member: MemberInfo,
    memberToResetPassword: MutableState<MemberInfo?>,
) = {
    memberToResetPassword.value = member
}
