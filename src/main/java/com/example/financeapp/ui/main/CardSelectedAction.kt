/*
 * Callback object that, when invoked, stores its card option as the current selection and closes
 * the card picker.
 */
package com.example.financeapp.ui.main

import androidx.compose.runtime.MutableState

import com.example.financeapp.network.EntityOption

internal class CardSelectedAction(
    private val cardItem: EntityOption,
    private val selectedCard: MutableState<EntityOption?>,
    private val showCardPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        selectedCard.value = cardItem
        showCardPicker.value = false
    }
}
