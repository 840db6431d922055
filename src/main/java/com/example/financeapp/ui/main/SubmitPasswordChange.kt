/*
 * Sends a password change with the three entered fields and reports the outcome. Success shows a
 * message and closes the dialog, while a rejection or an exception writes to errorMessage and
 * leaves the dialog open. isSaving is cleared in finally.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.TransactionApi
import com.example.financeapp.network.UpdatePasswordRequest

internal suspend fun submitPasswordChange(
    userId: String?,
    api: TransactionApi,
    onShowMessage: (String) -> Unit,
    onDismiss: () -> Unit,
    isSaving: MutableState<Boolean>,
    currentPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    errorMessage: MutableState<String>
) {
    try {
        isSaving.value = true
        val response = api.updatePassword(
            UpdatePasswordRequest(
                user_id = userId ?: SessionManager.getInstance().getUserId(),
                current_password = currentPassword.value,
                new_password = newPassword.value,
                confirm_password = confirmPassword.value
            )
        )

        if (response.success) {
            onShowMessage(response.message ?: "Senha alterada com sucesso!")
            onDismiss()
        } else {
            // The error is written to errorMessage so it can be shown next to the fields while the
            // user corrects them.
            errorMessage.value = response.message ?: "Não foi possível alterar a senha."
        }
    } catch (e: Exception) {
        errorMessage.value = e.message ?: "Falha ao conectar com o servidor."
    } finally {
        isSaving.value = false
    }
}
