package androidx.biometric

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Stands in for the fingerprint sensor: hands a result to the callback that the app gave its BiometricPrompt
 * on this activity (the library keeps it in its BiometricViewModel), as the system prompt would.
 */
object FakeSensor {
    fun callback(activity: FragmentActivity): BiometricPrompt.AuthenticationCallback =
        ViewModelProvider(activity)[BiometricViewModel::class.java].clientCallback!!

    fun success() = BiometricPrompt.AuthenticationResult(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
}
