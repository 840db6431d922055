/*
 * Delete handler that receives the subcategory when it is invoked, not when it is constructed, and
 * stores it as the item pending deletion.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class SubcategoryDeleteClick(
    private val itemToDelete: MutableState<com.example.financeapp.network.CategoryItem?>
) : (com.example.financeapp.network.CategoryItem) -> Unit {
    override fun invoke(sub: com.example.financeapp.network.CategoryItem) {
        itemToDelete.value = sub
    }
}
