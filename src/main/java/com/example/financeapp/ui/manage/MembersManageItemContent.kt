/*
 * Builds the content of one row in a lazy members list. It takes the member at the given index and
 * wraps each card action in a small callable object kept with remember. It then passes these
 * actions with canManage to SwipeableMemberCard. The edit-role, reset-password and remove actions
 * only set a shared MutableState, while the toggle action also gets the view model, the coroutine
 * scope and the snackbar host.
 */
package com.example.financeapp.ui.manage

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.financeapp.network.MemberInfo
import kotlinx.coroutines.CoroutineScope

// Renders one member row of the members list with its remembered card actions.
class MembersManageItemContent(
    private val items: List<MemberInfo>,
    private val canManage: Boolean,
    private val viewModel: MembersViewModel,
    private val coroutineScope: CoroutineScope,
    private val memberToEditRole: MutableState<MemberInfo?>,
    private val memberToResetPassword: MutableState<MemberInfo?>,
    private val snackbarHostState: SnackbarHostState,
    private val memberToRemove: MutableState<MemberInfo?>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws if the index is outside items, so the list must be sized from this
        // same items list.
        val member = items[index]
        val onEditRole = remember(member) { EditRoleAction(member, memberToEditRole) }
        val onResetPassword = remember(member) { ResetPasswordAction(member, memberToResetPassword) }
        // snackbarHostState is not a key, so a different host is only picked up when the view
        // model, member or scope changes.
        val onToggleActive = remember(viewModel, member, coroutineScope) {
            ToggleStatusAction(viewModel, member, coroutineScope, snackbarHostState)
        }
        val onRemove = remember(member) { RemoveMemberAction(member, memberToRemove) }
        SwipeableMemberCard(member, canManage, onEditRole, onResetPassword, onToggleActive, onRemove)
    }
}
