/*
 * Click handler that marks the captured category as pending deletion by storing it in the shared
 * itemToDelete state.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class CategoryDeleteClick(
    private val cat: com.example.financeapp.network.CategoryItem,
    private val itemToDelete: MutableState<com.example.financeapp.network.CategoryItem?>
) : () -> Unit {
    override fun invoke() {
        itemToDelete.value = cat
    }
}
