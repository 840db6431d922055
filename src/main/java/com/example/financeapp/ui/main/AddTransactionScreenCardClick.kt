package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.EntityOption

/**
 * Picks the tapped option as the card (card mode) or as the account, then closes the picker.
 */
internal class AddTransactionScreenCardClick(
    private val isCardMode: Boolean,
    private val option: EntityOption,
    private val selectedCard: MutableState<EntityOption?>,
    private val selectedAccount: MutableState<EntityOption?>,
    private val showAccountOrCardPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (isCardMode) selectedCard.value = option else selectedAccount.value = option
        showAccountOrCardPicker.value = false
    }
}
