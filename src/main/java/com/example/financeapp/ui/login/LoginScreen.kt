/*
 * Shows the login form and sends its input to LoginViewModel, then reacts to the view model's
 * state. Success calls onLoginSuccess, Error shows a snackbar, and Loading disables both sign-in
 * buttons and shows a spinner. SessionManager supplies the remembered e-mail and tells whether a
 * biometric account exists. The e-mail, password, visibility and remember-me fields live only in
 * this composable. Choosing a terms link swaps the whole screen for TermsAndPrivacyScreen until
 * that screen's back action clears termsTab.
 */
package com.example.financeapp.ui.login

import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.financeapp.data.SessionManager
import com.example.financeapp.theme.stitchOnPrimary
import com.example.financeapp.theme.stitchOnSurface
import com.example.financeapp.theme.stitchOnSurfaceVariant
import com.example.financeapp.theme.stitchPrimary
import com.example.financeapp.theme.stitchSurface
import com.example.financeapp.ui.legal.TermsAndPrivacyScreen

/**
 * Login form shown while logged out: e-mail (prefilled with the remembered one), password, "remember me",
 * biometric login when an account was saved on this device, and the links to the terms and privacy texts.
 */
@Composable
fun LoginScreen(onLoginSuccess: () -> Unit) {
    val viewModel: LoginViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The session instance is fetched once and reused on recomposition; the reads below depend on
    // it.
    val session = remember { SessionManager.getInstance() }
    val snackbarHostState = remember { SnackbarHostState() }

    // Starts empty when no e-mail is remembered. The value is read only when first composed, so
    // later changes to the stored e-mail do not reach an open form.
    var email by remember { mutableStateOf(session.getRememberedEmail().orEmpty()) }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    // Remember-me starts on. The login button reads it both to clear the stored e-mail and to pass
    // it to the view model.
    var rememberMe by remember { mutableStateOf(true) }
    // Checked once per composition, so the biometric button appears or hides only when the screen
    // is composed again.
    val hasBiometric = remember { session.hasBiometricAccount() }
    // The terms screen is local overlay state: the login screen sits outside the back stack.
    var termsTab by remember { mutableStateOf<Int?>(null) }

    // Keyed on the state itself, so each new Success or Error runs the block once, and any other
    // state falls through to nothing.
    LaunchedEffect(uiState) {
        when (val state = uiState) {
            // Reset first: the view model outlives this screen, and a kept Success would log in again after a logout.
            is LoginUiState.Success -> {
                viewModel.resetState()
                onLoginSuccess()
            }
            is LoginUiState.Error -> {
                // showSnackbar suspends until the message is dismissed or times out, so the Error
                // state remains until then and the reset comes after.
                snackbarHostState.showSnackbar(state.message)
                viewModel.resetState()
            }
            else -> Unit
        }
    }

    // The early return skips the form, so only the terms screen is composed. The tab number is 0
    // from the terms link and 1 from the privacy link.
    termsTab?.let { tab ->
        TermsAndPrivacyScreen(initialTab = tab, onBack = { termsTab = null })
        return
    }

    // Loading is the only state that disables the two sign-in buttons and replaces the login label
    // with a spinner.
    val isLoading = uiState is LoginUiState.Loading

    // The Scaffold padding is applied before scrolling, and the 24dp padding after it, so the
    // content scrolls inside the bars and keeps its margin.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }, containerColor = stitchSurface) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Spacer(Modifier.height(32.dp))
            Icon(Icons.Filled.AccountBalanceWallet, contentDescription = null, tint = stitchPrimary, modifier = Modifier.size(64.dp))
            Text("Ahorro", color = stitchOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.headlineMedium)
            Text("Acesse sua conta", color = stitchOnSurfaceVariant)
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                label = { Text("E-mail") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth()
            )
            // The trailing icon flips passwordVisible, which switches between plain text and
            // PasswordVisualTransformation. Its icon and description always name the action the
            // next tap will take.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text("Senha") },
                singleLine = true,
                visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                trailingIcon = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        Icon(
                            if (passwordVisible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            contentDescription = if (passwordVisible) "Ocultar senha" else "Mostrar senha"
                        )
                    }
                },
                modifier = Modifier.fillMaxWidth()
            )
            // The whole row is toggleable and the Checkbox has a null onCheckedChange. A tap
            // anywhere on the row flips rememberMe, and accessibility services read the row as one
            // checkbox.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth().toggleable(value = rememberMe, role = Role.Checkbox) { rememberMe = it }
            ) {
                Checkbox(checked = rememberMe, onCheckedChange = null)
                Text("Lembrar meu e-mail", color = stitchOnSurface)
            }
            // Only the e-mail is trimmed; the password goes to login exactly as typed, surrounding
            // spaces included.
            Button(
                onClick = {
                    // saveSession keeps an earlier remembered e-mail when rememberMe is off, so forget it here.
                    if (!rememberMe) session.setRememberedEmail(null)
                    viewModel.login(email.trim(), password, rememberMe)
                },
                enabled = !isLoading,
                modifier = Modifier.fillMaxWidth().height(48.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = stitchPrimary, contentColor = stitchOnPrimary)
            ) {
                if (isLoading) CircularProgressIndicator(color = stitchOnPrimary, strokeWidth = 2.dp, modifier = Modifier.size(20.dp))
                else Text("Entrar")
            }
            // Shown only when the session reports a saved biometric account. The prompt subtitle
            // names that account's e-mail, or stays empty if none is stored.
            if (hasBiometric) {
                // BiometricPrompt needs a FragmentActivity, so this cast throws ClassCastException
                // if the screen is hosted by another kind of context. The callback runs on the
                // main executor, and the prompt's result goes to LoginBiometricCallback built
                // around the view model. PromptInfo requires a negative button when device
                // credentials are not allowed, so build() needs the "Usar senha" text.
                OutlinedButton(
                    onClick = {
                        val activity = context as FragmentActivity
                        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), LoginBiometricCallback(viewModel))
                            .authenticate(
                                BiometricPrompt.PromptInfo.Builder()
                                    .setTitle("Entrar com biometria")
                                    .setSubtitle(session.getBiometricUserEmail().orEmpty())
                                    .setNegativeButtonText("Usar senha")
                                    .build()
                            )
                    },
                    enabled = !isLoading,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(8.dp)
                ) {
                    Icon(Icons.Filled.Fingerprint, contentDescription = null, tint = stitchPrimary)
                    Spacer(Modifier.size(8.dp))
                    Text("Entrar com biometria", color = stitchPrimary)
                }
            }
            Spacer(Modifier.height(8.dp))
            Text("Ao entrar, você concorda com os", color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each link sets termsTab, which makes the early return above take over the screen
                // on the next composition.
                TextButton(onClick = { termsTab = 0 }) { Text("Termos de Uso", color = stitchPrimary) }
                Text("e a", color = stitchOnSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { termsTab = 1 }) { Text("Política de Privacidade", color = stitchPrimary) }
            }
        }
    }
}
