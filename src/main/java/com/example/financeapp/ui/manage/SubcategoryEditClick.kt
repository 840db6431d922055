/*
 * Edit handler for a subcategory. It fills the shared form state from the subcategory passed in
 * and keeps the captured category as its parent before showing the sheet.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class SubcategoryEditClick(
    private val cat: com.example.financeapp.network.CategoryItem,
    private val itemToEdit: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val targetParentCategory: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>
) : (com.example.financeapp.network.CategoryItem) -> Unit {
    override fun invoke(sub: com.example.financeapp.network.CategoryItem) {
        itemToEdit.value = sub
        // CategoryEditClick and TagEditClick set the parent to null, so setting it here ties the
        // edit to its owning category.
        targetParentCategory.value = cat
        formName.value = sub.name
        formType.value = sub.type
        showFormSheet.value = true
    }
}
