/*
 * Click handler that marks the captured tag as pending deletion by writing it into itemToDelete.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class TagDeleteClick(
    private val tag: com.example.financeapp.network.CategoryItem,
    private val itemToDelete: MutableState<com.example.financeapp.network.CategoryItem?>
) : () -> Unit {
    override fun invoke() {
        itemToDelete.value = tag
    }
}
