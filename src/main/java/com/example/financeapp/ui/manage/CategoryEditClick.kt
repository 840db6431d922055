/*
 * Click handler that opens the form sheet to edit a top-level category. It fills the shared name
 * and type from the captured category.
 */
package com.example.financeapp.ui.manage

import androidx.compose.runtime.MutableState

internal class CategoryEditClick(
    private val cat: com.example.financeapp.network.CategoryItem,
    private val itemToEdit: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val targetParentCategory: MutableState<com.example.financeapp.network.CategoryItem?>,
    private val formName: MutableState<String>,
    private val formType: MutableState<String>,
    private val showFormSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        itemToEdit.value = cat
        // A null parent separates this edit from SubcategoryEditClick, which sets the parent to
        // the owning category.
        targetParentCategory.value = null
        formName.value = cat.name
        formType.value = cat.type
        showFormSheet.value = true
    }
}
