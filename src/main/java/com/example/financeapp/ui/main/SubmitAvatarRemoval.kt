/*
 * Removes the user's avatar on the server, then clears it in three places: the screen state, the
 * stored session profile and the user passed to onProfileUpdated. isUploadingPhoto is true for the
 * whole call and reset in finally, even when the request throws.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.UpdateAvatarRequest
import com.example.financeapp.network.User

internal suspend fun submitAvatarRemoval(
    user: User?,
    api: TransactionApi,
    onProfileUpdated: (User) -> Unit,
    onShowMessage: (String) -> Unit,
    isUploadingPhoto: MutableState<Boolean>,
    currentAvatar: MutableState<String?>,
    name: MutableState<String>,
    email: MutableState<String>
) {
    try {
        isUploadingPhoto.value = true
        // Uses the session's stored id when no user is passed; this id may still be null and is
        // sent as it is.
        val userId = user?.id ?: SessionManager.getInstance().getUserId()

        val response = api.updateAvatar(
            UpdateAvatarRequest(
                action = "remove_avatar",
                user_id = userId,
                avatar_base64 = ""
            )
        )

        // When success is false, nothing is cleared and no message is shown.
        if (response.success) {
            currentAvatar.value = null
            SessionManager.getInstance().updateUserProfile(
                name = name.value,
                email = email.value,
                avatar = null
            )
            // Without a user object, one is built from the edited name and email, with role "user"
            // and an empty id if none is known; the avatar ends up null either way.
            onProfileUpdated(
                (user ?: User(id = userId ?: "", name = name.value, email = email.value, role = "user"))
                    .copy(avatar = null)
            )
            onShowMessage("Foto de perfil removida.")
        }
    } catch (e: Exception) {
        onShowMessage(e.message ?: "Falha ao remover foto.")
    } finally {
        isUploadingPhoto.value = false
    }
}
