/*
 * Runs password and biometric login and publishes each outcome as a LoginUiState through uiState.
 * Password login checks its input, sets Loading, then calls LoginApi in viewModelScope and saves
 * the session on success. Biometric login makes no network call and instead restores the biometric
 * session held by SessionManager. LoginBiometricCallback and the screen also set states directly
 * through setErrorMessage and resetState.
 */
package com.example.financeapp.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.financeapp.data.SessionManager
import com.example.financeapp.network.LoginApi
import com.example.financeapp.network.LoginRequest
import com.example.financeapp.network.NetworkModule
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.HttpException

class LoginViewModel : ViewModel() {

    private val loginApi = NetworkModule.retrofit.create(LoginApi::class.java)

    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val uiState: StateFlow<LoginUiState> = _uiState

    /**
     * Define uma mensagem de erro vinda de fora do fluxo de login (ex.: callback biométrico).
     */
    fun setErrorMessage(msg: String) {
        _uiState.value = LoginUiState.Error(msg)
    }
    fun login(email: String, pass: String, rememberMe: Boolean = true) {

        // Blank fields fail at once, with no Loading state and no network call.
        if (email.isBlank() || pass.isBlank()) {
            _uiState.value = LoginUiState.Error("Preencha todos os campos.")
            return
        }

        _uiState.value = LoginUiState.Loading

        viewModelScope.launch {
            try {

                val response = loginApi.login(
                    LoginRequest(
                        email = email,
                        senha = pass
                    )
                )

                // Only a successful response that has a user saves the session; a success without
                // a user still reports Success but stores nothing.
                if (response.success && response.user != null) {

                    SessionManager.getInstance().saveSession(
                        user = response.user,
                        token = response.token,
                        rememberMe = rememberMe
                    )

                    _uiState.value =
                        LoginUiState.Success(response.message)

                } else {

                    if (response.success) {
                        _uiState.value =
                            LoginUiState.Success(response.message)
                    } else {
                        _uiState.value =
                            LoginUiState.Error(response.message)
                    }
                }

            } catch (e: HttpException) {
                // Prefers the message field of the server's JSON error body; an empty or non-JSON
                // body makes JSONObject throw, which falls back to the HTTP status message.
                val errorMsg = try {
                    val errStr = e.response()?.errorBody()?.string() ?: ""
                    val json = JSONObject(errStr)
                    json.optString("message", e.message())
                } catch (ex: Exception) {
                    e.message()
                }
                _uiState.value = LoginUiState.Error(errorMsg)
            } catch (e: Exception) {
                // Any other failure, for example a network error, is shown as a connection error
                // with the exception's text.
                _uiState.value = LoginUiState.Error("Erro de conexão: ${e.message}")
            }
        }
    }

    /**
     * Fluxo de autenticação biométrica: restaura a sessão salva no SessionManager.
     */
    fun loginWithBiometrics() {
        val sessionManager = SessionManager.getInstance()
        // With no saved biometric account there is nothing to restore, so the user is asked to log
        // in with e-mail and password first.
        if (sessionManager.hasBiometricAccount()) {
            val restored = sessionManager.restoreBiometricSession()
            if (restored) {
                _uiState.value = LoginUiState.Success("Autenticado com biometria com sucesso!")
            } else {
                _uiState.value = LoginUiState.Error("Erro ao restaurar credenciais biométricas.")
            }
        } else {
            _uiState.value = LoginUiState.Error("Faça login com e-mail e senha ao menos uma vez para habilitar a biometria.")
        }
    }

    /**
     * Returns to Idle so that collectors of uiState no longer see a Success or Error that has
     * already been handled.
     */
    fun resetState() {
        _uiState.value = LoginUiState.Idle
    }
}
