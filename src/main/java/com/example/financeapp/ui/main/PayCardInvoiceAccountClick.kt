/*
 * Click handler for an account row: it stores the chosen account as the selection, then closes the
 * account picker by clearing its flag.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.EntityOption

internal class PayCardInvoiceAccountClick(
    private val acc: EntityOption,
    private val selectedAccount: MutableState<EntityOption?>,
    private val showAccountPicker: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selectedAccount.value = acc
        showAccountPicker.value = false
    }
}
