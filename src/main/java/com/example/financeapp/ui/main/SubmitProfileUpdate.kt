/*
 * Saves the edited name and email to the server and, on success, copies them into the session
 * store and the caller's user before closing the dialog. The trimmed values are the ones sent and
 * stored. Failures reach the user only through onShowMessage, and the dialog stays open.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.UpdateProfileRequest
import com.example.financeapp.network.User

internal suspend fun submitProfileUpdate(
    user: User?,
    api: TransactionApi,
    onProfileUpdated: (User) -> Unit,
    onShowMessage: (String) -> Unit,
    onDismiss: () -> Unit,
    isSaving: MutableState<Boolean>,
    name: MutableState<String>,
    email: MutableState<String>,
    currentAvatar: MutableState<String?>
) {
    try {
        isSaving.value = true
        val userId = user?.id ?: SessionManager.getInstance().getUserId()
        val response = api.updateProfile(
            UpdateProfileRequest(
                user_id = userId,
                name = name.value.trim(),
                email = email.value.trim()
            )
        )

        if (response.success) {
            // This request carries no avatar, so the session keeps the current local avatar.
            SessionManager.getInstance().updateUserProfile(
                name = name.value.trim(),
                email = email.value.trim(),
                avatar = currentAvatar.value
            )
            onProfileUpdated(
                (response.user ?: user ?: User(
                    id = userId ?: "",
                    name = name.value.trim(),
                    email = email.value.trim(),
                    role = "user"
                )).copy(avatar = currentAvatar.value)
            )
            onShowMessage(response.message ?: "Perfil atualizado com sucesso!")
            // The dialog closes only on success, after the message is shown.
            onDismiss()
        } else {
            onShowMessage(response.message ?: "Não foi possível atualizar o perfil.")
        }
    } catch (e: Exception) {
        onShowMessage(e.message ?: "Erro de conexão ao salvar perfil.")
    } finally {
        isSaving.value = false
    }
}
