/*
 * Passes BiometricPrompt outcomes to LoginViewModel: a successful authentication triggers the
 * biometric login, and errors become error messages unless the user dismissed the prompt.
 */
package com.example.financeapp.ui.login

import androidx.biometric.BiometricPrompt

/**
 * Callback do BiometricPrompt que repassa o resultado ao ViewModel.
 */
class LoginBiometricCallback(
    private val viewModel: LoginViewModel
) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        super.onAuthenticationSucceeded(result)
        viewModel.loginWithBiometrics()
    }

    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        super.onAuthenticationError(errorCode, errString)
        // Cancelling and pressing the negative button are the user's own choices, so they leave
        // the UI state unchanged; any other error text becomes an Error state.
        if (errorCode != BiometricPrompt.ERROR_USER_CANCELED &&
            errorCode != BiometricPrompt.ERROR_NEGATIVE_BUTTON
        ) {
            viewModel.setErrorMessage("$errString")
        }
    }
}
