/*
 * Shows a snackbar saying a redeem amount cannot exceed the accumulated balance.
 */
package com.example.financeapp.ui.main

import androidx.compose.material3.SnackbarHostState

internal suspend fun showRedeemOverBalanceMessage(
    snackbarHostState: SnackbarHostState
) {
    snackbarHostState.showSnackbar("O valor de resgate não pode ser maior que o saldo acumulado!")
}
