/*
 * Uploads a picked profile photo. The image at the Uri is turned into a string and sent with the
 * user id through the avatar-update call. A successful reply that carries an avatar URL updates
 * the avatar state, the stored session profile and the caller's User. The caller owns every
 * MutableState, and every outcome is reported through onShowMessage.
 */
package com.example.financeapp.ui.main

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.UpdateAvatarRequest
import com.example.financeapp.network.User

internal suspend fun editProfileSheetPhotoUpload(
    context: Context,
    uri: Uri,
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
        // The flag stays true for the whole attempt; the finally block clears it on every exit
        // path.
        isUploadingPhoto.value = true

        val dataUrl = uriToBase64(context, uri)

        // A null result stops the upload before any network call and shows a load-failure message.
        if (dataUrl == null) {
            onShowMessage("Não foi possível carregar a imagem selecionada.")

            return
        }

        // If both sources are null, the request is sent with a null user_id.
        val userId = user?.id ?: SessionManager.getInstance().getUserId()

        val response = api.updateAvatar(
            request = UpdateAvatarRequest(
                user_id = userId,
                avatar_base64 = dataUrl
            )
        )

        val avatarUrl = response.avatar

        // A success reply without an avatar still falls to the failure branch.
        if (response.success && avatarUrl != null) {
            currentAvatar.value = avatarUrl

            SessionManager.getInstance().updateUserProfile(
                name = name.value,
                email = email.value,
                avatar = avatarUrl
            )

            // With no current user, a new User is built with role "user" and an empty id if none
            // was found.
            onProfileUpdated(
                user?.copy(avatar = avatarUrl)
                    ?: User(
                        id = userId ?: "",
                        name = name.value,
                        email = email.value,
                        role = "user",
                        avatar = avatarUrl
                    )
            )

            onShowMessage(response.message ?: "Foto de perfil atualizada!")
        } else {
            onShowMessage(response.message ?: "Falha ao enviar foto.")
        }
    } catch (exception: Exception) {
        onShowMessage(exception.message ?: "Erro ao atualizar foto.")
    } finally {
        isUploadingPhoto.value = false
    }
}
